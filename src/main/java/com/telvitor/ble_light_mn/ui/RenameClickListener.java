/*
 * Applies a new name from the rename dialog to the shown light or group. A blank name, or a group
 * name that GroupDao refuses, keeps the dialog open with a toast and sends nothing. Otherwise the
 * name texts, database and entity are updated, the dialog may close, sendPowerToAll(false) is
 * called, and ACTION_NAME_CHANGED is broadcast with the name and either the light's MAC or the
 * group id.
 */
package com.telvitor.ble_light_mn.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.Toast;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.database.GroupDao;
import com.telvitor.ble_light_mn.database.LightDao;
import com.telvitor.ble_light_mn.util.DialogUtil;

class RenameClickListener implements OnClickListener {
	final LightControlActivity activity;
	private final EditText input;

	RenameClickListener(LightControlActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String lightName = input.getText().toString();
		// trim() makes whitespace-only input count as blank, so "  " is rejected.
		if (lightName == null || lightName.trim().length() <= 0) {
			Toast.makeText(activity.getApplicationContext(),
					R.string.group_add_group_null, Toast.LENGTH_SHORT)
					.show();
			DialogUtil.keepDialogOpen(dialog, true);
			return;
		}
		Intent nameIntent = new Intent(
				"com.telvitor.ble_light_mn.ui.LightControlActivity.ACTION_NAME_CHANGED");
		switch (activity.lightOrGroup) {
		case 0://灯设置窗
			activity.nameText.setText(lightName);
			activity.wNameText.setText(lightName);
			LightDao ld = new LightDao(activity
					.getApplicationContext());
			ld.setLightName(activity.lightEntity.getMacAddress(), lightName);
			ld.close();
			activity.lightEntity.setName(lightName);
			nameIntent
					.putExtra("com.telvitor.ble_light_mn.service.BluetoothLeService.EXTRA_DEVICE_MAC",
							activity.lightEntity.getMacAddress());
			
			DialogUtil.keepDialogOpen(dialog, false);
			activity.sendPowerToAll(false);
			break;
		case 1://器组设置窗
			GroupDao gd = new GroupDao(activity
					.getApplicationContext());
			// The rename is keyed by the old group name, and the texts and entity change only if
			// it succeeds.
			boolean renamed = gd.renameGroup(
					activity.groupEntity.getGroupName(), lightName);
			gd.close();
			if (renamed) {
				activity.nameText.setText(lightName);
				activity.wNameText.setText(lightName);
				activity.groupEntity.setGroupName(lightName);
				nameIntent.putExtra(
						"com.telvitor.ble_light_mn.ui.LightControlActivity.EXTRA_GROUP_ID",
						activity.groupEntity.getGroupId());
				
				DialogUtil.keepDialogOpen(dialog, false);
				activity.sendPowerToAll(false);
			} else {
				DialogUtil.keepDialogOpen(dialog, true);
				Toast.makeText(activity.getApplicationContext(),
						R.string.control_toast_groupname_already_exist,
						Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		}

		// For a lightOrGroup other than 0 or 1, the broadcast still goes out, carrying only the
		// name.
		nameIntent.putExtra("com.telvitor.ble_light_mn.ui.LightControlActivity.EXTRA_NAME",
				lightName);
		LocalBroadcastManager.getInstance(activity).sendBroadcast(nameIntent);
	}
}
