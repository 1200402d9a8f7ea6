package com.telvitor.ble_light_mn.ui;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Cancels the add-light dialog.
 */
class CancelClickListener2 implements OnClickListener {
	final AddLightDialog dialog;

	CancelClickListener2(AddLightDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
