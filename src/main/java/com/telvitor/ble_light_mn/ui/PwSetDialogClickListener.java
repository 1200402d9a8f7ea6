/*
 * Dialog button handler for PwSetActivity. It disconnects the activity's current light through
 * MainActivity's shared BLE service, skipping that step when no light is current, and then
 * refreshes the activity's list in either case.
 */
package com.telvitor.ble_light_mn.ui;

import android.content.DialogInterface;

import com.telvitor.ble_light_mn.MainActivity;

/**
 * 密码设置对话框按钮监听器。
 *
 * 作用：
 *   断开当前选中的灯
 *   刷新列表
 */
class PwSetDialogClickListener implements DialogInterface.OnClickListener {
  final PwSetActivity activity;

  PwSetDialogClickListener(PwSetActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if(activity.currentLight != null){
      // 断开当前灯的连接
      MainActivity.bleService.disconnect(activity.currentLight.getMacAddress());
    }
    activity.refreshList();
  }
}
