/*
 * Switches the clock list adapter into or out of edit mode as the edit toggle is checked or
 * unchecked, then calls notifyDataSetChanged so every visible row is redrawn in the new mode.
 */
package com.telvitor.ble_light_mn.fragment;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class ClockEditCheckListener implements OnCheckedChangeListener
{
	final ClockFragment fragment;
	
	ClockEditCheckListener(final ClockFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		if (isChecked)
		{
			fragment.adapter.setEditMode(true);
			fragment.adapter.notifyDataSetChanged();
		}
		else
		{
			fragment.adapter.setEditMode(false);
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
