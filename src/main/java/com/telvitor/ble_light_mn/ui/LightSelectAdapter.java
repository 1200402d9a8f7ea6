/*
 * Adapter that lists a LightSelectDialog's lights by name. It reads the dialog's devices list
 * directly, so the row count is that list's size and each row shows the LightEntity at the same
 * index.
 */
package com.telvitor.ble_light_mn.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.entity.LightEntity;

/**
 * 灯选择列表适配器。
 */
public class LightSelectAdapter extends BaseAdapter{
  final LightSelectDialog dialog;

  public LightSelectAdapter(LightSelectDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public int getCount() {
    return dialog.devices.size();
  }

  @Override
  public Object getItem(int position) {
    return dialog.devices.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int pos, View v, ViewGroup parent) {

    // Building any row hides the dialog's no-device text; nothing here shows it again.
    dialog.emptyView.setVisibility(View.GONE);

    LightSelectViewHolder viewHolder;
    // A new row is inflated only when there is no view to reuse; otherwise the holder stored in
    // the view's tag is used.
    if(v == null){
      viewHolder = new LightSelectViewHolder(this);
      v = LayoutInflater.from(dialog.context).inflate(R.layout.item_password_set, parent, false);
      viewHolder.nameView = (TextView) v.findViewById(R.id.password_set_light_name);
      v.setTag(viewHolder);
    }else{
      viewHolder = (LightSelectViewHolder) v.getTag();
    }
    viewHolder.nameView.setText(((LightEntity) dialog.devices.get(pos)).getName());
    return v;
  }
}
