/*
 * Supplies nine menu entries, each a localized label with an icon, to a list or grid of menu rows.
 * labels and icons are parallel arrays filled in the constructor, so the row at a position draws
 * the label and icon at that same index.
 */
package com.telvitor.ble_light_mn.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitor.ble_light_mn.R;

/**
 * 菜单适配器
 */
public class MenuAdapter extends BaseAdapter {
    public int[] icons;
    public String[] labels;
    public LayoutInflater inflater = null;// 布局填充器

    public MenuAdapter(Context context) {
        super();
        inflater = LayoutInflater.from(context);

        // Order matters here: index i of labels must match index i of icons, because getView reads
        // both at the row's position.
        labels = new String[9];
        labels[0] = context.getString(R.string.menu_light_text);
        labels[1] = context.getString(R.string.menu_scene_text);
        labels[2] = context.getString(R.string.menu_music_text);
        labels[3] = context.getString(R.string.menu_clock_text);
        labels[4] = context.getString(R.string.menu_live);
        labels[5] = context.getString(R.string.menu_piano);
        labels[6] = context.getString(R.string.menu_setting_text);
        labels[7] = context.getString(R.string.menu_about_text);
        labels[8] = context.getString(R.string.menu_operating_manual);

        icons = new int[9];
        icons[0] = R.drawable.ic_light;
        icons[1] = R.drawable.ic_scene;
        icons[2] = R.drawable.ic_music;
        icons[3] = R.drawable.ic_clock;
        icons[4] = R.drawable.ic_live;
        icons[5] = R.drawable.ic_piano;
        icons[6] = R.drawable.ic_setting;
        icons[7] = R.drawable.ic_about;
        icons[8] = R.drawable.ic_operating_manual;
    }

    @Override
    public int getCount() {
        // The count comes from labels, so icons must be at least as long or getView indexes past
        // its end.
        return this.labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder;
        if (convertView == null) {
            // Inflates with a null parent, which is what the suppressed lint warning is about; the
            // layout parameters set on the item's root view are then not applied.
            convertView = this.inflater.inflate(R.layout.menu_items, null);
            holder = new MenuViewHolder(this);
            holder.iconView = (ImageView) convertView.findViewById(R.id.items_iv);
            holder.labelView = (TextView) convertView.findViewById(R.id.items_tv);
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }
        // The icon is set as the view's background, not as its image source.
        holder.iconView.setBackgroundResource(this.icons[position]);
        holder.labelView.setText(this.labels[position]);
        return convertView;
    }
}
