/*
 * Turns two message codes into list updates on its fragment: 1001 adds the newest clock, 1002
 * reloads them all. Any other code is ignored.
 */
package com.telvitor.ble_light_mn.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
public class ClockHandler extends Handler 
{
	final ClockFragment fragment;
	
	public ClockHandler(final ClockFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) 
	{
		super.handleMessage(msg);

		switch (msg.what)
		{
		case 1001:
			fragment.refreshClock();
			break;
		case 1002:
			fragment.reloadClocks();
			break;
		}
	}
}
