/*
 * List adapter for MusicAddActivity that shows the songs returned by
 * MediaPlayerManager.loadMusicList. Each row's checkbox reflects whether the song is in the
 * activity's selectedMusic list. Rows are recycled through MusicAddViewHolder, and every bind
 * attaches a fresh MusicCheckChangeListener so that ticking a box edits selectedMusic for that
 * row's song.
 */
package com.telvitor.ble_light_mn.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.entity.Music;
import com.telvitor.ble_light_mn.util.CommandBuilder;
import com.telvitor.ble_light_mn.util.MediaPlayerManager;

import java.util.List;

class MusicAddAdapter extends BaseAdapter {
    final MusicAddActivity activity;
    private LayoutInflater inflater;
    private List musicList;

    public MusicAddAdapter(MusicAddActivity musicAddActivity) {
        this.activity = musicAddActivity;
        this.musicList = MediaPlayerManager.getInstance(musicAddActivity).loadMusicList();
        this.inflater = musicAddActivity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return this.musicList.size();
    }

    @Override
    public Object getItem(int i) {
        return this.musicList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position, so ids are not stable if the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicAddViewHolder holder;
        // Child views are looked up only when a row is first inflated. A recycled row takes its
        // holder from the view tag.
        if (convertView == null) {
            holder = new MusicAddViewHolder();
            convertView = this.inflater.inflate(R.layout.item_music, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_music_title);
            holder.artistView = (TextView) convertView.findViewById(R.id.item_music_artist);
            holder.durationView = (TextView) convertView.findViewById(R.id.item_music_duration);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
            convertView.setTag(holder);
        } else {
            holder = (MusicAddViewHolder) convertView.getTag();
        }
        Music music = (Music) this.musicList.get(position);
        holder.titleView.setText(music.title);
        holder.artistView.setText(music.artist);
        holder.durationView.setText(CommandBuilder.formatDuration(music.duration));
        // The old listener is detached before setChecked. On a recycled row it still belongs to
        // another song, and the new state would otherwise add that song to, or remove it from,
        // selectedMusic.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Membership is tested with contains, so it depends on Music.equals.
        if (this.activity.selectedMusic.contains(music)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        holder.checkBox.setOnCheckedChangeListener(new MusicCheckChangeListener(this, music));
        return convertView;
    }
}
