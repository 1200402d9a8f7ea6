/*
 * Timer task that sets the activity's canSend flag back to true and then cancels its own timer.
 */
package com.telvitor.ble_light_mn.ui;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Reopens the colour throttle 75 ms after a write.
 */
class ThrottleResetTask extends TimerTask {

	final LightControlActivity activity;
	private final Timer timer;

	ThrottleResetTask(LightControlActivity activity, Timer timer) {
		this.activity = activity;
		this.timer = timer;
	}

	@Override
	public void run() {
		activity.canSend = true;
		// Cancelling from inside the task makes this the timer's last run and lets its thread end,
		// so the next throttle needs a new Timer.
		timer.cancel();
	}

}
