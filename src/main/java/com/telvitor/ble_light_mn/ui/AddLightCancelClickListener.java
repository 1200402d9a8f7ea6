/*
 * Click handler that cancels the AddLightDialog it was built with, whichever view it is attached
 * to.
 */
package com.telvitor.ble_light_mn.ui;

import android.view.View;
import android.view.View.OnClickListener;

class AddLightCancelClickListener implements OnClickListener {
	final AddLightDialog dialog;

	AddLightCancelClickListener(AddLightDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
