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
		// Remove all views in group adapter, return into normal view
		if (fragment.groupAdapter.getCount() == 0)
		{
			fragment.toggleEditMode();
		}
	}

}
