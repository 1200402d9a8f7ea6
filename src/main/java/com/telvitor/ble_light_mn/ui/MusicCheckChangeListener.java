/*
 * Keeps MusicAddActivity's selectedMusic in step with one row's checkbox. Checking adds the bound
 * song, and unchecking removes it.
 */
package com.telvitor.ble_light_mn.ui;

import android.widget.CompoundButton;

import com.telvitor.ble_light_mn.entity.Music;

class MusicCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final MusicAddAdapter adapter;
    private final Music music;

    MusicCheckChangeListener(MusicAddAdapter musicAddAdapter, Music music) {
        this.adapter = musicAddAdapter;
        this.music = music;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // A list that refuses add or remove throws UnsupportedOperationException. The exception is
        // only logged, leaving the checkbox and the list out of step.
        try {
            if (isChecked) {
                // The contains check stops a song from being added twice when its box is checked
                // again.
                if (!this.adapter.activity.selectedMusic.contains(this.music)) {
                    this.adapter.activity.selectedMusic.add(this.music);
                }
            } else {
                this.adapter.activity.selectedMusic.remove(this.music);
            }
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
    }
}
