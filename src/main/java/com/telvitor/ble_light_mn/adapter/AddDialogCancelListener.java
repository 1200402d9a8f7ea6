/*
 * Refreshes the expandable group list when the add-light dialog is cancelled, reaching the adapter
 * through the click listener that opened the dialog.
 */
package com.telvitor.ble_light_mn.adapter;

import android.content.DialogInterface;

class AddDialogCancelListener implements DialogInterface.OnCancelListener {
    final GroupAddClickListener addClickListener;

    AddDialogCancelListener(GroupAddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        addClickListener.adapter.refresh();
    }
}
