/*
 * Forwards MediaPlayer's end-of-track callback to the fragment, so it advances to the next track
 * automatically.
 */
package com.telvitor.ble_light_mn.fragment;

import android.media.MediaPlayer;

class MusicCompletionListener implements MediaPlayer.OnCompletionListener {

    MusicCompletionListener(MusicFragment musicFragment) {
        this.musicFragment = musicFragment;
    }

    final MusicFragment musicFragment;

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        musicFragment.playNextAuto();
    }
}
