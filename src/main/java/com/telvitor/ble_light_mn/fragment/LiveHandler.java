package com.telvitor.ble_light_mn.fragment;

import android.os.Handler;
import android.os.Message;

import com.telvitor.ble_light_mn.util.CommandBuilder;

/**
 * Message handler for live fragment.
 */
class LiveHandler extends Handler
{
	// Outer class instance
	final LiveFragment fragment;
	
	
	/**
	 * Handler constructor.
	 * 
	 * @param instance
	 * Outer class instance
	 */
	LiveHandler(LiveFragment instance)
	{
		super();
		fragment = instance;
	}


	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case LiveFragment.MSG_START:
		{
			// Init the timer
			fragment.startTimer();
			// Message 0 comes from onCaptureStarted, on the capture thread. Handling it here keeps
			// the Timer creation on the handler thread.
			break;
		}
		case LiveFragment.MSG_DATA:
		{
			// Draw waves
			byte[] samples = (byte[]) msg.obj;
			fragment.visualizer.setWaveData(samples);
			break;
		}
		case LiveFragment.MSG_TICK:
		{
			// Update timer
			String timeString = CommandBuilder.formatTime(fragment.elapsedSeconds);
			fragment.timeText.setText(timeString);
			break;
		}
		case LiveFragment.MSG_STOP:
		{
			// Clear waves
			fragment.visualizer.clearWave();

			// Stop the timer
			fragment.stopTimer();

			// Init text
			fragment.timeText.setText("00:00:00");
			break;
		}
		}
	}

}
