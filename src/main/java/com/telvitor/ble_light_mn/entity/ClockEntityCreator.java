/*
 * Rebuilds ClockEntity objects from a Parcel for ClockEntity.CREATOR. createFromParcel hands off
 * to readClockEntity, which sets the package-private fields directly because it shares their
 * package. newArray supplies typed arrays for the framework.
 */
package com.telvitor.ble_light_mn.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * @see ClockEntity
 */
class ClockEntityCreator implements Parcelable.Creator {

	public ClockEntity createFromParcel(Parcel in) {
        return readClockEntity(in);
	}

	public ClockEntity[] newArray(int size) {
		return newClockEntityArray(size);
	}

    /**
     * Each read must match ClockEntity.writeToParcel in type and position: strings for address,
     * lightName, sceneName and sceneIcon, ints for the rest. Adding or reordering a field on only
     * one side shifts every later value.
     */
    public ClockEntity readClockEntity(Parcel in){
        ClockEntity clockEntity = new ClockEntity();
        clockEntity.clockId = in.readInt();
        clockEntity.address = in.readString();
        clockEntity.lightName = in.readString();
        clockEntity.alarmOn = in.readInt();
        clockEntity.sceneName = in.readString();
        clockEntity.sceneIcon = in.readString();
        clockEntity.sceneId = in.readInt();
        clockEntity.sceneType = in.readInt();
        clockEntity.sceneColor = in.readInt();
        clockEntity.brightness = in.readInt();
        clockEntity.startHour = in.readInt();
        clockEntity.startMinute = in.readInt();
        clockEntity.stopHour = in.readInt();

        clockEntity.stopMinute = in.readInt();
        clockEntity.stopTimeSwitch = in.readInt();

        clockEntity.weekDay1 = in.readInt();
        clockEntity.weekDay2 = in.readInt();
        clockEntity.weekDay3 = in.readInt();
        clockEntity.weekDay4 = in.readInt();
        clockEntity.weekDay5 = in.readInt();
        clockEntity.weekDay6 = in.readInt();
        clockEntity.weekDay7 = in.readInt();
        // The private state field is neither written nor read here, so an unparceled entity always
        // has state 0.
        return clockEntity;
    }

    public ClockEntity[] newClockEntityArray(int size){
        return new ClockEntity[size];
    }
}
