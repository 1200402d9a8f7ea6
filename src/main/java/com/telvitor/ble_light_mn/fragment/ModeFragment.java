/*
 * Builds the sliding menu as a plain ListView filled by MenuAdapter. Item clicks go to a
 * ModeItemClickListener that is given this fragment and its selectedPosition field.
 */
package com.telvitor.ble_light_mn.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telvitor.ble_light_mn.adapter.MenuAdapter;

/**
 * The sliding menu: one row per page.
 */
public class ModeFragment extends Fragment
{
	// Position of the page shown now
	int selectedPosition;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The list is created in code, so no layout file is inflated.
		ListView listView = new ListView(getActivity());
		listView.setAdapter(new MenuAdapter(getActivity()));
		listView.setOnItemClickListener(new ModeItemClickListener(this));
		return listView;
	}

}
