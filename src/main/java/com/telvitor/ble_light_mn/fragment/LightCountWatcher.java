package com.telvitor.ble_light_mn.fragment;

import com.telvitor.ble_light_mn.adapter.GroupEmptyListener;

/**
 * Updater for light grid view.
 */
class LightCountWatcher implements GroupEmptyListener
{
	// Outer class instance
	final LightFragment fragment;
	

	/**
	 * Listener constructor.
	 * 
	 * @param instance
	 */
	LightCountWatcher(LightFragment instance)
	{
		fragment = instance;
	}


	@Override
	public void onEmpty()
	{
		// Remove all views in light adapter, return into normal view
		if (fragment.lightAdapter.getCount() == 0)
		{
			fragment.toggleEditMode();
		}
	}

}
