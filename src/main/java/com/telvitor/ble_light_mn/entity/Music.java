/*
 * Holds one audio track's id, artist, data string, title, duration and a dummy status value. It is
 * passed between components as a Parcelable through MusicCreator.
 */
package com.telvitor.ble_light_mn.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Music implements Parcelable {
    public static final String PARCELABLE_KEY = "com.telvitor.ble_light_mn.entity.Music.PARCELABLE_KEY";
    public static final int PLAY_LOOPING   		   = 1;
    public static final int PLAY_RANDOM			   = 2;
    public static final int PLAY_SINGLE			   = 3;
    public static final int DUMMY_NOT_YET_PLAYED   = -1;
    public static final int DUMMY_CANNOT_OBTAIN_AUDIO_DATA   = 0;
    public static final int DUMMY_CAN_OBTAIN_AUDIO_DATA      = 1;

	public int _id;
	public String artist;
	public String data;
	public String title;
	public int duration;
	/**
	 * Defaults to DUMMY_NOT_YET_PLAYED (-1); the other DUMMY_* values are 0 and 1.
	 */
	public int dummy = DUMMY_NOT_YET_PLAYED;	/* one of the DUMMY_* values */

    public static Parcelable.Creator CREATOR = new MusicCreator();

	/**
	 * Only _id is compared, so two tracks with the same id but different titles or paths are
	 * equal.
	 */
	public boolean equals(Object obj) {
		if(!(obj instanceof Music)) return false;
		return ((Music)obj)._id == _id;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_id);
		dest.writeString(artist);
		dest.writeString(data);
		dest.writeString(title);
		dest.writeInt(duration);
		dest.writeInt(dummy);
	}
}
