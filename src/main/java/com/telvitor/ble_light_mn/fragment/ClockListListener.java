/*
 * When the adapter reports that its clock list is empty, leaves edit mode and disables the edit
 * toggle until refreshClock enables it again.
 */
package com.telvitor.ble_light_mn.fragment;

import com.telvitor.ble_light_mn.adapter.ClockEmptyListener;

class ClockListListener implements ClockEmptyListener
{
	final ClockFragment fragment;
	
	ClockListListener(final ClockFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onEmpty() 
	{
		fragment.editToggle.setChecked(false);
		fragment.editToggle.setEnabled(false);
	}
}
