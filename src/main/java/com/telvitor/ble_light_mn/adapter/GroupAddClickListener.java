/*
 * Opens the add-light dialog for one group, passing all known lights, the group name and the
 * group's current lights, and refreshes the adapter when that dialog is cancelled.
 */
package com.telvitor.ble_light_mn.adapter;

import android.view.View;
import android.widget.Toast;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.ui.AddLightDialog;

import java.util.List;

class GroupAddClickListener implements View.OnClickListener {
    final GroupExpandAdapter adapter;
    private final int groupPosition;

    GroupAddClickListener(GroupExpandAdapter adp, int position) {
        this.adapter = adp;
        this.groupPosition = position;
    }
    
    @Override
    public void onClick(View v) {
        // Stops with a toast when every light is already in the group, for example 3 lights in all
        // and 3 in the group; with no lights at all the dialog still opens.
        if (adapter.allLights.size() > 0 && adapter.allLights.size() == ((List) adapter.children.get(groupPosition)).size()) {
            Toast.makeText(adapter.activity, R.string.group_all_added, Toast.LENGTH_SHORT).show();
            return;
        }
        AddLightDialog group_add_dialog = new AddLightDialog(adapter.activity, adapter.allLights, (String) adapter.groups.get(groupPosition),
                (List) adapter.children.get(groupPosition));
        group_add_dialog.setOnCancelListener(new AddDialogCancelListener(this));
        group_add_dialog.show();
    }
}
