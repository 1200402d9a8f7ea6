/*
 * Timer task that posts an empty message to the fragment's handler on each tick, so the display
 * update runs on that handler's thread instead of the timer thread.
 */
package com.telvitor.ble_light_mn.fragment;

import android.os.Message;

import java.util.TimerTask;

class ProgressTask extends TimerTask {

    final MusicFragment musicFragment;

    ProgressTask(MusicFragment musicFragment) {
        this.musicFragment = musicFragment;
    }

    @Override
    public void run() {
        Message message = musicFragment.handler.obtainMessage();
        message.sendToTarget();
    }
}
