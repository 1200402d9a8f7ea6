/*
 * Caches a menu row's icon and label views, kept in the row's tag for reuse.
 */
package com.telvitor.ble_light_mn.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MenuViewHolder {
    ImageView iconView;
    TextView labelView;
    final MenuAdapter adapter;

    MenuViewHolder(MenuAdapter adp){
        this.adapter = adp;
    }
}
