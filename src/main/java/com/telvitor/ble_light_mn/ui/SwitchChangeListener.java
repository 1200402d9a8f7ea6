/*
 * Keeps the control screen's two sets of switches in step and turns toggles into light commands.
 * Switch 1 and switch 2 each exist twice, as switch1/wSwitch1 and switch2/wSwitch2. A user toggle
 * sets both copies, calls applyPowerState or applyCctState on the activity and updates the main
 * switch. The main switch drives all four switches and both commands, and the induction switch
 * calls sendModeToAll.
 */
package com.telvitor.ble_light_mn.ui;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.view.MyToggleButton;
import com.telvitor.ble_light_mn.view.OnToggleStateListener;

class SwitchChangeListener implements OnToggleStateListener {

	final LightControlActivity activity;

	SwitchChangeListener(LightControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onToggleChanged(MyToggleButton view, boolean on,
			boolean byUser) {
		switch (view.getId()) {
		case R.id.control_switch1:
		case R.id.control_w_switch1:
			if (byUser) {
				Log.e("LightControlActivity", "开关1：" + on);
				// The power command goes out before the switch copies are set.
				activity.applyPowerState(on);
				activity.switch1.setChecked(on);
				activity.wSwitch1.setChecked(on);

				if (on) {
					activity.mainSwitch.setChecked(true);

				} else {
					// With switch1 now off, the main switch goes off only if switch2 or wSwitch2
					// is also off; otherwise it stays on.
					boolean currentClosed = !activity.switch1.isChecked()
							&& !activity.switch2.isChecked();
					boolean preClosed = !activity.wSwitch1.isChecked()
							&& !activity.wSwitch2.isChecked();
					// 任一组子开关全部关闭时关闭主开关
					if (currentClosed || preClosed) {
						activity.mainSwitch.setChecked(false);
					}
				}
			}
			break;
		case R.id.control_switch2:
		case R.id.control_w_switch2:
			if (byUser) {
				Log.e("LightControlActivity", "开关2：" + on);
				// Only when the CCT command applied is the sidelight change
				// broadcast.
				boolean cctApplied = activity.applyCctState(on);
				activity.switch2.setChecked(on);
				activity.wSwitch2.setChecked(on);

				if (on) {
					activity.mainSwitch.setChecked(true);

				} else {
					boolean currentClosed = !activity.switch1.isChecked()
							&& !activity.switch2.isChecked();
					boolean preClosed = !activity.wSwitch1.isChecked()
							&& !activity.wSwitch2.isChecked();
					// 任一组子开关全部关闭时关闭主开关
					if (currentClosed || preClosed) {
						activity.mainSwitch.setChecked(false);
					}
				}

				if (activity.lightOrGroup == 0
						&& cctApplied) {
					Intent sideLightIntent = new Intent(
							"com.telvitor.ble_light_mn.ui.LightControlActivity.ACTION_SIDELIGHT_CHANGED");
					sideLightIntent
							.putExtra("com.telvitor.ble_light_mn.service.BluetoothLeService.EXTRA_DEVICE_MAC",
									activity.lightEntity.getMacAddress());
					sideLightIntent.putExtra(
							"com.telvitor.ble_light_mn.ui.LightControlActivity.EXTRA_SIDELIGHT_STATE", on);
					LocalBroadcastManager.getInstance(activity).sendBroadcast(sideLightIntent);
				}

			}
			break;
		case R.id.control_w_switch_induction:
			// The induction switch acts on every change, whether or not byUser is set.
			Log.e("LightControlActivity", "感应开关：" + on);
			activity.sendModeToAll(on);
			break;
		case R.id.control_w_switch_main:
			if (byUser) {
				Log.e("LightControlActivity", "总开关：" + on);
				activity.switch1.setChecked(on);
				activity.wSwitch1.setChecked(on);
				activity.switch2.setChecked(on);
				activity.wSwitch2.setChecked(on);
				activity.applyPowerState(on);

				// 两条指令之间间隔75毫秒
				try {
					// The sleep blocks the thread that delivered the toggle for 75 ms.
					Thread.sleep(75);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Its result is ignored, so the main switch sends no sidelight broadcast.
				activity.applyCctState(on);

			}
			break;
		}
	}

}
