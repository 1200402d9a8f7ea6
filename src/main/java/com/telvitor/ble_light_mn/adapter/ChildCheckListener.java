/*
 * Records a child checkbox's state in the adapter's checkedStates, storing 1 for checked and 0 for
 * unchecked at the group and child position captured when the row was bound.
 */
package com.telvitor.ble_light_mn.adapter;

import android.widget.CompoundButton;

import java.util.List;

class ChildCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final int groupPosition;
    private final int childPosition;
    final GroupExpandAdapter adapter;



    ChildCheckListener(GroupExpandAdapter adp, int groupPostion, int childPosition) {
        this.adapter = adp;
        this.groupPosition = groupPostion;
        this.childPosition = childPosition;
    }

    /**
     * Uses set on an existing slot, so the group's state list must already hold an entry at
     * childPosition, as initCheckedStates provides.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            ((List) adapter.checkedStates.get(this.groupPosition)).set(this.childPosition, 1);
        } else {
            ((List) adapter.checkedStates.get(this.groupPosition)).set(this.childPosition, 0);
        }
    }
}
