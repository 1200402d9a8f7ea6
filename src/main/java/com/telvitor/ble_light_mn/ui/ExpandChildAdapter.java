/*
 * List adapter that shows each light of an AddLightDialog as a checkbox row labelled with the
 * light's name. Each row reads its checked state from the dialog's checkStates list by position,
 * so that list needs an entry for every light index. Every bind installs a fresh
 * ExpandCheckListener, which sends user toggles back into checkStates.
 */
package com.telvitor.ble_light_mn.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.entity.LightEntity;

public class ExpandChildAdapter extends BaseAdapter {
  final AddLightDialog host;

  public ExpandChildAdapter(AddLightDialog host) {
    this.host = host;
  }

  @Override
  public int getCount() {
    return host.lights.size();
  }

  @Override
  public Object getItem(int position) {
    return host.lights.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int pos, View v, ViewGroup parent) {
    ExpandViewHolder viewHolder;

    // A row is inflated only when no view is offered for reuse; otherwise the holder kept in the
    // view's tag saves the checkbox lookup.
    if (v == null) {
      viewHolder = new ExpandViewHolder(this);
      v = LayoutInflater.from(host.context).inflate(R.layout.item_expand_child, parent, false);
      viewHolder.checkBox = (CheckBox) v.findViewById(R.id.item_expand_child_checkBox1);
      v.setTag(viewHolder);
    } else {
      viewHolder = (ExpandViewHolder) v.getTag();
    }

    viewHolder.checkBox.setText(((LightEntity) host.lights.get(pos)).getName());
    // A recycled row's old listener is removed first, so setChecked below cannot write to the row
    // it was bound to.
    viewHolder.checkBox.setOnCheckedChangeListener(null);
    // Only 0 means unchecked; any other value, such as 1, shows the box checked.
    if (((Integer) host.checkStates.get(pos)).intValue() == 0) {
      viewHolder.checkBox.setChecked(false);
    } else {
      viewHolder.checkBox.setChecked(true);
    }
    // The listener is attached after setChecked, bound to this row.
    viewHolder.checkBox.setOnCheckedChangeListener(new ExpandCheckListener(this, pos));
    return v;
  }
}
