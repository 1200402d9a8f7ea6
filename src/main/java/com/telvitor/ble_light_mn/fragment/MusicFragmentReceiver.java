/*
 * Reacts to four broadcast actions (track selected, deleted, added, and stop) by changing
 * MusicFragment's shared list, index, current track and play toggle directly. The affected track
 * arrives parceled inside a bundle extra.
 */
package com.telvitor.ble_light_mn.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.telvitor.ble_light_mn.entity.Music;

class MusicFragmentReceiver extends BroadcastReceiver {

    final MusicFragment musicFragment;

    MusicFragmentReceiver(MusicFragment musicFragment) {
        this.musicFragment = musicFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle parcelableBundle = intent.getBundleExtra("com.telvitor.ble_light_mn.ui.MusicListActivity.EXTRA_MUSIC_BUNDLE");

        Music music = null;
        // music stays null when the bundle extra is missing, and the branches below receive it as
        // it is.
        if (parcelableBundle != null) {
            music = parcelableBundle.getParcelable("com.telvitor.ble_light_mn.entity.Music.PARCELABLE_KEY");
        }
        if (intent.getAction().equals("com.telvitor.ble_light_mn.ui.MusicListActivity.ACTION_MUSIC_SELECTED")) {
            int length = musicFragment.musicList.size();
            // There is no break, so if several entries equal the selection the last one wins; if
            // none match, currentIndex keeps its previous value.
            for (int i = 0; i < length; ++i) {
                if (musicFragment.musicList.get(i).equals(music)) {
                    musicFragment.currentIndex = i;
                }
            }

            musicFragment.currentMusic = musicFragment.musicList.get(musicFragment.currentIndex);

            if (musicFragment.currentMusic != null) {
                musicFragment.updateSongInfo();

                musicFragment.tBtnPlay.setChecked(true);
                // Plays the selection from position 0 with the completion listener, so the next
                // track follows when it ends.
                musicFragment.player.play(musicFragment.currentMusic, 0, musicFragment.completionListener);
                musicFragment.startProgressTimer();
            } else {
                Log.e("MusicFragment", "mCurrentMusic is null.");
            }
        } else if (intent.getAction().equals("com.telvitor.ble_light_mn.ui.MusicListActivity.ACTION_MUSIC_DEL")) {
            // Removal uses equals, so the first entry equal to the deleted track is dropped.
            musicFragment.musicList.remove(music);

            if (musicFragment.musicList.size() == 0) {

                // An emptied list leaves no current track and resets the player display.
                musicFragment.currentIndex = -1;
                musicFragment.currentMusic = null;

                musicFragment.resetPlayerUi();
            } else {
                // Deleting the playing track stops playback and falls back to the first entry,
                // left paused.
                if (music.equals(musicFragment.currentMusic)) {
                    musicFragment.player.stopPlayback();

                    musicFragment.currentIndex = 0;
                    musicFragment.currentMusic = musicFragment.musicList.get(musicFragment.currentIndex);

                    musicFragment.updateSongInfo();

                    musicFragment.tBtnPlay.setChecked(false);
                } else {
                    // A track removed before the current one moves it down a place.
                    musicFragment.currentIndex = musicFragment.musicList.indexOf(musicFragment.currentMusic);
                }
            }
        } else if (intent.getAction().equals("com.telvitor.ble_light_mn.ui.MusicListActivity.ACTION_MUSIC_ADD")) {
            // The list is reloaded whole; when a current track already exists, its index is left
            // unchanged below.
            musicFragment.loadMusicList();

            if (musicFragment.musicList.size() == 0) {
                musicFragment.resetPlayerUi();

                musicFragment.currentIndex = -1;
                musicFragment.currentMusic = null;
            } else {
                if (musicFragment.currentMusic == null) {
                    musicFragment.currentIndex = 0;
                    musicFragment.currentMusic = musicFragment.musicList.get(musicFragment.currentIndex);

                    musicFragment.updateSongInfo();
                    musicFragment.tBtnPlay.setChecked(false);
                }
            }
        } else if (intent.getAction().equals("com.telvitor.ble_light_mn.MainActivity.ACTION_STOP_MUSIC")) {
            // Unchecking the toggle lets its listener pause playback and stop the progress timer.
            musicFragment.tBtnPlay.setChecked(false);
            Log.i("MusicFragment", "ACTION_STOP_MUSIC");
        }
    }
}
