package com.telvitor.ble_light_mn.fragment;

import android.app.Activity;
import android.widget.Toast;

import com.telvitor.ble_light_mn.R;

import java.util.Timer;
import java.util.TimerTask;

class PasswordTimeoutTask extends TimerTask 
{
	final PasswordCallback callback;
	private final Timer timer;
	
	PasswordTimeoutTask(final PasswordCallback cb, final Timer t)
	{
		this.callback = cb;
		this.timer = t;
	}
	
	@Override
	public void run() 
	{
		// The task runs once, so its timer ends here.
		timer.cancel();
		// Runs three seconds after a password is sent; unverified means no matching reply arrived
		// in time.
		if (!callback.fragment.pwVerified)
		{
			// Timer runs off the main thread; the toast must be shown on the UI thread
			final Activity activity = callback.fragment.getActivity();
			// Null once the page is gone; then there is no screen to show the toast on.
			if (activity == null)
			{
				return;
			}
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(activity, R.string.setting_pw_fail, Toast.LENGTH_LONG).show();
				}
			});
		}
		else
		{
			// On success both flags are reset so the next password change starts clean.
			callback.fragment.pwVerified = false;
			callback.fragment.pendingPassword = -1;
		}
	}
}
