package com.telvitor.ble_light_mn.ui;

import java.util.TimerTask;

/**
 * Reopens the colour throttle 75 ms after a write.
 */
class ThrottleResetTask extends TimerTask {

	final LightControlActivity activity;

	ThrottleResetTask(LightControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.canSend = true;
	}

}
