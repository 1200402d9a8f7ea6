package com.telvitor.ble_light_mn.view;

import android.app.AlertDialog;

/**
 * Passes a null context to AlertDialog.
 */
public class BaseAlertDialog extends AlertDialog {

	protected BaseAlertDialog() {
		super(null);
	}
}
