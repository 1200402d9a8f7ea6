/*
 * Caches a light grid cell's name label, status icon and delete icon, stored in the view's tag for
 * reuse.
 */
package com.telvitor.ble_light_mn.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class LightGridViewHolder {
    ImageView deleteView;
    ImageView headView;
    TextView nameView;
    final LightGridViewAdapter adapter;

    LightGridViewHolder(LightGridViewAdapter adp){
        this.adapter = adp;
    }
}
