/*
 * Creates AlertDialog builders that always apply the framework's dark Holo dialog theme.
 */
package com.telvitor.ble_light_mn.view;

import android.app.AlertDialog;
import android.content.Context;

public class ThemedDialogBuilder extends AlertDialog.Builder {
	public ThemedDialogBuilder(Context context) {
		super(context, AlertDialog.THEME_HOLO_DARK);
	}
}
