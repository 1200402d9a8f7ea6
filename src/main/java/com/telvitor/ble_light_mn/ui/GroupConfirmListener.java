/*
 * Confirm handler of AddLightDialog. For each ticked light, it stores a relation between the
 * dialog's group name and that light's MAC address, then closes the DAO and dismisses the dialog.
 */
package com.telvitor.ble_light_mn.ui;

import android.view.View;

import com.telvitor.ble_light_mn.database.GroupDao;
import com.telvitor.ble_light_mn.entity.LightEntity;

class GroupConfirmListener implements View.OnClickListener {
    final AddLightDialog dialog;

    GroupConfirmListener(AddLightDialog addLightDialog) {
        this.dialog = addLightDialog;
    }

    @Override
    public void onClick(View view) {
        GroupDao groupDao = new GroupDao(this.dialog.context);
        for (int i = 0; i < this.dialog.lights.size(); i++) {
            // checkStates must be index-aligned with lights; 1 means checked.
            if (((Integer) this.dialog.checkStates.get(i)).intValue() == 1) {
                groupDao.addRelation(this.dialog.groupName, ((LightEntity) this.dialog.lights.get(i)).getMacAddress());
            }
        }
        // One DAO serves every insert and is closed after the loop. With no light ticked, nothing
        // is added but the dialog still closes.
        groupDao.close();
        this.dialog.cancel();
    }
}
