package com.telvitor.ble_light_mn.fragment;

import android.widget.CompoundButton;

/**
 * Passes the switch state to setSoundEnabled and changes nothing else here.
 */
class SoundCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final MusicFragment musicFragment;

    SoundCheckedListener(MusicFragment musicFragment) {
        this.musicFragment = musicFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonview, boolean ischecked) {
        musicFragment.setSoundEnabled(ischecked);
    }
}
