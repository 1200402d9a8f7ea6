/*
 * Click handler that asks the group activity to show its add-group dialog; it does nothing else on
 * click.
 */
package com.telvitor.ble_light_mn.ui;

import android.view.View;

/**
 * 创建分组的点击监听
 *
 */
class GroupClickListener implements View.OnClickListener {
    final GroupActivity activity;

    GroupClickListener(GroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showAddGroupDialog();
    }
}
