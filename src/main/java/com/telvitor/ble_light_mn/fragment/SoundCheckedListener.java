package com.telvitor.ble_light_mn.fragment;

import android.widget.CompoundButton;

/**
 * Sound on (checked) unmutes the music stream, off mutes it; nothing else changes here.
 */
class SoundCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final MusicFragment musicFragment;

    SoundCheckedListener(MusicFragment musicFragment) {
        this.musicFragment = musicFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonview, boolean ischecked) {
        musicFragment.setMute(!ischecked);
    }
}
