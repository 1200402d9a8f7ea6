/*
 * Listens for the app's own action broadcast, which BluetoothLeService registers. It ignores the
 * intent's contents and brings the app's task back to the front.
 */
package com.telvitor.ble_light_mn.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telvitor.ble_light_mn.util.RecentTaskUtil;

/**
 * 广播监听器，处理AppAction
 */
class AppActionReceiver extends BroadcastReceiver {
    AppActionReceiver(BluetoothLeService service) {
        super();
        this.service = service;
    }

    final BluetoothLeService service;

    @Override
    public void onReceive(Context context, Intent intent) {
        RecentTaskUtil.bringAppToFront(context);
    }
}
