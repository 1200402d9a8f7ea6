package com.telvitor.ble_light_mn.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.database.GroupDao;
import com.telvitor.ble_light_mn.entity.GroupEntity;
import com.telvitor.ble_light_mn.ui.LightControlActivity;

import java.util.List;

/**
 * Item click listener for group grid.
 */
class GroupItemClickListener implements OnItemClickListener
{
	// Outer class instance
	final LightFragment fragment;


	/**
	 * Listener constructor.
	 * 
	 * @param instance
	 */
	GroupItemClickListener(LightFragment instance)
	{
		fragment = instance;
	}


	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id)
	{
		// Get group object and pass it to light control activity
		GroupEntity group = (GroupEntity) fragment.groupAdapter.getItem(pos);

		// Query database, set the group's lights property
		GroupDao dao = new GroupDao(fragment.getActivity());
		// Members are looked up by group name, not id, so two groups with the same name share one
		// list.
		List<String> macs = dao.getGroupMacs(group.getGroupName());
		dao.close();

		// A group with no lights only shows a toast and never opens the control screen.
		if ((macs != null) && (macs.size() > 0))
		{
			// Update group's light list
			group.setLightList(macs);

			// Start control activity
			Intent intent = new Intent(fragment.getActivity(), LightControlActivity.class);
			
			// 1 marks a group for LightControlActivity. Light clicks send 0.
			intent.putExtra("light_or_group", 1);
			intent.putExtra(GroupEntity.class.getName(), group);
			
			fragment.startActivity(intent);
		}
		else
		{
			Toast.makeText(fragment.getActivity(), R.string.light_group_empty, Toast.LENGTH_LONG).show();
		}
	}

}
