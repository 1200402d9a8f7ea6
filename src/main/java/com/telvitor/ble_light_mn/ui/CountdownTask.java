/*
 * Timer task for the password countdown: each run posts secondsLeft through the handler, from 25
 * down to 0, which is 26 messages.
 */
package com.telvitor.ble_light_mn.ui;

import android.os.Handler;

import com.telvitor.ble_light_mn.MainActivity;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
	int secondsLeft = 25;
	final LightControlActivity activity;
	private final Handler handler;

	CountdownTask(LightControlActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public void run() {
		try {
			handler.sendEmptyMessage(secondsLeft);// 将动态信息发送到线程消息队列中

			secondsLeft--;
			// After 0 is posted, an unverified light is disconnected, the dialog is closed and the
			// task cancels itself.
			if (secondsLeft == -1) {

				if (activity.lightEntity != null && !activity.passwordVerified) {
					MainActivity.bleService.disconnect(activity.lightEntity.getMacAddress());
				}

				activity.dismissPasswordDialog();
				cancel();
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
};
