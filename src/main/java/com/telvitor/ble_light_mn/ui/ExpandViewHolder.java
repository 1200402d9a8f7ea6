/*
 * Row view cache holding the checkbox that ExpandChildAdapter binds again on reuse.
 */
package com.telvitor.ble_light_mn.ui;

import android.widget.CheckBox;

class ExpandViewHolder {
  final ExpandChildAdapter adapter;
  CheckBox checkBox;

  ExpandViewHolder(ExpandChildAdapter adapter) {
    this.adapter = adapter;
  }
}
