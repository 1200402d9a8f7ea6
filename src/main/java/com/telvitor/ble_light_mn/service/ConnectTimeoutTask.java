package com.telvitor.ble_light_mn.service;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

import com.telvitor.ble_light_mn.util.GattHelper;

import java.util.TimerTask;

/**
 * 连接超时任务
 */
class ConnectTimeoutTask extends TimerTask {
    ConnectTimeoutTask(BluetoothLeService service) {
        super();
        this.service = service;
    }

    final BluetoothLeService service;

    public void run() {
        // If the device connected just before the deadline, it is kept. A timeout that comes
        // before any connect has recorded its device has nothing to disconnect.
        if ((service.connectingDevice != null) && (service.bluetoothManager.getConnectionState(service.connectingDevice, BluetoothGatt.GATT) != BluetoothGatt.STATE_CONNECTED)) {
            GattHelper.disconnect(service.connectingDevice.getAddress());
        }
        Log.w("BluetoothLeService", "连接超时：" + (service.connectingDevice == null ? null : service.connectingDevice.getAddress()));
        // The flag is cleared whatever the outcome, so the next connect request is accepted.
        service.isConnecting = false;
        service.cancelConnectTimeout();
    }
}
