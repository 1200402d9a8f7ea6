/*
 * Adapter for MusicListActivity's saved songs, read once from MusicDao when it is built. Rows
 * reuse the item_music layout with the checkbox hidden. In edit mode each row slides in a delete
 * area handled by MusicDeleteClickListener, and leaving edit mode slides it out. setEditMode
 * forces a full redraw so every visible row updates. The animations start only when the delete
 * area's visibility actually changes, so rebinding a row already in the right state does not
 * replay them.
 */
package com.telvitor.ble_light_mn.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.database.MusicDao;
import com.telvitor.ble_light_mn.entity.Music;
import com.telvitor.ble_light_mn.util.CommandBuilder;

import java.util.List;

class MusicListAdapter extends BaseAdapter {
    final MusicListActivity activity;
    private boolean editMode;
    private LayoutInflater inflater;
    /**
     * Package-visible because MusicDeleteClickListener removes rows from it directly.
     */
    List musicList;

    public MusicListAdapter(MusicListActivity musicListActivity) {
        this.activity = musicListActivity;
        this.inflater = musicListActivity.getLayoutInflater();
        MusicDao musicDao = new MusicDao(musicListActivity.getApplicationContext());
        this.musicList = musicDao.getAllMusic();
        musicDao.close();
    }

    /**
     * A song already present by equals is ignored. This method does not call notifyDataSetChanged,
     * so the caller must.
     */
    public void addMusic(Music music) {
        if (!this.musicList.contains(music)) {
            this.musicList.add(music);
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list still makes getView run for no rows, so editBox is never enabled
        // then.
        return this.musicList.size();
    }

    @Override
    public Object getItem(int i) {
        return this.musicList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any drawn row means the list has items, so the edit box is allowed again.
        this.activity.editBox.setEnabled(true);
        MusicListViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_music, null);
            holder = new MusicListViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.item_music_title);
            holder.artistView = (TextView) convertView.findViewById(R.id.item_music_artist);
            holder.durationView = (TextView) convertView.findViewById(R.id.item_music_duration);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
            holder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.item_music_lay_delete);
            holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.item_music_lay_left);
            convertView.setTag(holder);
        } else {
            holder = (MusicListViewHolder) convertView.getTag();
        }
        Music music = (Music) this.musicList.get(position);
        holder.titleView.setText(music.title);
        holder.artistView.setText(music.artist);
        holder.durationView.setText(CommandBuilder.formatDuration(music.duration));
        // This list never shows the per-row checkbox, even on a row that was used elsewhere.
        holder.checkBox.setVisibility(View.GONE);
        // A fresh listener on each bind keeps its stored position equal to the row the view now
        // shows.
        holder.deleteLayout.setOnClickListener(new MusicDeleteClickListener(this, music, position));
        Animation loadAnimation;
        if (this.editMode) {
            // Only a row whose delete area is hidden animates in. A recycled row already showing
            // it is left unchanged.
            if (holder.deleteLayout.getVisibility() == View.GONE) {
                holder.deleteLayout.setVisibility(View.VISIBLE);
                holder.deleteLayout.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.cell_del_btn_right_on));
                loadAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.cell_edit_all_on2);
                // setFillAfter keeps the left part at the animation's end state once it finishes,
                // because the animation moves only the drawing, not the view.
                loadAnimation.setFillAfter(true);
                holder.leftLayout.startAnimation(loadAnimation);
            }
        } else if (holder.deleteLayout.getVisibility() == View.VISIBLE) {
            holder.deleteLayout.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.cell_del_btn_right_off));
            holder.deleteLayout.setVisibility(View.GONE);
            loadAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.cell_edit_all_off2);
            loadAnimation.setFillAfter(true);
            holder.leftLayout.startAnimation(loadAnimation);
        }
        return convertView;
    }
}
