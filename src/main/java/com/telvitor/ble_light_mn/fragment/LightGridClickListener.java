package com.telvitor.ble_light_mn.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.telvitor.ble_light_mn.entity.LightEntity;
import com.telvitor.ble_light_mn.ui.LightControlActivity;

/**
 * Item click listener for light grid.
 */
class LightGridClickListener implements OnItemClickListener
{
	// Outer class instance
	final LightFragment fragment;


	/**
	 * Listener constructor.
	 * 
	 * @param instance
	 */
	LightGridClickListener(LightFragment instance)
	{
		fragment = instance;
	}


	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id)
	{
		// Get light object and pass it to light control activity
		LightEntity le = (LightEntity) fragment.lightAdapter.getItem(pos);
		Intent intent = new Intent(fragment.getActivity(), LightControlActivity.class);
		
		// 0 marks a single light for LightControlActivity. Group clicks send 1.
		intent.putExtra("light_or_group", 0);
		// The light is keyed by its class name, and the receiving activity must read it with that
		// same key.
		intent.putExtra(LightEntity.class.getName(), le);
		
		fragment.startActivity(intent);
	}

}
