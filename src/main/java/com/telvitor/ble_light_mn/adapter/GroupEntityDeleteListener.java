/*
 * Deletes one group from the database by its id when a grid cell's delete icon is tapped, then
 * drops it from the adapter's list and redraws the grid.
 */
package com.telvitor.ble_light_mn.adapter;

import android.view.View;

import com.telvitor.ble_light_mn.database.GroupDao;
import com.telvitor.ble_light_mn.entity.GroupEntity;

class GroupEntityDeleteListener implements View.OnClickListener {
    final GroupGridViewAdapter adapter;
    private final GroupEntity group;
    private final int position;

    GroupEntityDeleteListener(GroupGridViewAdapter adp, GroupEntity group, int position) {
        this.adapter = adp;
        this.group = group;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        GroupDao groupDao = new GroupDao(adapter.context);

        groupDao.deleteGroup(this.group.getGroupId());
        groupDao.close();
        // Removes by the index captured when the cell was bound, so whatever entry sits at that
        // index is the one dropped.
        adapter.groups.remove(this.position);

        // onEmpty fires only once the last group is gone.
        if(adapter.groups.size() == 0 && adapter.emptyListener != null){
            adapter.emptyListener.onEmpty();
        }

        adapter.notifyDataSetChanged();
    }
}
