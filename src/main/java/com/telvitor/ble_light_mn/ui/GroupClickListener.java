package com.telvitor.ble_light_mn.ui;

import android.view.View;

/**
 * 创建分组的点击监听
 *
 */
class GroupClickListener implements View.OnClickListener {
    final GroupActivity activity_gcl;

    GroupClickListener(GroupActivity activity) {
        activity_gcl= activity;
    }

    @Override
    public void onClick(View view) {
        // The dialog is built and shown by the activity.
        activity_gcl.showAddGroupDialog();
    }
}
