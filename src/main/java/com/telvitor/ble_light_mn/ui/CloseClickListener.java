/*
 * Click handler that finishes the group activity, closing that screen.
 */
package com.telvitor.ble_light_mn.ui;

import android.view.View;

/**
 * 关闭的监听
 *
 */
class CloseClickListener implements View.OnClickListener {
    final GroupActivity activity;

    CloseClickListener(GroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
