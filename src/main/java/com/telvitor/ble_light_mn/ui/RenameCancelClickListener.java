package com.telvitor.ble_light_mn.ui;

import android.bluetooth.BluetoothGatt;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.telvitor.ble_light_mn.config.AppConstants;
import com.telvitor.ble_light_mn.util.DialogUtil;
import com.telvitor.ble_light_mn.util.GattHelper;

/**
 * Cancels the rename dialog: sends CMD_STOP_FLASHING (all off, which ends the flashing) to every
 * connected GATT slot and closes the dialog.
 */
class RenameCancelClickListener implements OnClickListener {
	final LightControlActivity activity;

	RenameCancelClickListener(LightControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DialogUtil.keepDialogOpen(dialog, false);
		// Reads activity.gatts at click time, so only lights connected at that moment get the stop
		// command.
		for (BluetoothGatt g : activity.gatts) {
			if (g != null) {
				// Empty slots are skipped, so a partly filled group still works.
				GattHelper.writeCommand(g, AppConstants.CMD_STOP_FLASHING, 1);
			}
		}
	}
}
