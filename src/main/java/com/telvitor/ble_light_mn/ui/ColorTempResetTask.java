/*
 * Re-enables sends by setting canSend to true, then cancels its own Timer so that timer's thread
 * can end.
 */
package com.telvitor.ble_light_mn.ui;

import java.util.Timer;
import java.util.TimerTask;

class ColorTempResetTask extends TimerTask {

	final ColorTempSeekListener outer;
	private final Timer timer;

	ColorTempResetTask(ColorTempSeekListener outer, Timer timer) {
		this.outer = outer;
		this.timer = timer;
	}

	@Override
	public void run() {
		outer.activity.canSend = true;
		timer.cancel();
	}

}
