/*
 * Flips the scene adapter's delete mode on a long press and redraws the list, but only when the
 * adapter holds more than 26 items. Returning true consumes the press in every case, so no item
 * click follows it.
 */
package com.telvitor.ble_light_mn.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

class SceneItemLongClickListener implements OnItemLongClickListener
{
	final SceneFragment fragment;
	
	SceneItemLongClickListener(SceneFragment sceneFragment)
	{
		this.fragment = sceneFragment;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) 
	{
		if (fragment.sceneAdapter.getCount() > 26)
		{
			if (fragment.sceneAdapter.getDeleteMode())
			{
				fragment.sceneAdapter.setDeleteMode(false);
			}
			else
			{
				fragment.sceneAdapter.setDeleteMode(true);
			}
			
			fragment.sceneAdapter.notifyDataSetChanged();
		}
		
		return true;
	}
}
