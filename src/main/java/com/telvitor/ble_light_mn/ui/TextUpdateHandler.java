/*
 * Handler that shows each message's what number as the text of its TextView, such as the seconds
 * posted by CountdownTask.
 */
package com.telvitor.ble_light_mn.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

class TextUpdateHandler extends Handler {
	private final TextView textView;
	final LightControlActivity activity;

	TextUpdateHandler(LightControlActivity activity, TextView tv) {
		this.activity = activity;
		this.textView = tv;
	}

	public void handleMessage(Message msg) {
		textView.setText(String.valueOf(msg.what));
	}

}
