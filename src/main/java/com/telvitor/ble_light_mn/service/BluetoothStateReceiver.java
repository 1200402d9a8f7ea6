/*
 * Reacts to system Bluetooth adapter state changes on behalf of BluetoothLeService. When the
 * adapter turns on, it runs initialize again and, if that succeeds, restarts auto-reconnect 2
 * seconds later through RestartReconnectTask. Turning off is only logged.
 */
package com.telvitor.ble_light_mn.service;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Timer;

/**
 * 用于接收bluetooth状态变化的广播接收器
 */
class BluetoothStateReceiver extends BroadcastReceiver {
    BluetoothStateReceiver(BluetoothLeService service) {
        super();
        this.service = service;
    }

    final BluetoothLeService service;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing EXTRA_STATE defaults to STATE_OFF, which matches no case and is ignored, as
        // are the other states.
        switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF)) {
            case BluetoothAdapter.STATE_ON:
                Log.i("BluetoothLeService", "BluetoothAdapter.STATE_ON");
                // 蓝牙打开后延时2秒重新开始自动重连
                if (service.initialize())
                    new Timer().schedule(new RestartReconnectTask(this), 2000);
                else Log.e("BluetoothLeService", "蓝牙初始化失败");
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                Log.e("BluetoothLeService", "BluetoothAdapter.STATE_TURNING_OFF");
                break;
        }
    }
}
