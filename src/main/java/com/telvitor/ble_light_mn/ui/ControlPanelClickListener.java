/*
 * Handles the control panel's menu items: connecting or disconnecting the shown light through
 * MainActivity.bleService, or opening the picture menu. In group mode (lightOrGroup 1), connect
 * and disconnect do nothing, and the panel is dismissed after every click.
 */
package com.telvitor.ble_light_mn.ui;

import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.telvitor.ble_light_mn.MainActivity;
import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.database.ConnectDao;

class ControlPanelClickListener implements OnClickListener {
	final LightControlActivity activity;

	ControlPanelClickListener(LightControlActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_connect:// 连接
		{
			MainActivity.bleService.initialize();
			if (!(MainActivity.bleService
					.isBluetoothEnabled())) {
				Toast
						.makeText(activity,
								R.string.control_toast_bt_disenabled,
								Toast.LENGTH_LONG).show();
				// This break leaves the outer switch, so the panel is still dismissed below.
				break;
			}

			switch (activity.lightOrGroup) {
			case 0:
				// 连接设备
				String mac = activity.lightEntity.getMacAddress();
				int slot = MainActivity.bleService
						.connect(mac);
				// A slot value of 4 shows the control_connect_full toast instead of the connecting
				// state.
				if (slot == 4) {
					Toast.makeText(activity, R.string.control_connect_full,
							Toast.LENGTH_SHORT).show();
				} else {
					activity.showConnecting();
				}
				break;
			case 1:
				break;
			}
			break;

		}

		case R.id.action_disconnect:// 断开
		{
			switch (activity.lightOrGroup) {
			case 0:
				String mac = activity.lightEntity.getMacAddress();
				// The MAC is removed from the stored connections before the disconnect request.
				ConnectDao cd = new ConnectDao(activity);
				cd.deleteConnectMac(mac);
				cd.close();
				MainActivity.bleService.disconnect(mac);
				break;
			case 1:
				break;
			}
			break;
		}
		case R.id.action_change_picture:// 取照片
			// The menu is anchored at the bottom centre of the control view.
			activity.pictureMenu.showAtLocation((View) activity.findViewById(R.id.control),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}
		activity.controlPanel.dismiss();
	}
}
