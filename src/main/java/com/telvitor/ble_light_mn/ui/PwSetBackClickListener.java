/*
 * Back button handler that finishes PwSetActivity.
 */
package com.telvitor.ble_light_mn.ui;

import android.view.View;

class PwSetBackClickListener implements View.OnClickListener {
    final PwSetActivity activity;

    PwSetBackClickListener(PwSetActivity pwSetActivity) {
        this.activity = pwSetActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
