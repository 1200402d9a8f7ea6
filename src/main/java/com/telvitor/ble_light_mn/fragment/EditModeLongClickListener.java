package com.telvitor.ble_light_mn.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

/**
 * Listener class for entering or exiting edit mode.
 */
class EditModeLongClickListener implements OnItemLongClickListener
{
	// Outer class instance
	final LightFragment fragment;


	/**
	 * Listener constructor.
	 * 
	 * @param instance
	 */
	EditModeLongClickListener(LightFragment instance)
	{
		fragment = instance;
	}


	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int pos, long id)
	{
		// Each long click on either grid flips edit mode, entering or leaving it.
		fragment.toggleEditMode();
		// Returning true consumes the long click, so no item click follows it.
		return true;
	}

}
