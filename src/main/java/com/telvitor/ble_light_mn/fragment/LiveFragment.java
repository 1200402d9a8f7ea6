/*
 * Shows a live audio visualizer and an elapsed-time clock. Checking the toggle starts capture on a
 * new thread, and unchecking it releases the recorder. Capture callbacks go through
 * LiveDataCallback to LiveHandler, which starts the timer, draws waves, shows the time, and on
 * stop clears the wave and resets the clock. ElapsedTimeTask counts seconds on the Timer thread
 * and posts a tick for each one. Several fields are package-visible because those helper classes
 * read and write them.
 */
package com.telvitor.ble_light_mn.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telvitor.ble_light_mn.MainActivity;
import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.util.AudioDataCallback;
import com.telvitor.ble_light_mn.util.AudioRecorder;
import com.telvitor.ble_light_mn.view.VisualizerView;

import java.util.Timer;

/**
 * Live fragment display visualizer.
 */
public class LiveFragment extends Fragment implements OnClickListener
{
	// ----------Tag----------
	private final String tag = "LiveFragment";

	
	// ----------Components----------
	private ToggleButton liveToggle;
	/**
	 * LiveHandler writes to both views when messages arrive.
	 */
	VisualizerView visualizer;
	TextView timeText;

	
	// -----Handler Messages-----
	static final int MSG_START = 0;
	/**
	 * These are the msg.what codes that LiveHandler switches on.
	 */
	static final int MSG_DATA = 1;
	static final int MSG_TICK = 2;
	static final int MSG_STOP = 3;


	// ---------Variables---------
	int frameIndex;
	/**
	 * This is incremented on the Timer thread and read on the handler thread. It is reset to 0
	 * only when a new timer starts.
	 */
	int elapsedSeconds;
	/**
	 * A null value means no timer is running; startTimer and stopTimer rely on this.
	 */
	private Timer timer;
	private final int TICK_INTERVAL_MS = 1000;


	// ----------Listeners----------
	@SuppressLint("HandlerLeak")
	Handler handler = new LiveHandler(this);
	/**
	 * StartCaptureTask hands this to AudioRecorder.startCapture.
	 */
	final AudioDataCallback dataCallback = new LiveDataCallback(this);

	
	/**
	 * Init views.
	 * 
	 * @param view
	 * The view instance.
	 */
	private void initViews(View view)
	{
		// Get components instance
		liveToggle = (ToggleButton) view.findViewById(R.id.live_tBtn);
		timeText = (TextView) view.findViewById(R.id.live_txt_time);
		visualizer = (VisualizerView) view.findViewById(R.id.visualizerView1);
		visualizer.resetPaint();
		
		Button menuButton = (Button) view.findViewById(R.id.live_btn_menu);
		menuButton.setOnClickListener(this);

		liveToggle.setOnCheckedChangeListener(new LiveToggleListener(this));
	}


	/**
	 * Start elapsed timer.
	 */
	final void startTimer()
	{
		// The guard makes a repeated start message harmless: no second timer is created and the
		// count is not reset.
		if (timer == null)
		{
			timer = new Timer();
			elapsedSeconds = 0;

			// The first tick comes after 1000 ms and then one every 1000 ms, so after three ticks
			// elapsedSeconds is 3.
			timer.schedule(new ElapsedTimeTask(this),
							TICK_INTERVAL_MS, TICK_INTERVAL_MS);
		}
	}


	/**
	 * Stop elapsed timer.
	 */
	final void stopTimer()
	{
		if (timer != null)
		{
			timer.cancel();
			// A cancelled Timer cannot schedule again, so it is cleared and the next startTimer
			// builds a new one.
			timer = null;
		}
	}


	/**
	 * Turn off toggle button.
	 */
	public void turnOff()
	{
		// Unchecking a checked toggle fires LiveToggleListener, which releases the recorder.
		liveToggle.setChecked(false);
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.live_btn_menu:
			// Toggle main menu
			((MainActivity) getActivity()).getMenu().toggle();
			break;
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
								Bundle savedInstanceState)
	{
		// Inflate fragment view
		View view = inflater.inflate(R.layout.fragment_live, container, false);

		// Init views
		initViews(view);

		// Return view instance
		return view;
	}


	@Override
	public void onDestroy()
	{
		// The recorder is released and the timer stopped here even if the toggle is still on.
		super.onDestroy();

		// Release audio recorder
		AudioRecorder.release();

		// Stop timer
		stopTimer();

		Log.e(tag, "onDestroy()");
	}


	@Override
	public void onPause()
	{
		super.onPause();
		// Pausing only logs; capture and the timer keep running.
		Log.w(tag, "onPause()");
	}

}
