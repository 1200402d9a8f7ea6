/*
 * Holds the four child views of an item_music row so MusicAddAdapter can reuse them without
 * searching the row again.
 */
package com.telvitor.ble_light_mn.ui;

import android.widget.CheckBox;
import android.widget.TextView;

class MusicAddViewHolder {
    CheckBox checkBox;
    TextView artistView;
    TextView durationView;
    TextView titleView;

    MusicAddViewHolder() {
    }
}
