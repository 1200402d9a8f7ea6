/*
 * Lists the scene fragment's lights as checkboxes inside SceneLightSelectDialog. It reads the
 * fragment's lights list on every call instead of keeping its own, so changes to that list appear
 * after notifyDataSetChanged.
 */
package com.telvitor.ble_light_mn.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.entity.LightEntity;

class SceneLightAdapter extends BaseAdapter 
{
	final SceneLightSelectDialog dialog;
	
	SceneLightAdapter(SceneLightSelectDialog selectDialog)
	{
		this.dialog = selectDialog;
	}
	
	@Override
	public int getCount() 
	{
		return dialog.fragment.lights.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return dialog.fragment.lights.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Row ids are simply positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LightCheckHolder holder = null;
		
		// A new row is inflated only when no recycled view is offered; otherwise the holder is
		// read back from the view's tag.
		if (convertView == null)
		{
			holder = new LightCheckHolder(this);
			
			LayoutInflater inflater = LayoutInflater.from(dialog.fragment.getActivity());
			convertView = inflater.inflate(R.layout.item_expand_child, parent, false);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_expand_child_checkBox1);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (LightCheckHolder) convertView.getTag();
		}
		
		LightEntity entity = (LightEntity) dialog.fragment.lights.get(position);
		
		holder.checkBox.setText(entity.getName());
		// A recycled checkbox still carries the listener of the light it showed before. Removing
		// that listener first stops setChecked from writing this light's state into the other
		// light's entity.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(entity.isEnableScene());
		holder.checkBox.setOnCheckedChangeListener(new LightCheckListener(this, entity));
		
		return convertView;
	}
}
