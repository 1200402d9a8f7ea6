/*
 * A tap on a row in MusicAddActivity toggles that song in selectedMusic. If the list refuses the
 * change, the resulting UnsupportedOperationException is only logged.
 */
package com.telvitor.ble_light_mn.ui;

import android.view.View;
import android.widget.AdapterView;

import com.telvitor.ble_light_mn.entity.Music;

class MusicItemClickListener implements AdapterView.OnItemClickListener {
    final MusicAddActivity activity;

    MusicItemClickListener(MusicAddActivity musicAddActivity) {
        this.activity = musicAddActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Music music = (Music) this.activity.adapter.getItem(position);
        try {
            if (this.activity.selectedMusic.contains(music)) {
                this.activity.selectedMusic.remove(music);
            } else {
                this.activity.selectedMusic.add(music);
            }
            // A redraw is needed because getView sets each checkbox from selectedMusic. Without
            // it, the tapped row's box would not follow.
            this.activity.adapter.notifyDataSetChanged();
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
    }
}
