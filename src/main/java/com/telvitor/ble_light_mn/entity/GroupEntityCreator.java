/*
 * Rebuilds GroupEntity objects from a Parcel for GroupEntity.CREATOR. It reads in the order
 * writeToParcel writes: id, name, icon, three ints, two floats, then the list.
 */
package com.telvitor.ble_light_mn.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * @see GroupEntity
 */
class GroupEntityCreator implements Parcelable.Creator {

	public GroupEntity createFromParcel(Parcel in) {
        return readGroupEntity(in);
	}

	public GroupEntity[] newArray(int size) {
		return newGroupEntityArray(size);
	}

    public GroupEntity readGroupEntity(Parcel in){
        GroupEntity groupEntity = new GroupEntity();
        groupEntity.groupId = in.readInt();
        groupEntity.groupName = in.readString();
        groupEntity.icon = in.readString();
        groupEntity.induction = in.readInt();
        groupEntity.brightness = in.readInt();
        groupEntity.color = in.readInt();

        groupEntity.x = in.readFloat();
        groupEntity.y = in.readFloat();

        // readArrayList pairs with writeList, and the class loader passed in lets Parcelable list
        // elements be resolved while unmarshalling.
        groupEntity.lightList = in.readArrayList(GroupEntity.class.getClassLoader());
        return groupEntity;
    }

    public GroupEntity[] newGroupEntityArray(int size){
        return new GroupEntity[size];
    }
}
