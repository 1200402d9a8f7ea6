/*
 * Receives the BLE service's GATT broadcasts for LightControlActivity. Each intent is first
 * filtered by device MAC: in single-light mode it must equal the shown light's MAC, and in group
 * mode it must be in the group's light list. The action then decides the update: connection flags
 * and texts, freeing or filling slots of the parallel gatts and characteristics arrays, or passing
 * received bytes to handleReply.
 */
package com.telvitor.ble_light_mn.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.util.GattHelper;

class GattReceiver extends BroadcastReceiver {

	final LightControlActivity activity;
	
	GattReceiver(LightControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String deviceMac = intent
				.getStringExtra("com.telvitor.ble_light_mn.service.BluetoothLeService.EXTRA_DEVICE_MAC");
		// For a lightOrGroup other than 0 or 1, no filter applies and every device passes.
		switch (activity.lightOrGroup) {
		case 0:
			if (!deviceMac.equals(activity.lightEntity.getMacAddress()))
				return;// 不是当前设备
			break;
		case 1:
			if (!activity.groupEntity.getLightList().contains(deviceMac))
				return;// 不是器组内设备
			break;
		}

		if (intent.getAction().equals("com.telvitor.ble_light_mn.service.BluetoothLeService.ACTION_GATT_CONNECTED")) {
			// Only the flag changes here; the texts and the control panel are left as they are.
			activity.connected = true;

		} else if (intent.getAction().equals(
				"com.telvitor.ble_light_mn.service.BluetoothLeService.ACTION_GATT_DISCONNECTED")) {
			// 断开连接
			if (activity.lightOrGroup == 0) {
				// 界面更新
				activity.connected = false;
				// Clearing passwordVerified makes a reconnect go through password confirmation again.
				activity.passwordVerified = false;
				activity.connectionText
						.setText(R.string.control_disconnected);

				// The panel items are refreshed with connected now false.
				activity.controlPanel.setConnectedItems(activity.connected, activity.powerOn, activity.cctOn,
						activity.lightMode == 1);

			} else if (activity.lightOrGroup == 1) {
				// The group frees the light's slot, so its next connection takes a slot again.
				for (int i = 0; i < activity.gatts.length; i++) {
					// Every slot holding this address is cleared, keeping characteristics[i]
					// paired with gatts[i].
					if ((activity.gatts[i] != null) && activity.gatts[i].getDevice().getAddress().equals(deviceMac)) {
						activity.gatts[i] = null;
						activity.characteristics[i] = null;
					}
				}
			}

		} else if (intent
				.getAction()
				.equals("com.telvitor.ble_light_mn.service.BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED")) {
			if (activity.lightOrGroup == 0) {
				// Single-light mode always uses slot 0, replacing whatever it held.
				activity.gatts[0] = GattHelper.getGatt(deviceMac);
				activity.characteristics[0] = activity.gatts[0]
						.getService(GattHelper.SERVICE_UUID).getCharacteristic(
								GattHelper.CHARACTERISTIC_UUID);
			} else if (activity.lightOrGroup == 1) {
				if (activity.groupEntity.getLightList().contains(deviceMac)) {

					// The device takes the first empty slot only.
					for (int i = 0; i < activity.gatts.length; i++) {
						if (activity.gatts[i] == null) {
							// Any exception during the lookup is caught and logged, and the break
							// still stops after the first empty slot; if no slot is empty, the
							// device gets none.
							try {
								activity.gatts[i] = GattHelper
										.getGatt(deviceMac);
								activity.characteristics[i] = activity.gatts[i]
										.getService(
												GattHelper.SERVICE_UUID)
										.getCharacteristic(
												GattHelper.CHARACTERISTIC_UUID);
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						}
					}
				}
			}
		} else if (intent.getAction().equals(
				"com.telvitor.ble_light_mn.service.BluetoothLeService.ACTION_GATT_DATA_AVAILABLE")) {
			// Received data is handled only in single-light mode; group replies are ignored.
			if (activity.lightOrGroup == 0) {
				byte[] rawData = intent
						.getByteArrayExtra("com.telvitor.ble_light_mn.service.BluetoothLeService.EXTRA_DATA");
				if (rawData == null)
					return;

				activity.handleReply(deviceMac, rawData);

				// 显示原始数据
				StringBuilder stringBuilder = new StringBuilder(
						rawData.length);
				// Each byte prints as two uppercase hex digits, negatives as unsigned, so {0x0A,
				// -1} logs "0AFF".
				for (byte byteChar : rawData)
					stringBuilder.append(String
							.format("%02X", byteChar));
				Log.i("LightControlActivity", "收到数据："
						+ stringBuilder.toString());
			}
		}
	}

}
