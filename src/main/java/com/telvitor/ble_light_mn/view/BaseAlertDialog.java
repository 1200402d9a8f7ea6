package com.telvitor.ble_light_mn.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Passes the subclass's context to AlertDialog.
 */
public class BaseAlertDialog extends AlertDialog {

	protected BaseAlertDialog(Context context) {
		super(context);
	}
}
