package com.telvitor.ble_light_mn.ui;

import java.util.TimerTask;

/**
 * Sets canSend back to true 75 ms after a colour temperature write.
 */
class ColorTempResetTask extends TimerTask {

	final ColorTempSeekListener outer;

	ColorTempResetTask(ColorTempSeekListener outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		outer.activity.canSend = true;
	}

}
