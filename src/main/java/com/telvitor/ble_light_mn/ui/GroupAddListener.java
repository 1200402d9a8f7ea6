/*
 * Handles the confirm button of the add-group dialog. It reads the typed name, rejects blank names
 * and names that GroupDao will not add, and otherwise saves the group, refreshes the activity's
 * list and broadcasts a group-changed intent. After each outcome, DialogUtil.keepDialogOpen
 * decides whether the dialog stays up, so the user can correct the input without reopening it.
 */
package com.telvitor.ble_light_mn.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.database.GroupDao;
import com.telvitor.ble_light_mn.util.DialogUtil;

/**
 * 添加分组确认按钮监听
 *
 */
class GroupAddListener implements DialogInterface.OnClickListener {
    final GroupActivity activity;
    /**
     * 输入框
     */
    private final EditText editText;

    /**
     * @param et
     *            输入框
     */
    GroupAddListener(GroupActivity activity, EditText et) {
        this.activity = activity;
        editText = et;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Single quotes are removed before any check, so a name made only of quotes counts as
        // empty.
        String group = editText.getText().toString().replaceAll("\'", "");
        if (group == null || group.trim().length() == 0) {
            Toast.makeText(
                    activity,
                    activity.getString(R.string.group_add_group_null),
                    Toast.LENGTH_SHORT).show();
            DialogUtil.keepDialogOpen(dialog, true);
        } else {
            GroupDao dao = new GroupDao(activity);
            // A false result from addGroup is treated as a duplicate name. On success the list is
            // refreshed before the dialog is allowed to close and the broadcast goes out.
            if (dao.addGroup(group)) {
                activity.refreshGroups();
                // 关闭窗口
                DialogUtil.keepDialogOpen(dialog, false);
                activity.broadcastManager
                        .sendBroadcast(new Intent(
                                "com.telvitor.ble_light_mn.ui.GroupActivity.ACTION_GROUP_CHANGED"));
            } else {// 组名重复
                Toast.makeText(
                        activity,
                        activity.getString(R.string.group_add_group_exist),
                        Toast.LENGTH_SHORT).show();
                DialogUtil.keepDialogOpen(dialog, true);
            }
            // The DAO is closed on both the success path and the duplicate path; the blank path
            // never opens one.
            dao.close();
        }
    }
}
