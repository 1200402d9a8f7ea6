/*
 * Caches the checkbox of an inflated child row so recycled views skip findViewById.
 */
package com.telvitor.ble_light_mn.adapter;

import android.widget.CheckBox;

class ExpandChildViewHolder {
    CheckBox checkBox;
    final GroupExpandAdapter adapter;

    ExpandChildViewHolder(GroupExpandAdapter adp){
        this.adapter = adp;
    }
}
