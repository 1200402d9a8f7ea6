/*
 * Opens ClockEditActivity for the tapped row, passing that row's ClockEntity as a Parcelable in
 * the intent extras.
 */
package com.telvitor.ble_light_mn.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.telvitor.ble_light_mn.entity.ClockEntity;
import com.telvitor.ble_light_mn.ui.ClockEditActivity;

class ClockItemClickListener implements OnItemClickListener
{
	final ClockFragment fragment;
	
	ClockItemClickListener(final ClockFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, 
			int position, long id) 
	{
		// The position comes from the list view, so it indexes the adapter's current list.
		ClockEntity entity = fragment.adapter.getClock(position);
		
		Intent intent = new Intent(fragment.getActivity(), ClockEditActivity.class);
		Bundle bundle = new Bundle();
		// The key "ClockEntity" must match the key the edit screen uses to read the entity back.
		bundle.putParcelable("ClockEntity", entity);
		intent.putExtras(bundle);
		fragment.startActivity(intent);
	}
}
