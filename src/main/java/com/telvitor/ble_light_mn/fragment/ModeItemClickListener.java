package com.telvitor.ble_light_mn.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.telvitor.ble_light_mn.MainActivity;

/**
 * Event listener for item click in mode fragment.
 */
class ModeItemClickListener implements OnItemClickListener
{
	// Outer class instance
	final ModeFragment fragment;


	/**
	 * Listener constructor.
	 * 
	 * @param instance
	 */
	ModeItemClickListener(ModeFragment instance)
	{
		fragment = instance;
	}


	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id)
	{
		/*
		 * Toggle the main menu and pass the previous and the new position
		 * to the activity.
		 */
		((MainActivity) fragment.getActivity()).getMenu().toggle();
		((MainActivity) fragment.getActivity()).selectMode(fragment.selectedPosition, pos);
		// Updated after selectMode, so the next click compares against this position.
		fragment.selectedPosition = pos;
	}

}
