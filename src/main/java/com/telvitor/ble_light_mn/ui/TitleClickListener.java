package com.telvitor.ble_light_mn.ui;

import android.view.View;

/**
 * Title tap: the lights blink (POWER_ON_ALL) while the rename dialog is open; both of its buttons
 * stop the blinking.
 */
class TitleClickListener implements View.OnClickListener {
	final LightControlActivity activity;

	TitleClickListener(LightControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Every title tap sends this again, even while a rename dialog is already open.
		activity.sendPowerToAll(true);
		activity.showRenameDialog();
	}
}
