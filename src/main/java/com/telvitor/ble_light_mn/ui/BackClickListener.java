/*
 * Finishes the LightControlActivity it was created with when its view is clicked.
 */
package com.telvitor.ble_light_mn.ui;

import android.view.View;

/**
 * Closes the control screen.
 */
class BackClickListener implements View.OnClickListener {
	final LightControlActivity activity;

	BackClickListener(LightControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
