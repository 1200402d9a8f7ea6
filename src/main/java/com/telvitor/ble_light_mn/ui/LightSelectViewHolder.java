/*
 * Row view cache holding the name view that LightSelectAdapter reuses through the row's tag.
 */
package com.telvitor.ble_light_mn.ui;

import android.widget.TextView;

class LightSelectViewHolder {
  final LightSelectAdapter owner;
  TextView nameView;

  LightSelectViewHolder(LightSelectAdapter owner) {
    this.owner = owner;
  }
}
