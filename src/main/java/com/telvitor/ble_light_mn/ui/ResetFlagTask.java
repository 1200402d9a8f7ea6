/*
 * Timer task that ends the 75 ms brightness throttle by setting canSend back to true.
 */
package com.telvitor.ble_light_mn.ui;

import java.util.TimerTask;

class ResetFlagTask extends TimerTask {

	final BrightnessSeekListener listener;

	ResetFlagTask(BrightnessSeekListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.canSend = true;
	}

}
