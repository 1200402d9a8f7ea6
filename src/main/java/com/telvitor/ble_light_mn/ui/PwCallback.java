/*
 * Callback from PasswordSetDialog. It parses the typed password into the activity's
 * pendingPassword and schedules PwDelayTask for three seconds later to see whether a reply
 * confirmed it.
 */
package com.telvitor.ble_light_mn.ui;

import java.util.Timer;

class PwCallback implements PasswordCallback {
    final LightItemClickListener itemClickListener;

    PwCallback(LightItemClickListener lightItemClickListener) {
        this.itemClickListener = lightItemClickListener;
    }

    @Override
    public void onPasswordChanged(String newPw) {
        try {
            this.itemClickListener.activity.pendingPassword = Integer.parseInt(newPw);
            new Timer().schedule(new PwDelayTask(this), 3000);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
