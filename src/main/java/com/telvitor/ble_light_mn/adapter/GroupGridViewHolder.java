/*
 * Caches a group grid cell's name label and delete icon, stored in the cell view's tag for reuse.
 */
package com.telvitor.ble_light_mn.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GroupGridViewHolder {
    ImageView deleteView;
    TextView nameView;
    final GroupGridViewAdapter adapter;

    GroupGridViewHolder(GroupGridViewAdapter adp){
        this.adapter = adp;
    }
}
