/*
 * Links MusicListActivity's edit checkbox to its adapter. The box's state becomes the adapter's
 * edit mode, and that redraws the list with delete areas shown or hidden.
 */
package com.telvitor.ble_light_mn.ui;

import android.widget.CompoundButton;

class MusicEditCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MusicListActivity activity;

    MusicEditCheckListener(MusicListActivity musicListActivity) {
        this.activity = musicListActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.activity.listAdapter.setEditMode(isChecked);
    }
}
