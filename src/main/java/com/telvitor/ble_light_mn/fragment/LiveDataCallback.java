/*
 * Receives audio capture events and forwards them to the live screen and to the lamps. The
 * recorder is started from a background thread by StartCaptureTask, so start, data and stop events
 * are posted to the fragment's handler, which does the view work on its own thread. sendFrame
 * writes one music header to every connected GATT and then advances the fragment's shared
 * frameIndex.
 */
package com.telvitor.ble_light_mn.fragment;

import android.bluetooth.BluetoothGatt;
import android.os.Message;

import com.telvitor.ble_light_mn.service.BluetoothLeService;
import com.telvitor.ble_light_mn.util.AudioDataCallback;
import com.telvitor.ble_light_mn.util.CommandBuilder;
import com.telvitor.ble_light_mn.util.GattHelper;

/**
 * Audio data callback interface.
 */
class LiveDataCallback implements AudioDataCallback
{
	// Outer class instance
	final LiveFragment fragment;
	
	
	/**
	 * Callback constructor.
	 * 
	 * @param instance
	 * Live fragment instance
	 */
	LiveDataCallback(LiveFragment instance)
	{
		super();
		fragment = instance;
	}


	@Override
	public void onCaptureStopped()
	{
		// Capture stop
		fragment.handler.sendEmptyMessage(LiveFragment.MSG_STOP);
	}


	@Override
	public void onAudioData(byte[] samples)
	{
		// Update visualizer when data changed
		Message msg = new Message();
		// The sample array itself travels in msg.obj; LiveHandler casts it back to byte[] for the
		// visualizer.
		msg.what = LiveFragment.MSG_DATA;
		msg.obj = samples;

		fragment.handler.sendMessage(msg);
	}


	@Override
	public void sendFrame(int startOffset, int size)
	{
		// The value length is four more than the frame size, for example size 16 gives 20.
		int valueLength = size + 4;
		byte[] header = CommandBuilder.buildMusicCommand(fragment.frameIndex,
											startOffset, valueLength);

		for (BluetoothGatt gatt : BluetoothLeService.gattConnections)
		{
			if (gatt != null)
			{
				// The same header goes to each non-null connection, so every lamp gets the same
				// frame index.
				GattHelper.writeCommand(gatt, header, 1);
			}
		}

		// Cycle the frame index from 0 to 6
		if (fragment.frameIndex >= 6)
		{
			// After 6 it wraps to 0, giving the seven-step sequence 0, 1, ..., 6, 0.
			fragment.frameIndex = 0;
		}
		else
		{
			fragment.frameIndex++;
		}
	}


	@Override
	public void onCaptureStarted()
	{
		// Capture start
		fragment.handler.sendEmptyMessage(LiveFragment.MSG_START);
	}

}
