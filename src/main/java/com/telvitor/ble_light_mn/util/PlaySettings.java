/*
 * Stores the music play mode in a private SharedPreferences file and returns Music.PLAY_LOOPING
 * until a mode has been saved.
 */
package com.telvitor.ble_light_mn.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvitor.ble_light_mn.entity.Music;

public class PlaySettings {
    private SharedPreferences sp;
    private SharedPreferences.Editor sp_editor;
    private final String playModeKey = "play_mode";

    public PlaySettings(Context ctx) {
        this.sp = ctx.getSharedPreferences("com.telvitor.ble_light_mn.constant.SETTINGS", Context.MODE_PRIVATE);
        // One editor is kept for the object's life, and each setPlayMode() commits it
        // synchronously, so the value is stored when the call returns.
        this.sp_editor = sp.edit();
    }

    public int getPlayMode() {
        return sp.getInt(playModeKey, Music.PLAY_LOOPING);
    }

    public void setPlayMode(int mode) {
        sp_editor.putInt(playModeKey, mode);
        // 把输入的值保存到配置文件
        sp_editor.commit();
    }


}
