/*
 * Drives playback from the play toggle. Checking it starts the disc animation, starts or resumes
 * the current track at the seek bar position and starts the timer; unchecking it stops the
 * animation, pauses the player and stops the timer.
 */
package com.telvitor.ble_light_mn.fragment;

import android.widget.CompoundButton;

import com.telvitor.ble_light_mn.R;

class PlayCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final MusicFragment musicFragment;

    PlayCheckedListener(MusicFragment musicFragment) {
        this.musicFragment = musicFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonview, boolean ischecked) {
        if (ischecked) {
            musicFragment.imgCd.startAnimation(musicFragment.rotateAnimation);
            musicFragment.imgMagneticHead.setImageResource(R.drawable.music_magnetic_head);
            int progress = musicFragment.seekBar.getProgress();
            // Converts seek bar seconds to milliseconds; e.g. 42 becomes 42000.
            progress = progress * 1000;

            // player states: 0 idle, 2 paused
            switch (musicFragment.player.getPlayState()) {
                case 0:
                    musicFragment.player.play(musicFragment.currentMusic, progress, musicFragment.completionListener);
                    break;
                // When paused, a different track, or none loaded, is played from the bar position;
                // the same track resumes where it stopped.
                case 2:
                    if (musicFragment.player.getCurrentMusic() == null ||
                            (!musicFragment.player.getCurrentMusic().equals(musicFragment.currentMusic))) {
                        musicFragment.player.play(musicFragment.currentMusic, progress,
                                musicFragment.completionListener);
                    } else {
                        musicFragment.player.startPlayback();
                    }
                    break;
                // Any other state leaves the player alone, but the timer is still started below.
                default:
                    break;
            }
            musicFragment.startProgressTimer();
        } else {
            musicFragment.imgCd.clearAnimation();
            musicFragment.imgMagneticHead.setImageResource(R.drawable.music_magnetic_head2);
            musicFragment.player.pausePlayback();
            musicFragment.stopProgressTimer();
        }
    }
}
