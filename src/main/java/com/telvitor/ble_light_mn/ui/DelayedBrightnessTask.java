/*
 * Resends the brightness captured at release, so the last value arrives even when canSend dropped
 * the final drag update.
 */
package com.telvitor.ble_light_mn.ui;

import java.util.TimerTask;

class DelayedBrightnessTask extends TimerTask {

	final BrightnessSeekListener outer;
	private final int progress;

	DelayedBrightnessTask(BrightnessSeekListener outer, int progress) {
		this.outer = outer;
		this.progress = progress;
	}

	@Override
	public void run() {
		outer.activity.sendBrightness(progress);
	}

}
