/*
 * Cancel handler for the group dialog that lets the dialog close by passing false to
 * DialogUtil.keepDialogOpen, the same call the add listener makes on success.
 */
package com.telvitor.ble_light_mn.ui;

import android.content.DialogInterface;

import com.telvitor.ble_light_mn.util.DialogUtil;

class GroupCancelListener implements DialogInterface.OnClickListener {

    final GroupActivity activity;

    GroupCancelListener(GroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogUtil.keepDialogOpen(dialog, false);
    }
}
