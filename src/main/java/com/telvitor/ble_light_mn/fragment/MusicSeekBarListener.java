/*
 * Lets the user drag the seek bar. The timer stops while dragging so ticks don't move the thumb,
 * the label follows the thumb in seconds, and on release the player seeks to the chosen position.
 */
package com.telvitor.ble_light_mn.fragment;

import android.media.MediaPlayer;
import android.widget.SeekBar;

import com.telvitor.ble_light_mn.util.CommandBuilder;

class MusicSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final MusicFragment musicFragment;

    MusicSeekBarListener(MusicFragment musicFragment) {
        this.musicFragment = musicFragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        String time = CommandBuilder.formatSeconds(progress);

        musicFragment.txtCurrent.setText(time);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        musicFragment.stopProgressTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        String time = CommandBuilder.formatSeconds(progress);
        musicFragment.txtCurrent.setText(time);

        MediaPlayer mediaPlayer = musicFragment.player.getPlayer();
        if (mediaPlayer != null) {
            try {
                // Progress is in seconds while seekTo takes milliseconds; 90 becomes 90000.
                progress = progress * 1000;
                mediaPlayer.seekTo(progress);
                // state 1: playing
                if (musicFragment.player.getPlayState() == 1) {
                    // The timer restarts only while the player is playing; a paused player keeps
                    // the label at the dragged time.
                    musicFragment.startProgressTimer();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
}
