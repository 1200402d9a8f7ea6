/*
 * Runs three seconds after a password change from PwCallback. If no reply set passwordVerified, it
 * posts an empty message so PwSetHandler reports failure. Otherwise it clears the flag and resets
 * pendingPassword to -1, ready for the next attempt.
 */
package com.telvitor.ble_light_mn.ui;

import java.util.TimerTask;

class PwDelayTask extends TimerTask {
    final PwCallback callback;

    PwDelayTask(PwCallback pwCallback) {
        this.callback = pwCallback;
    }

    @Override
    public void run() {
        if (!this.callback.itemClickListener.activity.passwordVerified) {
            this.callback.itemClickListener.activity.handler.obtainMessage().sendToTarget();
        } else {
            this.callback.itemClickListener.activity.passwordVerified = false;
            this.callback.itemClickListener.activity.pendingPassword = -1;
        }
    }
}
