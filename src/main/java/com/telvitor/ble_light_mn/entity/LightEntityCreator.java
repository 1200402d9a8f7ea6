/*
 * Rebuilds LightEntity objects from a Parcel for LightEntity.CREATOR, mirroring writeToParcel's
 * order, which starts with macAddress rather than name.
 */
package com.telvitor.ble_light_mn.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * @see LightEntity
 */
class LightEntityCreator implements Parcelable.Creator {
	public LightEntity createFromParcel(Parcel in) {
        return readLightEntity(in);
	}

	public LightEntity[] newArray(int size) {
		return newLightEntityArray(size);
	}

    public LightEntity readLightEntity(Parcel in){
        LightEntity entity = new LightEntity();
        entity.macAddress = in.readString();
        entity.name = in.readString();
        entity.password = in.readString();
        entity.icon = in.readString();
        entity.color = in.readInt();
        entity.brightness = in.readInt();
        // The induction, power, enableScene and autoMode flags come back as raw ints, so any
        // nonzero value written makes their is-methods return true. extraFlags sits between power
        // and enableScene and must stay there.
        entity.induction = in.readInt();
        entity.x = in.readFloat();
        entity.y = in.readFloat();

        entity.power = in.readInt();
        entity.extraFlags = in.readInt();
        entity.enableScene = in.readInt();
        entity.autoMode = in.readInt();
        entity.colorTemp = in.readInt();
        return entity;
    }

    public LightEntity[] newLightEntityArray(int size){
        return new LightEntity[size];
    }
}
