package com.telvitor.ble_light_mn.ui;

import android.widget.Toast;

import com.telvitor.ble_light_mn.R;

/**
 * Ends the connecting dialog 5 s after it opened, with a failure toast if the light never connected.
 */
class ConnectTimeoutTask implements Runnable {
	final LightControlActivity activity;

	ConnectTimeoutTask(LightControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.dismissConnecting();
		// Read after the dialog closes, so a light that connected in time gets no toast.
		if (!activity.connected) {
			Toast.makeText(activity.getApplicationContext(), R.string.control_toast_connec_fail, Toast.LENGTH_SHORT).show();
		}
	}
}
