/*
 * List adapter for the password-setting screen. It keeps its own list of LightEntity rows and a
 * list of MACs marked as reset, and shows each row as the light's name, with a done suffix
 * appended when that row's MAC is marked.
 */
package com.telvitor.ble_light_mn.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.entity.LightEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class PwLightListAdapter extends BaseAdapter {

  final PwSetActivity activity;
  private List items = new ArrayList();
  private LayoutInflater inflater;
  /**
   * MACs of the lights whose password was reset here; their rows carry a mark.
   */
  private List resetMacs = new ArrayList();

  public PwLightListAdapter(PwSetActivity activity) {
    this.activity = activity;
    inflater = activity.getLayoutInflater();
  }

  /**
   * Duplicates are skipped through contains, which relies on LightEntity.equals. No refresh
   * happens here, so the caller must call notifyDataSetChanged.
   */
  public void addLight(LightEntity light) {
    if (!items.contains(light))
      items.add(light);
  }

  /**
   * Every entry whose MAC matches is removed through the iterator, which allows removal during the
   * loop. The list is refreshed after each removal.
   */
  public void removeLight(String mac) {
    for (Iterator i = items.iterator(); i.hasNext(); ) {
      LightEntity light = (LightEntity) i.next();
      if (light.getMacAddress().equals(mac)) {
        i.remove();
        notifyDataSetChanged();
      }
    }
  }

  /**
   * A MAC is stored at most once. The list is refreshed even when the MAC was already marked.
   */
  public void markReset(String mac) {
    if (!resetMacs.contains(mac))
      resetMacs.add(mac);
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int pos) {
    return items.get(pos);
  }

  @Override
  public long getItemId(int pos) {
    return pos;
  }

  @Override
  public View getView(final int pos, View v, ViewGroup parent) {

    PwLightViewHolder viewHolder;

    if (v == null) {
      viewHolder = new PwLightViewHolder();
      v = inflater.inflate(R.layout.item_pw_set, null);
      viewHolder.nameView = (TextView) v.findViewById(R.id.txt_name);
      v.setTag(viewHolder);
    } else {
      viewHolder = (PwLightViewHolder) v.getTag();
    }

    LightEntity light = (LightEntity) items.get(pos);
    viewHolder.nameView.setText(light.getName());
    if (resetMacs.contains(light.getMacAddress()))
      viewHolder.nameView.append(activity.getString(R.string.setting_pw_reset_done));
    return v;
  }
}
