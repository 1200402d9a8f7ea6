/*
 * Holds the child views of an item_music row for MusicListAdapter, including the delete area and
 * the left part that slide in edit mode.
 */
package com.telvitor.ble_light_mn.ui;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class MusicListViewHolder {
    CheckBox checkBox;
    TextView artistView;
    RelativeLayout deleteLayout;
    TextView durationView;
    LinearLayout leftLayout;
    TextView titleView;

    MusicListViewHolder() {
    }
}
