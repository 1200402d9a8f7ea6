package com.telvitor.ble_light_mn.ui;

import java.util.TimerTask;

/**
 * Reopens the brightness throttle 75 ms after a write.
 */
class ResetFlagTask extends TimerTask {

	final BrightnessSeekListener outer;

	ResetFlagTask(BrightnessSeekListener outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		outer.activity.canSend = true;
	}

}
