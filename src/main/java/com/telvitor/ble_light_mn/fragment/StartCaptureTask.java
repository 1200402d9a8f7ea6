package com.telvitor.ble_light_mn.fragment;

import com.telvitor.ble_light_mn.util.AudioRecorder;

/**
 * Start sound capturing task.
 */
class StartCaptureTask implements Runnable
{
	// Outer class instance
	final LiveFragment fragment;
	
	
	/**
	 * Task constructor.
	 * 
	 * @param instance
	 * Live fragment instance.
	 * 
	 */
	StartCaptureTask(LiveFragment instance)
	{
		super();
		fragment = instance;
	}


	@Override
	public void run()
	{
		// Callbacks for start, data and stop arrive on this thread and are passed to the handler.
		AudioRecorder.startCapture(fragment.dataCallback);

	}

}
