/*
 * Handles both brightness seek bars of LightControlActivity. While dragging, brightness is sent at
 * most once every 75 ms through the shared canSend flag, which ResetFlagTask restores. On release,
 * the value is copied to the other bar and sent again 150 ms later.
 */
package com.telvitor.ble_light_mn.ui;

import android.widget.SeekBar;

import com.telvitor.ble_light_mn.R;

import java.util.Timer;

class BrightnessSeekListener implements
		android.widget.SeekBar.OnSeekBarChangeListener {

	final LightControlActivity activity;

	BrightnessSeekListener(LightControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags are sent, and a change that arrives while canSend is false is dropped,
		// not queued.
		if (fromUser && activity.canSend) {
			activity.canSend = false;
			// 定时任务，0.075秒后将canSend变量设为true。
			ResetFlagTask resetFlagTask = new ResetFlagTask(this);
			new Timer().schedule(resetFlagTask, 75);
			activity.sendBrightness(progress);
		}
	}

	/**
	 * The first touch sends at once without checking canSend, and turns the switches on only while
	 * connected.
	 */
	public void onStartTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		activity.sendBrightness(progress);
		if (activity.connected) {
			activity.switch1.setChecked(true);
			activity.wSwitch1.setChecked(true);
			activity.mainSwitch.setChecked(true);
		}
	}

	public void onStopTrackingTouch(final SeekBar seekBar) {
		int progress = seekBar.getProgress();
		switch (seekBar.getId()) {
		case R.id.control_brightness_seekBar:
			activity.wBrightnessSeekBar.setProgress(progress);
			break;
		case R.id.control_w_brightness_seekBar:
			activity.brightnessSeekBar.setProgress(progress);
			break;
		}

		// 停止拖动后，延迟0.15秒再发送一次亮度。
		DelayedBrightnessTask delayedBrightnessTask = new DelayedBrightnessTask(
				this, progress);
		new Timer().schedule(delayedBrightnessTask, 150);

	}

}
