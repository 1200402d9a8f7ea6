/*
 * Delete action for one row of MusicListAdapter. It broadcasts ACTION_MUSIC_DEL with the song
 * parcelled in a bundle and deletes the song's database row by _id. It then drops the song from
 * the adapter's list at the position stored when the row was bound, and redraws.
 */
package com.telvitor.ble_light_mn.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvitor.ble_light_mn.database.MusicDao;
import com.telvitor.ble_light_mn.entity.Music;

class MusicDeleteClickListener implements View.OnClickListener {
    final MusicListAdapter adapter;
    private final Music music;
    private final int position;

    MusicDeleteClickListener(MusicListAdapter musicListAdapter, Music music, int position) {
        this.adapter = musicListAdapter;
        this.music = music;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The broadcast goes out before the database delete, through the list activity's
        // broadcastManager.
        Intent intent = new Intent("com.telvitor.ble_light_mn.ui.MusicListActivity.ACTION_MUSIC_DEL");
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.telvitor.ble_light_mn.entity.Music.PARCELABLE_KEY", this.music);
        intent.putExtra("com.telvitor.ble_light_mn.ui.MusicListActivity.EXTRA_MUSIC_BUNDLE", bundle);
        this.adapter.activity.broadcastManager.sendBroadcast(intent);
        MusicDao musicDao = new MusicDao(this.adapter.activity.getApplicationContext());
        musicDao.deleteMusic(this.music._id);
        musicDao.close();
        // This removes by index, not by object. It relies on getView creating a new listener on
        // every bind, which keeps the stored position matched to the row shown.
        this.adapter.musicList.remove(this.position);
        this.adapter.notifyDataSetChanged();
        // With no songs left, the edit box is cleared and disabled until getView enables it again.
        if (this.adapter.musicList.size() == 0) {
            this.adapter.activity.editBox.setChecked(false);
            this.adapter.activity.editBox.setEnabled(false);
        }
        // The activity's swipe position is reset to -1 after every delete.
        this.adapter.activity.swipePosition = -1;
    }
}
