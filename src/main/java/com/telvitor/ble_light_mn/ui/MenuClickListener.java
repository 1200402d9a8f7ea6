package com.telvitor.ble_light_mn.ui;

import android.view.Gravity;
import android.view.View;

import com.telvitor.ble_light_mn.R;

/**
 * Top menu text: a light opens the control panel under it, a group (where the text reads "replace
 * picture") opens the picture menu.
 */
class MenuClickListener implements View.OnClickListener {
	final LightControlActivity activity;

	MenuClickListener(LightControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only 1 means group. Any other value, including 0, drops the control panel below the
		// tapped text.
		if (activity.lightOrGroup == 1) {
			activity.pictureMenu.showAtLocation((View) activity.findViewById(R.id.control),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			activity.controlPanel.showAsDropDown(v);
		}
	}
}
