/*
 * Recreates Music objects from a Parcel for Music.CREATOR, reading the six fields in the order
 * Music.writeToParcel writes them.
 */
package com.telvitor.ble_light_mn.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * @see Music
 */
class MusicCreator implements Parcelable.Creator {
	public Music createFromParcel(Parcel in) {
        return readMusic(in);
	}

	public Music[] newArray(int size) {
		return newMusicArray(size);
	}

    public Music readMusic(Parcel in){
        Music music = new Music();
        music._id = in.readInt();
        music.artist = in.readString();
        music.data = in.readString();
        music.title = in.readString();
        music.duration = in.readInt();
        // Replaces the DUMMY_NOT_YET_PLAYED default from Music's field initializer with the
        // parceled value.
        music.dummy = in.readInt();
        return music;
    }

    public Music[] newMusicArray(int size){
        return new Music[size];
    }
}
