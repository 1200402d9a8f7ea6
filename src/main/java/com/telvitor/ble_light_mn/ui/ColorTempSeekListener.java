/*
 * Sends the colour temperature from a seek bar to every connected GATT slot of
 * LightControlActivity, pairing gatts[i] with characteristics[i] by index. Each command carries
 * the current brightness and cctValue. Drag updates are throttled by canSend and
 * ColorTempResetTask, while touch start and release always send. On release the value is also
 * stored for a single light.
 */
package com.telvitor.ble_light_mn.ui;

import android.util.Log;
import android.widget.SeekBar;

import com.telvitor.ble_light_mn.database.LightDao;
import com.telvitor.ble_light_mn.util.GattHelper;

import java.util.Timer;

class ColorTempSeekListener implements SeekBar.OnSeekBarChangeListener {

	final LightControlActivity activity;

	ColorTempSeekListener(LightControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		Log.i("LightControlActivity", "色温：" + progress);
		// As for brightness, canSend allows at most one write every 75 ms while dragging.
		if (activity.canSend && activity.lightMode == 2) {
			activity.canSend = false;
			Timer resetTimer = new Timer();
			ColorTempResetTask colorTempResetTask = new ColorTempResetTask(this, resetTimer);
			resetTimer.schedule(colorTempResetTask, 75);
			// The byte cast wraps values above 127, so progress 200 becomes -56; the database is
			// later given the int progress instead.
			activity.cctValue = (byte) progress;
			byte[] bs = new byte[] { -72, 6, 1, activity.brightness, activity.cctValue };
			for (int i = 0; i < activity.gatts.length; i++) {
				if (activity.gatts[i] != null) {
					GattHelper.writeCharacteristic(activity.gatts[i], activity.characteristics[i], bs);
				}
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Touch start sends regardless of lightMode, and the switches turn on after any successful
		// write.
		activity.cctValue = (byte) seekBar.getProgress();
		byte[] bs = new byte[] { -72, 6, 1, activity.brightness, activity.cctValue };
		for (int i = 0; i < activity.gatts.length; i++) {
			if (activity.gatts[i] != null) {
				boolean success = GattHelper.writeCharacteristic(activity.gatts[i],
						activity.characteristics[i], bs);
				if (success) {
					activity.switch1.setChecked(true);
					activity.wSwitch1.setChecked(true);
					activity.mainSwitch.setChecked(true);
				}
			}
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		activity.cctValue = (byte) seekBar.getProgress();
		byte[] bs = new byte[] { -72, 6, 1, activity.brightness, activity.cctValue };
		for (int i = 0; i < activity.gatts.length; i++) {
			if (activity.gatts[i] != null) {
				GattHelper.writeCharacteristic(activity.gatts[i], activity.characteristics[i], bs);
			}
		}
		// Only a single light (lightOrGroup 0) persists the value, keyed by its MAC.
		if (activity.lightOrGroup == 0) {
			LightDao ld = new LightDao(activity);
			ld.setColorTemp(activity.lightEntity.getMacAddress(),
					seekBar.getProgress());
			ld.close();
		}
	}
}
