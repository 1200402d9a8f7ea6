/*
 * On a tap, makes the tapped DeviceEntity's channel the scene fragment's mode, calls
 * sendBrightness, and then marks that row as selected in the scene adapter.
 */
package com.telvitor.ble_light_mn.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.telvitor.ble_light_mn.entity.DeviceEntity;

class SceneItemClickListener implements OnItemClickListener
{
	final SceneFragment fragment;
	
	SceneItemClickListener(SceneFragment sceneFragment)
	{
		this.fragment = sceneFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, 
			int position, long id) 
	{
		DeviceEntity entity = (DeviceEntity) fragment.sceneAdapter.getItem(position);
		fragment.mode = entity.getChannel();
		fragment.sendBrightness();
		fragment.sceneAdapter.selectPosition(position);
	}
}
