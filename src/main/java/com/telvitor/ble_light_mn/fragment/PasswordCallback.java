/*
 * Starts password verification: it stores the new password as pendingPassword for GattDataReceiver
 * to match, then schedules PasswordTimeoutTask to check the result after 3000 ms on a new Timer.
 */
package com.telvitor.ble_light_mn.fragment;

import java.util.Timer;

class PasswordCallback implements com.telvitor.ble_light_mn.ui.PasswordCallback
{
	final SettingFragment fragment;
	
	PasswordCallback(final SettingFragment f)
	{
		this.fragment = f;
	}
	
	@Override
	public void onPasswordChanged(String pw) 
	{
		fragment.pendingPassword = Integer.parseInt(pw);
		Timer timer = new Timer();
		timer.schedule(new PasswordTimeoutTask(this, timer), 3000);
	}
}
