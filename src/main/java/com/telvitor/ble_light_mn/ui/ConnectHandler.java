package com.telvitor.ble_light_mn.ui;

import android.os.Handler;

/**
 * UI-thread handler of the control screen; it only runs the posted connect timeout.
 */
class ConnectHandler extends Handler {
	final LightControlActivity activity;

	/**
	 * Built with no Looper argument, so it runs on the thread that creates it.
	 */
	ConnectHandler(LightControlActivity activity) {
		this.activity = activity;
	}
}
