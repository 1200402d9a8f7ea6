/*
 * Caches one scene tile's icon, label, background and delete button so SceneAdapter.getView skips
 * repeated view lookups on recycled tiles.
 */
package com.telvitor.ble_light_mn.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewHolder {
	final SceneAdapter adapter;
	
	public ViewHolder(SceneAdapter adapter){
		this.adapter = adapter;
		icon = null;
		nameView = null;
		
	}
	
	ImageView icon;
	TextView nameView;
	RelativeLayout background;
	Button deleteButton;
}
