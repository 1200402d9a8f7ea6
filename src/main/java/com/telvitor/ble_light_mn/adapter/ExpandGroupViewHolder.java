/*
 * Caches the name label and the add and delete buttons of an inflated group row, reused through
 * the view's tag.
 */
package com.telvitor.ble_light_mn.adapter;

import android.widget.Button;
import android.widget.TextView;

class ExpandGroupViewHolder {
    Button addButton;
    Button deleteButton;
    TextView nameView;
    final GroupExpandAdapter adapter;

    ExpandGroupViewHolder(GroupExpandAdapter adp){
        this.adapter = adp;
    }
}
