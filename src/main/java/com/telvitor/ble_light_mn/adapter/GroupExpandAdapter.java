/*
 * Backs an expandable list in which each group row is a group name with add and delete buttons and
 * each child row is a checkable light in that group. groups and children are parallel lists
 * indexed by group position, with children holding one list of lights per group, and checkedStates
 * mirrors children with a 0 or 1 per light. The row listeners read these package-level fields
 * directly. After the add dialog is cancelled or a delete runs, refresh reloads both lists from
 * the activity and resets every check mark.
 */
package com.telvitor.ble_light_mn.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.entity.LightEntity;
import com.telvitor.ble_light_mn.ui.GroupActivity;

import java.util.ArrayList;
import java.util.List;

public class GroupExpandAdapter extends BaseExpandableListAdapter {

    GroupActivity activity;
    List groups;
    List children;
    List allLights;
    /**
     * One Integer list per group, the same length as that group's children, where 1 means checked;
     * it is rebuilt, not patched, whenever children change.
     */
    List checkedStates = new ArrayList();

    private LayoutInflater inflater;

    public GroupExpandAdapter(GroupActivity activity, List groups, List children, List allLights) {
        this.activity = activity;
        this.groups = groups;
        this.children = children;
        this.allLights = allLights;

        inflater = LayoutInflater.from(activity);

        initCheckedStates();
    }

    /**
     * Rebuilds checkedStates with a 0 for every child; for example, children of sizes 2 and 0 give
     * [[0,0],[]].
     */
    private void initCheckedStates() {
        //初始化选中状态数据
        checkedStates.clear();
        for (int i = 0; i < children.size(); i++) {
            List list = new ArrayList();
            for (int j = 0; j < ((List) children.get(i)).size(); j++) {
                list.add(0);
            }
            checkedStates.add(list);
        }
    }

    public void refresh() {
        // Clearing empties the list objects passed to the constructor before the fields point at
        // the freshly loaded ones, so any other holder of the old lists sees them empty.
        groups.clear();
        children.clear();

        groups = activity.getGroupNames();
        children = activity.getGroupLights();
        // The state lists are rebuilt from the new children before notifying, so getChildView
        // never indexes past a shorter state list.
        initCheckedStates();

        this.notifyDataSetChanged();
    }

    public Object getChild(int groupPosition, int childPosition) {
        return ((List) children.get(groupPosition)).get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ExpandChildViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_expand_child, parent, false);
            holder = new ExpandChildViewHolder(this);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_expand_child_checkBox1);
            convertView.setTag(holder);
        } else {
            holder = (ExpandChildViewHolder) convertView.getTag();
        }

        holder.checkBox.setText(((LightEntity) ((List) this.children.get(groupPosition)).get(childPosition)).getName());
        // The new listener is attached before setChecked because a recycled view still carries the
        // listener of the row it showed before, and setChecked would otherwise write this state
        // into that row's slot.
        holder.checkBox.setOnCheckedChangeListener(new ChildCheckListener(this,groupPosition, childPosition));

        if (((Integer) ((List) this.checkedStates.get(groupPosition)).get(childPosition)).intValue() == 0) {
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setChecked(true);
        }
        holder.checkBox.setButtonDrawable(R.drawable.check_box_selector);
        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        return ((List) this.children.get(groupPosition)).size();
    }

    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    public int getGroupCount() {
        return this.groups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ExpandGroupViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_expand_group, parent, false);
            holder = new ExpandGroupViewHolder(this);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_group_tv_name);

            holder.addButton = (Button) convertView.findViewById(R.id.item_group_btn_add);
            holder.deleteButton = (Button) convertView.findViewById(R.id.item_group_btn_delete);
            convertView.setTag(holder);
        } else {
            holder = (ExpandGroupViewHolder) convertView.getTag();
        }
        holder.addButton.setVisibility(View.VISIBLE);
        holder.deleteButton.setVisibility(View.VISIBLE);


        holder.nameView.setText((CharSequence) this.groups.get(groupPosition));

        holder.addButton.setOnClickListener(new GroupAddClickListener(this, groupPosition));

        holder.deleteButton.setOnClickListener(new GroupDeleteClickListener(this, groupPosition));

        return convertView;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
