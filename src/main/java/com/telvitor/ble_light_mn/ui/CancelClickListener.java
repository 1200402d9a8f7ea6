package com.telvitor.ble_light_mn.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.telvitor.ble_light_mn.MainActivity;

/**
 * Cancels the password dialog; a light whose password was not confirmed is disconnected, as when
 * the countdown ends.
 */
class CancelClickListener implements OnClickListener {
	final LightControlActivity activity;

	CancelClickListener(LightControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A light whose password was verified stays connected. With no lightEntity, only the
		// dialog closes.
		if (activity.lightEntity != null && !activity.passwordVerified) {
			MainActivity.bleService.disconnect(activity.lightEntity.getMacAddress());
		}
		activity.dismissPasswordDialog();
	}
}
