/*
 * Three-second check started by PwConfirmListener. If a verified reply arrived, it clears
 * passwordVerified and resets pendingPassword to -1. Otherwise it posts an empty message so
 * PwSetHandler reports failure.
 */
package com.telvitor.ble_light_mn.ui;

import java.util.TimerTask;

class PwTimeoutTask extends TimerTask {
    final PwConfirmListener listener;

    PwTimeoutTask(PwConfirmListener pwConfirmListener) {
        this.listener = pwConfirmListener;
    }

    @Override
    public void run() {
        if (this.listener.activity.passwordVerified) {
            this.listener.activity.pendingPassword = -1;
            this.listener.activity.passwordVerified = false;
            return;
        }
        this.listener.activity.handler.obtainMessage().sendToTarget();
    }
}
