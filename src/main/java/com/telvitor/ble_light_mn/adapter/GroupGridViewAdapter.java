/*
 * Feeds a grid of groups loaded from the database, each cell showing the group name and, in delete
 * mode, a delete icon. Tapping that icon runs GroupEntityDeleteListener, which removes the group
 * from the database and from this adapter's list and calls the empty listener when none remain.
 * setGroups swaps in a new list and redraws.
 */
package com.telvitor.ble_light_mn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.database.GroupDao;
import com.telvitor.ble_light_mn.entity.GroupEntity;

import java.util.ArrayList;
import java.util.List;

public class GroupGridViewAdapter extends BaseAdapter {
    Context context;
    List groups;
    GroupEmptyListener emptyListener;
    private boolean deleteMode;


    public GroupGridViewAdapter(Context context) {
        this.context = context;
        groups = new ArrayList();
        GroupDao groupDao = new GroupDao(context);
        // The list built just above is replaced by whatever the DAO returns.
        groups = groupDao.getAllGroups();
        
        groupDao.close();
    }

    /**
     * Linear scan by id; returns null when no group has that id.
     */
    public GroupEntity findGroupById(int groupId){
        for(Object o:groups){
            GroupEntity entity = (GroupEntity)o;
            if(entity.getGroupId() == groupId){
                return entity;
            }
        }
        return null;
    }

    public void setEmptyListener(GroupEmptyListener listener) {
        this.emptyListener = listener;
    }

    public void setGroups(List list){
        this.groups = list;
        this.notifyDataSetChanged();
    }

    /**
     * 是否删除模式
     */
    public boolean getDeleteMode() {
        return deleteMode;
    }

    /**
     * 切换删除模式
     */
    public void toggleDeleteMode() {
        // Only flips the flag, which getView reads, so visible cells change once the grid redraws
        // them, for example after notifyDataSetChanged.
        deleteMode = !deleteMode;
    }

    public int getCount() {
        return groups.size();
    }

    public Object getItem(int position) {
        return groups.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final GroupGridViewHolder holder;
        if (convertView == null) {
            holder = new GroupGridViewHolder(this);
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_light_group_gridview, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.txt_name);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.img_delete);
            convertView.setTag(holder);
        } else {
            holder = (GroupGridViewHolder) convertView.getTag();
        }
        final GroupEntity group = (GroupEntity) groups.get(position);
        holder.nameView.setText(group.getGroupName());
        if (deleteMode) {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setOnClickListener(new GroupEntityDeleteListener(this, group, position));
        } else {
            holder.deleteView.setVisibility(View.GONE);
            // The listener is cleared outside delete mode so that a recycled cell cannot keep one
            // bound to another group.
            holder.deleteView.setOnClickListener(null);
        }
        return convertView;
    }
}
