/*
 * Turns wheel positions into brightness commands for every connected GATT slot of
 * LightControlActivity. Previews are throttled through canSend and written at once, while a final
 * selection is always sent 75 ms later by a SendBytesTask. lightMode 2 sends the
 * colour-temperature command with cctValue; any other mode sends the colour command with red,
 * green, blue and brightness.
 */
package com.telvitor.ble_light_mn.ui;

import android.util.Log;

import com.telvitor.ble_light_mn.util.GattHelper;
import com.telvitor.ble_light_mn.view.OnProgressChangedListener;

import java.util.Timer;

class HueWheelListener implements OnProgressChangedListener {

	final LightControlActivity activity;

	HueWheelListener(LightControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressPreview(int progress) {
		// Positions up to 30 wrap past 360, and brightness is (position - 150) / 15 truncated: 30
		// becomes 390 and gives 16, 360 gives 14, and 31 gives -7.
		if (progress <= 30)
			progress += 360;

		if (activity.canSend) {
			activity.canSend = false;

			Timer readyTimer = new Timer();
			ReadyFlagTask readyFlagTask = new ReadyFlagTask(this, readyTimer);
			readyTimer.schedule(readyFlagTask, 75);

			activity.brightness = (byte) (((progress - 150) / 15f));

			byte[] bs = null;
			switch (activity.lightMode) {
				case 2:
					bs = new byte[] { -72, 6, 1, activity.brightness,
							activity.cctValue };
					break;

				default:
					bs = new byte[] { -72, 1, activity.red, activity.green, activity.blue,
							activity.brightness, 4 };
					break;
			}

			for (int i = 0; i < activity.gatts.length; i++) {
				if (activity.gatts[i] != null) {
					GattHelper.writeCharacteristic(activity.gatts[i], activity.characteristics[i], bs);
					// The control panel is refreshed once per written slot, and the connection
					// state is passed only in single-light mode.
					if (activity.lightOrGroup == 0) {
						activity.controlPanel.setConnectedItems(activity.connected, activity.powerOn, activity.cctOn,
								activity.lightMode == 1);
					} else if (activity.lightOrGroup == 1) {
						activity.controlPanel.setItemsVisible(activity.powerOn, activity.cctOn,
								activity.lightMode == 1);
					}
				}
			}
			Log.i("LightControlActivity", "mBrightness = " + activity.brightness);
		}
	}

	@Override
	public void onProgressSelected(int progress) {
		if (progress <= 30)
			progress += 360;

		activity.brightness = (byte) (((progress - 150) / 15f));

		byte[] bs = null;
		switch (activity.lightMode) {
			case 2:
				bs = new byte[] { -72, 6, 1, activity.brightness, activity.cctValue };
				break;
			default:
				bs = new byte[] { -72, 1, activity.red, activity.green, activity.blue, activity.brightness,
						4 };
				break;
		}

		// 延迟75毫秒后再发送指令。
		new Timer().schedule(new SendBytesTask(this, bs), 75);

		Log.e("LightControlActivity", "抬手mBrightness = " + activity.brightness);
	}

}
