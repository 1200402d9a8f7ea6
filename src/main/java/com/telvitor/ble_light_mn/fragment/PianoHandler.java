/*
 * Receives sound loading results for the piano. Message 0 dismisses the loading dialog, message 1
 * dismisses it and shows a long load-failure toast, and other codes are ignored.
 */
package com.telvitor.ble_light_mn.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.util.DialogUtil;

class PianoHandler extends Handler {

	final PianoFragment piano;
    
    PianoHandler(PianoFragment instance) {
		piano = instance;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			DialogUtil.dismissLoading();
			break;
		case 1:
			DialogUtil.dismissLoading();
			Toast.makeText(piano.getActivity(), R.string.piano_load_failed, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
