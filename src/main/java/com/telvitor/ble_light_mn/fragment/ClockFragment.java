/*
 * Shows the stored clock entries in a list, read from ClockDao into a ClockListAdapter when the
 * view is created. Helper listeners in this package work on the fragment's package-private adapter
 * and editToggle fields: a row tap opens the editor, the toggle flips edit mode, and an empty list
 * turns the toggle off and disables it. A static ClockHandler, replaced on every onCreateView,
 * lets other screens ask for the newest clock to be added or for the whole list to be reloaded. A
 * local broadcast receiver passes device deletions and renames on to the adapter.
 */
package com.telvitor.ble_light_mn.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.telvitor.ble_light_mn.MainActivity;
import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.adapter.ClockListAdapter;
import com.telvitor.ble_light_mn.database.ClockDao;
import com.telvitor.ble_light_mn.entity.ClockEntity;
import com.telvitor.ble_light_mn.ui.ClockAddActivity;

import java.util.List;

@SuppressLint("ValidFragment")
public class ClockFragment extends Fragment implements OnClickListener 
{
	/**
	 * Static so code outside this fragment can post to it through getHandler; it points at the
	 * fragment that most recently ran onCreateView and is null before the first one.
	 */
	public static ClockHandler handler;
	
	private Button menuButton;
	private Button addButton;
	
	ToggleButton editToggle;
	
	private ListView clockListView;
	
	ClockListAdapter adapter;
	
	private List clockList;
	
	private LocalBroadcastManager localBroadcastManager;
	private final BroadcastReceiver receiver = new ClockReceiver(this);
	
	public static ClockHandler getHandler()
	{
		return handler;
	}
	
	/**
	 * ClockReceiver handles exactly these two actions, so an action added here needs a matching
	 * branch there.
	 */
	private IntentFilter createFilter()
	{
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.telvitor.ble_light.adapter.LightGridViewAdapter.ACTION_DELETE_DEVICE");
		filter.addAction("com.telvitor.ble_light_mn.ui.LightControlActivity.ACTION_NAME_CHANGED");

		return filter;
	}
	
	/**
	 * Replaces the adapter's whole list with a fresh read of every stored clock; ClockHandler
	 * calls it for message 1002.
	 */
	public void reloadClocks()
	{
		final ClockDao dao = new ClockDao(getActivity());
		List list = dao.getAllClocks();
		adapter.setClocks(list);
		dao.close();
	}
	
	/**
	 * Appends only the entry getLastClock returns, for message 1001. The edit toggle is re-enabled
	 * because the list now holds at least one row, undoing ClockListListener.onEmpty.
	 */
	public void refreshClock()
	{
		final ClockDao dao = new ClockDao(getActivity());
		final ClockEntity entity = dao.getLastClock();

		adapter.addClock(entity);
		editToggle.setEnabled(true);
		
		dao.close();
	}
	
	/**
	 * setChecked fires ClockEditCheckListener only when the state actually changes, so this leaves
	 * edit mode and redraws only if edit mode was on.
	 */
	public void uncheckEdit()
	{
		editToggle.setChecked(false);
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		case R.id.clock_btn_menu:
			((MainActivity)getActivity()).getMenu().toggle();
			break;
		case R.id.clock_btn_add:
			// Edit mode is left before the add screen opens.
			uncheckEdit();
			Intent intent = new Intent(getActivity(), ClockAddActivity.class);
			startActivity(intent);
			break;
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		localBroadcastManager.registerReceiver(receiver, createFilter());
		
		// Replaced on each view creation, so messages posted through getHandler reach this
		// instance.
		handler = new ClockHandler(this);
		
		View view = inflater.inflate(R.layout.fragment_clock, null);
		
		menuButton = (Button) view.findViewById(R.id.clock_btn_menu);
		addButton = (Button) view.findViewById(R.id.clock_btn_add);
		menuButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		
		clockListView = (ListView) view.findViewById(R.id.clock_listview);
		
		final ClockDao dao = new ClockDao(getActivity());
		clockList = dao.getAllClocks();
		dao.close();
		
		adapter = new ClockListAdapter(getActivity(), clockList, false);
		adapter.setEmptyListener(new ClockListListener(this));
		clockListView.setAdapter(adapter);
		clockListView.setOnItemClickListener(new ClockItemClickListener(this));
		
		editToggle = (ToggleButton) view.findViewById(R.id.clock_btn_edit);
		editToggle.setOnCheckedChangeListener(new ClockEditCheckListener(this));
		
		// The toggle starts enabled only when there is at least one clock; afterwards refreshClock
		// and ClockListListener keep it in step.
		if (adapter.getCount() > 0)
		{
			editToggle.setEnabled(true);
		}
		else
		{
			editToggle.setEnabled(false);
		}
		
		return view;
	}
	
	@Override
	public void onDestroy() 
	{
		// Unregistered before the adapter is set to null, so ClockReceiver cannot be called with a
		// null adapter afterwards.
		localBroadcastManager.unregisterReceiver(receiver);
		localBroadcastManager = null;
		
		adapter = null;
		
		super.onDestroy();
	}
}
