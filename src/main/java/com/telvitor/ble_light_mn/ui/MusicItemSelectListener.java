/*
 * Picking a song in MusicListActivity broadcasts ACTION_MUSIC_SELECTED, carrying the song
 * parcelled in a bundle under the Music PARCELABLE_KEY, and then closes the activity.
 */
package com.telvitor.ble_light_mn.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telvitor.ble_light_mn.entity.Music;

class MusicItemSelectListener implements AdapterView.OnItemClickListener {
    final MusicListActivity activity;

    MusicItemSelectListener(MusicListActivity musicListActivity) {
        this.activity = musicListActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Music music = (Music) this.activity.listAdapter.getItem(position);
        Intent intent = new Intent("com.telvitor.ble_light_mn.ui.MusicListActivity.ACTION_MUSIC_SELECTED");
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.telvitor.ble_light_mn.entity.Music.PARCELABLE_KEY", music);
        intent.putExtra("com.telvitor.ble_light_mn.ui.MusicListActivity.EXTRA_MUSIC_BUNDLE", bundle);
        // Sent through broadcastManager rather than as an activity result.
        this.activity.broadcastManager.sendBroadcast(intent);
        // finish comes after the send, so the broadcast is issued while the activity is still
        // running.
        this.activity.finish();
    }
}
