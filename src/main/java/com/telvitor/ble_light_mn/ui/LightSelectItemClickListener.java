/*
 * Item click handler that takes the LightEntity at the clicked position in the dialog's devices
 * list. The MAC it stores in the activity's deviceAddress is the address ClockSyncTask later uses
 * to read and write clock state.
 */
package com.telvitor.ble_light_mn.ui;

import android.view.View;
import android.widget.AdapterView;

import com.telvitor.ble_light_mn.entity.LightEntity;

/**
 * 选择设备后：
 * - 更新 ClockAddActivity 中的 deviceAddress 与按钮文字
 * - 关闭对话框
 */
class LightSelectItemClickListener implements AdapterView.OnItemClickListener{
  final LightSelectDialog dialog;

  LightSelectItemClickListener(LightSelectDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
    dialog.activity.deviceAddress = ((LightEntity)dialog.devices.get(pos)).getMacAddress();
    dialog.activity.lightButton.setText(((LightEntity)dialog.devices.get(pos)).getName());
    dialog.cancel();
  }
}
