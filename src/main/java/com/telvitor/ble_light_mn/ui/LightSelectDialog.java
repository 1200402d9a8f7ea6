/*
 * Dialog that lets the user pick one of the currently connected lights for the clock activity. The
 * constructor builds the devices list ahead of time: for each non-null GATT connection held by
 * BluetoothLeService, it looks up the stored LightEntity by that connection's MAC. onCreate then
 * sets the layout and attaches LightSelectAdapter and LightSelectItemClickListener, which both
 * read that list.
 */
package com.telvitor.ble_light_mn.ui;

import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.database.LightDao;
import com.telvitor.ble_light_mn.entity.LightEntity;
import com.telvitor.ble_light_mn.service.BluetoothLeService;

import java.util.ArrayList;
import java.util.List;

/**
 * 灯选择对话框：
 * - 从 BluetoothLeService.gattConnections 获取已连接设备列表
 * - 在 LightSelectAdapter 中展示，点击一项即选定
 */
public class LightSelectDialog extends Dialog{
  private ListView listView;
  Context context;
  final ClockAddActivity activity;   //对活动activity的引用，用以给其成员赋值 如deviceAddress
  /**
   * Raw list of LightEntity, one per non-null connection, in connection order; the adapter and the
   * click listener both index into it.
   */
  List devices;
  TextView emptyView;

  public LightSelectDialog(ClockAddActivity activity,Context context) {
    super(context);
    this.activity = activity;
    this.context = context;
    LightDao dao = new LightDao(context);
    devices = new ArrayList();
    // 遍历已建立的 GATT 连接，查询本地 DB 获取对应 LightEntity
    for (BluetoothGatt gatt : BluetoothLeService.gattConnections) {
      if (gatt != null) {
        String mac = gatt.getDevice().getAddress();
        LightEntity light = dao.getLight(mac);
        devices.add(light);
      }
    }
    dao.close();
  }

  private void initViews() {
    listView = (ListView) findViewById(R.id.password_set_listview);
    emptyView = (TextView) findViewById(R.id.txt_no_device);
    LightSelectAdapter adapter = new LightSelectAdapter(this);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new LightSelectItemClickListener(this));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setTitle(activity.getString(R.string.clock_light_select_text));
    setContentView(R.layout.dialog_password_light_select);
    // initViews must run after setContentView, because its findViewById calls search the layout
    // set there.
    initViews();
  }
}
