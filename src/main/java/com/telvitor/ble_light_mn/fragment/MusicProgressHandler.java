/*
 * On each message from the progress timer, shows the player's current position as text and on the
 * seek bar, on this handler's looper thread.
 */
package com.telvitor.ble_light_mn.fragment;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.telvitor.ble_light_mn.util.CommandBuilder;

class MusicProgressHandler extends Handler {

    final MusicFragment musicFragment;

    MusicProgressHandler(MusicFragment musicFragment) {
        this.musicFragment = musicFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            MediaPlayer mediaPlayer = musicFragment.player.getPlayer();
            if (mediaPlayer != null) {
                int cur = mediaPlayer.getCurrentPosition();
                musicFragment.txtCurrent.setText(CommandBuilder.formatDuration(cur));
                // The seek bar counts whole seconds, so 65400 ms shows as 65.
                musicFragment.seekBar.setProgress(cur / 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
