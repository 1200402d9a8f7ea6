/*
 * Caches a row's CheckBox for SceneLightAdapter; it is stored as the row view's tag so recycled
 * rows skip findViewById.
 */
package com.telvitor.ble_light_mn.fragment;

import android.widget.CheckBox;

class LightCheckHolder
{
	final SceneLightAdapter adapter;
	
	CheckBox checkBox;
	
	LightCheckHolder(final SceneLightAdapter sceneLightAdapter)
	{
		this.adapter = sceneLightAdapter;
	}
}
