/*
 * Timer task that startAutoReconnect runs every 3 s. Each tick tries one saved MAC in round-robin
 * order, and the timer stops once the saved count equals the connected count.
 */
package com.telvitor.ble_light_mn.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import java.util.TimerTask;

class ReconnectTask extends TimerTask {
    ReconnectTask(BluetoothLeService service) {
        super();
        this.service = service;
    }

    final BluetoothLeService service;

    int index = 0;

    public void run() {
        try {
            service.deviceList = service.loadSavedDevices();
            if ((service.deviceList != null) && (service.deviceList.size() != service.countConnectedDevices())) {
                // Clamps the index after the saved list shrinks. For example, with 2 saved MACs
                // and index 3, the index becomes 1.
                if(index > service.deviceList.size() - 1) index = service.deviceList.size() - 1;
                String mac = (String) service.deviceList.get(index);
                BluetoothDevice device = service.bluetoothAdapter.getRemoteDevice(mac);
                // 连接该设备
                switch (service.bluetoothManager.getConnectionState(device, BluetoothGatt.GATT)) {
                    // 未连接
                    case BluetoothGatt.STATE_DISCONNECTED:
                        // Only fully disconnected devices get a connect call; connecting or
                        // connected devices are skipped, but the index still advances.
                        service.connect(mac);
                        break;
                    default:
                        break;
                }
                // 移动数据表索引。
                index++;
                // 当索引超出表范围，恢复到0，重新索引。
                if (index == service.deviceList.size()) {
                    index = 0;
                }
            } else {
                //停止循环重连
                service.stopAutoReconnect();
            }
        } catch (Exception e) {
            // Any failure, such as a null adapter, only skips this tick; the timer keeps running.
            e.printStackTrace();
        }
    }

}
