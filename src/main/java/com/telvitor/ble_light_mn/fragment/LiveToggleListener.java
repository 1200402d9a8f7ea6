package com.telvitor.ble_light_mn.fragment;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.telvitor.ble_light_mn.util.AudioRecorder;

/**
 * Toggle button's listener.
 */
class LiveToggleListener implements OnCheckedChangeListener
{
	// Outer class instance
	final LiveFragment fragment;


	/**
	 * Listener constructor.
	 * 
	 * @param instance
	 * Outer class instance
	 */
	LiveToggleListener(LiveFragment instance)
	{
		super();
		fragment = instance;
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// If toggle button checked true, capture sound
		// from the external environment.
		if (isChecked)
		{
			// Capture starts on a new thread so that the UI thread is not blocked. Each check
			// starts another thread.
			new Thread(new StartCaptureTask(fragment)).start();
		}
		else
		{
			// Release audio recorder
			AudioRecorder.release();
		}
	}

}
