package com.telvitor.ble_light_mn.fragment;

import com.telvitor.ble_light_mn.adapter.LightEmptyListener;

/**
 * Updater for group grid view.
 */
class GroupCountWatcher implements LightEmptyListener
{
	// Outer class instance
	final LightFragment fragment;


	/**
	 * Listener constructor.
	 * 
	 * @param instance
	 */
	GroupCountWatcher(LightFragment instance)
	{
		fragment = instance;
	}


	@Override
	public void onEmpty()
	{
		// Leave edit mode when the group adapter holds a single item
		if (fragment.groupAdapter.getCount() == 1)
		{
			fragment.toggleEditMode();
		}
	}

}
