package com.telvitor.ble_light_mn.ui;

import android.view.View;
import android.widget.RadioGroup;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.util.GattHelper;

/**
 * Work mode: 0 colour wheel, 1 picture palette, 2 white (colour temperature). Each change shows its
 * page, refreshes the menu items and sends the mode's frame to every connected slot.
 */
class ModeCheckListener implements RadioGroup.OnCheckedChangeListener {
	final LightControlActivity activity;

	ModeCheckListener(LightControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The colour modes send a 7-byte frame. White mode sends a 5-byte frame ending in
		// brightness and cctValue.
		byte[] values;
		switch (checkedId) {
		case R.id.control_radio_default:// 默认
			activity.lightMode = 0;
			// Flipper page 0 is the palette, and page 1 is the white page.
			activity.controlFlipper.setDisplayedChild(0);
			activity.palette.setColorEnabled(true);
			activity.palette.setPaletteResource(R.drawable.control_palette02);
			// Both colour modes send the same frame built from the current colour; only the
			// palette image differs.
			values = new byte[] { -72, 0x01, activity.red, activity.green, activity.blue, activity.brightness, 0x07 };
			break;
		case R.id.control_radio_custom:// 图片
			activity.lightMode = 1;
			activity.controlFlipper.setDisplayedChild(0);
			activity.palette.setColorEnabled(true);
			// The stored picture (a light's or a group's icon) becomes the palette.
			activity.palette.setTargetImage(activity.lightOrGroup == 0 ? activity.lightEntity.getIcon()
					: activity.groupEntity.getIcon());
			values = new byte[] { -72, 0x01, activity.red, activity.green, activity.blue, activity.brightness, 0x07 };
			break;
		case R.id.control_radio_white:// 白光
			activity.lightMode = 2;
			activity.controlFlipper.setDisplayedChild(1);
			activity.palette.setColorEnabled(false);
			values = new byte[] { -72, 0x06, 0x01, activity.brightness, activity.cctValue };
			break;
		// An unknown id returns before the menu changes or anything is sent.
		default:
			return;
		}

		// Other lightOrGroup values skip the menu update but still send the frame.
		if (activity.lightOrGroup == 0) {
			activity.controlPanel.setConnectedItems(activity.connected, activity.powerOn, activity.cctOn,
					activity.lightMode == 1);
		} else if (activity.lightOrGroup == 1) {
			activity.controlPanel.setItemsVisible(activity.powerOn, activity.cctOn, activity.lightMode == 1);
			// In group mode the menu text is the "replace picture" action.
			activity.menuText.setVisibility(activity.lightMode == 1 ? View.VISIBLE : View.GONE);
		}

		for (int i = 0; i < activity.gatts.length; i++) {
			if (activity.gatts[i] != null) {
				GattHelper.writeCommand(activity.gatts[i], values, 1);
			}
		}
	}
}
