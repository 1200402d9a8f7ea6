/*
 * Supplies grid tiles for a list of DeviceEntity scenes, drawing each tile's icon, label and
 * highlight in getView and reusing inflated views through ViewHolder tags. The scene list and
 * context are package-visible so DeleteClickListener can remove a scene from both the database and
 * the list and then refresh the grid. Selection lives on the entities themselves and is changed
 * through selectPosition. Delete mode is only a flag read while binding, so toggling it takes
 * effect on the next redraw, since setDeleteMode does not notify.
 */
package com.telvitor.ble_light_mn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.entity.DeviceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter over DeviceEntity items used as scenes; the channel (1 to 26) picks the icon and
 * label, and the selected flag marks the highlighted tile.
 */
public class SceneAdapter extends BaseAdapter {

	/**
	 * Package-visible so DeleteClickListener can build a SceneDao from it; also used here for
	 * inflating tiles and reading the scene strings.
	 */
	Context context;
	/**
	 * Raw list of DeviceEntity items; every read casts to DeviceEntity, so an element of any other
	 * type fails with a ClassCastException when it is bound or selected.
	 */
	List scenes;

	/**
	 * Read only inside getView; changing it, directly or through the setter, does not redraw any
	 * tiles by itself.
	 */
	public boolean deleteMode = false;
	
	public SceneAdapter(Context context) {
		this.context = context;
		scenes = new ArrayList();

	}

	/**
	 * Marks exactly one item as selected and clears the rest; a position outside 0..size-1 clears
	 * every highlight.
	 */
	public void selectPosition(int position) {
		// Example: with three items and position 1, items 0 and 2 are cleared and only item 1 ends
		// up selected.
		for(int i = 0 ; i<scenes.size();i++){
			if(position == i){
				((DeviceEntity) scenes.get(i)).setSelected(true);
			}else{
				((DeviceEntity) scenes.get(i)).setSelected(false);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Skips a device the list already contains by equals; no notifyDataSetChanged is called, so
	 * the grid shows the new tile only after something else refreshes it.
	 */
	public void addScene(DeviceEntity device) {
		if (!scenes.contains(device)) {
			scenes.add(device);
		}
	}

	/**
	 * Empties the old list object in place and then adopts the caller's list itself, not a copy,
	 * so later changes made through either reference reach the grid data; nothing is redrawn here.
	 */
	public void setScenes(List scenese) {
		scenes.clear();
		scenes = scenese;
	}
	
	public void setDeleteMode(boolean bDelete){
		deleteMode = bDelete;
	}
	
	public boolean getDeleteMode(){
		return deleteMode;
	}

	@Override
	public int getCount() {
		return scenes.size();
	}

	@Override
	public Object getItem(int position) {
		return scenes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id shifts whenever an earlier scene is
		// deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up only for a freshly inflated tile; a recycled tile reuses the
		// holder stored in its tag, so every field below has to be reset on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_scene, parent, false);
			holder = new ViewHolder(this);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_scene_iv_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_scene_tv_name);
			holder.background = (RelativeLayout) convertView.findViewById(R.id.item_scene_bg);
			holder.deleteButton = (Button) convertView.findViewById(R.id.item_scene_btn_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// position must lie in 0..getCount()-1; List.get throws otherwise.
		DeviceEntity entity = (DeviceEntity) scenes.get(position);
		// Default label; channels 1 to 26 overwrite it with a string resource, while any other
		// channel, such as 27, keeps the device key as its label.
		holder.nameView.setText(entity.getDeviceKey());
		// Each channel n from 1 to 26 maps to the two-digit drawable scene_n and the string
		// scene_text_n on a transparent icon background; e.g. channel 7 gets scene_07 and
		// scene_text_7.
		switch(entity.getChannel()){
			case 1:
				holder.icon.setImageResource(R.drawable.scene_01);
				holder.icon.setBackgroundResource(R.drawable.transparency);
				holder.nameView.setText(context.getString(R.string.scene_text_1));
				break;
			case 2:
				holder.icon.setImageResource(R.drawable.scene_02);
				holder.icon.setBackgroundResource(R.drawable.transparency);
				holder.nameView.setText(context.getString(R.string.scene_text_2));
				break;
			case 3:
				holder.icon.setImageResource(R.drawable.scene_03);
				holder.icon.setBackgroundResource(R.drawable.transparency);
				holder.nameView.setText(context.getString(R.string.scene_text_3));
				break;
			case 4:
				holder.icon.setImageResource(R.drawable.scene_04);
				holder.icon.setBackgroundResource(R.drawable.transparency);
				holder.nameView.setText(context.getString(R.string.scene_text_4));
				break;
							
			case 5:
				holder.icon.setImageResource(R.drawable.scene_05);
				holder.icon.setBackgroundResource(R.drawable.transparency);
				holder.nameView.setText(context.getString(R.string.scene_text_5));
				break;
			case 6:
				holder.icon.setImageResource(R.drawable.scene_06);
				holder.icon.setBackgroundResource(R.drawable.transparency);
				holder.nameView.setText(context.getString(R.string.scene_text_6));
				break;
			case 7:
				holder.icon.setImageResource(R.drawable.scene_07);
				holder.icon.setBackgroundResource(R.drawable.transparency);
				holder.nameView.setText(context.getString(R.string.scene_text_7));
				break;
			case 8:
				holder.icon.setImageResource(R.drawable.scene_08);
				holder.icon.setBackgroundResource(R.drawable.transparency);
				holder.nameView.setText(context.getString(R.string.scene_text_8));
				break;
			case 9:
				holder.icon.setImageResource(R.drawable.scene_09);
				holder.icon.setBackgroundResource(R.drawable.transparency);
				holder.nameView.setText(context.getString(R.string.scene_text_9));
				break;
			case 10:
				holder.icon.setImageResource(R.drawable.scene_10);
				holder.icon.setBackgroundResource(R.drawable.transparency);
				holder.nameView.setText(context.getString(R.string.scene_text_10));
				break;
			
			case 11:
				holder.icon.setImageResource(R.drawable.scene_11);
				holder.icon.setBackgroundResource(R.drawable.transparency);
				holder.nameView.setText(context.getString(R.string.scene_text_11));
				break;
			case 12:
				holder.icon.setImageResource(R.drawable.scene_12);
				holder.icon.setBackgroundResource(R.drawable.transparency);
				holder.nameView.setText(context.getString(R.string.scene_text_12));
				break;
			case 13:
				holder.icon.setImageResource(R.drawable.scene_13);
				holder.icon.setBackgroundResource(R.drawable.transparency);
				holder.nameView.setText(context.getString(R.string.scene_text_13));
				break;
			case 14:
				holder.icon.setImageResource(R.drawable.scene_14);
				holder.icon.setBackgroundResource(R.drawable.transparency);
				holder.nameView.setText(context.getString(R.string.scene_text_14));
				break;			
			case 15:
				holder.icon.setImageResource(R.drawable.scene_15);
				holder.icon.setBackgroundResource(R.drawable.transparency);
				holder.nameView.setText(context.getString(R.string.scene_text_15));
				break;
			case 16:
				holder.icon.setImageResource(R.drawable.scene_16);
				holder.icon.setBackgroundResource(R.drawable.transparency);
				holder.nameView.setText(context.getString(R.string.scene_text_16));
				break;
			case 17:
				holder.icon.setImageResource(R.drawable.scene_17);
				holder.icon.setBackgroundResource(R.drawable.transparency);
				holder.nameView.setText(context.getString(R.string.scene_text_17));
				break;
			case 18:
				holder.icon.setImageResource(R.drawable.scene_18);
				holder.icon.setBackgroundResource(R.drawable.transparency);
				holder.nameView.setText(context.getString(R.string.scene_text_18));
				break;
			case 19:
				holder.icon.setImageResource(R.drawable.scene_19);
				holder.icon.setBackgroundResource(R.drawable.transparency);
				holder.nameView.setText(context.getString(R.string.scene_text_19));
				break;
			case 20:
				holder.icon.setImageResource(R.drawable.scene_20);
				holder.icon.setBackgroundResource(R.drawable.transparency);
				holder.nameView.setText(context.getString(R.string.scene_text_20));
				break;
			
			case 21:
				holder.icon.setImageResource(R.drawable.scene_21);
				holder.icon.setBackgroundResource(R.drawable.transparency);
				holder.nameView.setText(context.getString(R.string.scene_text_21));
				break;
			case 22:
				holder.icon.setImageResource(R.drawable.scene_22);
				holder.icon.setBackgroundResource(R.drawable.transparency);
				holder.nameView.setText(context.getString(R.string.scene_text_22));
				break;
			case 23:
				holder.icon.setImageResource(R.drawable.scene_23);
				holder.icon.setBackgroundResource(R.drawable.transparency);
				holder.nameView.setText(context.getString(R.string.scene_text_23));
				break;
			case 24:
				holder.icon.setImageResource(R.drawable.scene_24);
				holder.icon.setBackgroundResource(R.drawable.transparency);
				holder.nameView.setText(context.getString(R.string.scene_text_24));
				break;			
			case 25:
				holder.icon.setImageResource(R.drawable.scene_25);
				holder.icon.setBackgroundResource(R.drawable.transparency);
				holder.nameView.setText(context.getString(R.string.scene_text_25));
				break;
			case 26:
				holder.icon.setImageResource(R.drawable.scene_26);
				holder.icon.setBackgroundResource(R.drawable.transparency);
				holder.nameView.setText(context.getString(R.string.scene_text_26));
				break;
			
		}

		// Both branches set a background because a recycled tile may still carry the other one.
		if(entity.isSelected() ){
			
			holder.background.setBackgroundResource(R.drawable.item_scene_form33);
		}else{
			holder.background.setBackgroundResource(R.drawable.item_scene_white);
		}
		
		// Only custom scenes (channel 27) offer deletion; every other case hides the button so
		// recycled views never show a stale one.
		if(deleteMode){
			if(((DeviceEntity) scenes.get(position)).getChannel() == 27){
				holder.deleteButton.setVisibility(View.VISIBLE);
			}else{
				holder.deleteButton.setVisibility(View.GONE);
			}
		}
		else{
			holder.deleteButton.setVisibility(View.GONE);
		}
		// A new listener tied to this position replaces the recycled tile's old one on every bind,
		// so a click always deletes the item currently shown in that tile.
		holder.deleteButton.setOnClickListener(new DeleteClickListener(this,position));
		
		return convertView;
	}

}
