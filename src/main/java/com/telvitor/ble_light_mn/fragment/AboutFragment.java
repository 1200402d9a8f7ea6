/*
 * Shows the about screen, whose only wired control is a menu button that toggles the host
 * activity's menu.
 */
package com.telvitor.ble_light_mn.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telvitor.ble_light_mn.MainActivity;
import com.telvitor.ble_light_mn.R;

@SuppressLint("ValidFragment")
public class AboutFragment extends Fragment implements View.OnClickListener {

	private Button menuButton;

	@Override
	public void onClick(View v) {
		// The cast needs the fragment to be attached to a MainActivity; other view ids are
		// ignored.
		switch (v.getId()) {
		case R.id.about_btn_menu:
			((MainActivity) getActivity()).getMenu().toggle();
			break;
		}
	}

	@SuppressLint("InflateParams") 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root's XML layout params are not resolved against
		// the container.
		View view = inflater.inflate(R.layout.fragment_about, null);
		menuButton = (Button) view.findViewById(R.id.about_btn_menu);
		
		menuButton.setOnClickListener(this);
		return view;
	}

}
