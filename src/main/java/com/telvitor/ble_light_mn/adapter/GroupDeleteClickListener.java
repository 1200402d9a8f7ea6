/*
 * Removes the checked lights from one group in the database, keyed by group name and light MAC
 * address, then reloads the whole adapter.
 */
package com.telvitor.ble_light_mn.adapter;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.database.GroupDao;
import com.telvitor.ble_light_mn.entity.LightEntity;

import java.util.List;

class GroupDeleteClickListener implements View.OnClickListener {
    private final int groupPosition;
    final GroupExpandAdapter adapter;
    
    GroupDeleteClickListener(GroupExpandAdapter adp, int position) {
        this.adapter = adp;
        this.groupPosition = position;
    }
    
    @Override
    public void onClick(View v) {
        boolean selectFlag = false;
        GroupDao groupDao = new GroupDao(adapter.activity);
        // Walks the group's children from last to first; checkedStates holds one 0/1 entry per
        // child at the same index, as built by initCheckedStates.
        for (int i = ((List) adapter.children.get(groupPosition)).size() - 1; i >= 0; i--) {
            if (((Integer) ((List) adapter.checkedStates.get(groupPosition)).get(i)).intValue() == 1) {
                Log.i("GroupExpandAdapter", "remove:" + groupPosition + "," + i);
                selectFlag = true;
                groupDao.removeRelation((String) adapter.groups.get(groupPosition), ((LightEntity) ((List) adapter.children.get(groupPosition)).get(i)).getMacAddress());
            }
        }
        // Warns when nothing was checked, but still closes the DAO and refreshes, which also
        // clears every check mark.
        if (!selectFlag) {
            Toast.makeText(adapter.activity, R.string.group_none_selected, Toast.LENGTH_SHORT).show();
        }
        groupDao.close();
        adapter.refresh();
    }
}
