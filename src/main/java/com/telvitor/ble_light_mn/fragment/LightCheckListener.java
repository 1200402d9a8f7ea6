/*
 * Copies a light row's checkbox state into its LightEntity. The change stays in memory until the
 * dialog's confirm button writes every light's scene flag through LightDao.
 */
package com.telvitor.ble_light_mn.fragment;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.telvitor.ble_light_mn.entity.LightEntity;

class LightCheckListener implements OnCheckedChangeListener 
{
	final SceneLightAdapter adapter;
	
	private final LightEntity entity;
	
	LightCheckListener(final SceneLightAdapter sceneLightAdapter, final LightEntity e)
	{
		this.adapter = sceneLightAdapter;
		this.entity = e;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		entity.setEnableScene(isChecked);
	}
}
