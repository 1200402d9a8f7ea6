/*
 * Single click listener for MusicListActivity's header, chosen by view id. Back finishes the
 * activity, and add opens MusicAddActivity for a result with request code 0. Any other id is
 * ignored.
 */
package com.telvitor.ble_light_mn.ui;

import android.content.Intent;
import android.view.View;

import com.telvitor.ble_light_mn.R;

class MusicListClickListener implements View.OnClickListener {
    final MusicListActivity activity;

    MusicListClickListener(MusicListActivity musicListActivity) {
        this.activity = musicListActivity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                this.activity.finish();
                return;
            case R.id.music_img_add:
                this.activity.startActivityForResult(new Intent(this.activity, MusicAddActivity.class), 0);
                return;
            default:
                return;
        }
    }
}
