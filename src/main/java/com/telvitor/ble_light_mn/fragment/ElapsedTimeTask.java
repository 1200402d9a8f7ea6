package com.telvitor.ble_light_mn.fragment;

import java.util.TimerTask;

/**
 * The timer task for elapsed time.
 */
class ElapsedTimeTask extends TimerTask
{
	// Outer class instance
	final LiveFragment fragment;


	/**
	 * Timer task constructor.
	 * 
	 * @param instance
	 * Outer class instance
	 */
	ElapsedTimeTask(LiveFragment instance)
	{
		super();
		fragment = instance;
	}


	@Override
	public void run()
	{
		// Incremented before the message is sent, so the handler shows the new count.
		fragment.elapsedSeconds++;
		fragment.handler.sendEmptyMessage(LiveFragment.MSG_TICK);
	}

}
