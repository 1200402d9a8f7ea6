/*
 * Turns GATT events for every connection the service opens into service state changes and local
 * broadcasts. A successful connect clears the pending-attempt flag and timeout and starts service
 * discovery. Successful discovery then launches a timed sequence of setup commands. A disconnect
 * is broadcast, handed to GattHelper, and restarts the reconnect timer if the MAC is still saved
 * and the service is running. Read results and notifications are forwarded with their bytes; write
 * and RSSI failures are only logged.
 */
package com.telvitor.ble_light_mn.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.telvitor.ble_light_mn.config.AppConstants;
import com.telvitor.ble_light_mn.util.GattHelper;

import java.util.Timer;

/**
 * 连接设备状态变化、获取数据等事件回调
 */
class GattCallback extends BluetoothGattCallback {
    GattCallback(BluetoothLeService service) {
        super();
        this.service = service;
    }

    final BluetoothLeService service;

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // A link that drops or a connect that fails comes with a non-success status and
        // STATE_DISCONNECTED, and takes the disconnect path; any other non-success is only logged.
        if ((status == BluetoothGatt.GATT_SUCCESS) || (newState == BluetoothGatt.STATE_DISCONNECTED)) {
            String mac = gatt.getDevice().getAddress();
            switch (newState) {
                // 连接成功，发现该设备的服务
                case BluetoothGatt.STATE_CONNECTED:
                    //主要用来发现设备的服务
                    boolean ok = gatt.discoverServices();
                    // discoverServices only starts discovery; its result arrives later in
                    // onServicesDiscovered.
                    Log.i("BluetoothLeService", mac + " - discoverServices:" + ok);
                    // 广播连接成功
                    service.broadcastDeviceAction("com.telvitor.ble_light_mn.service.BluetoothLeService.ACTION_GATT_CONNECTED", mac);
                    // 连接完成，取消超时计时
                    service.isConnecting = false;
                    // Clearing isConnecting lets the next connectDevice call proceed. Cancelling
                    // the timer keeps ConnectTimeoutTask from running for a device that is now
                    // connected.
                    service.cancelConnectTimeout();
                    break;
                // 连接断开
                case BluetoothGatt.STATE_DISCONNECTED:
                    // This branch is also reached when a first connect fails. isConnecting is not
                    // cleared here, so it stays set until the timeout task runs.
                    Log.i("BluetoothLeService", mac + " - disconnect");
                    // 广播连接断开
                    service.broadcastDeviceAction("com.telvitor.ble_light_mn.service.BluetoothLeService.ACTION_GATT_DISCONNECTED", mac);
                    // 关闭该GATT连接
                    GattHelper.disconnect(mac);
                    //重新读取设备表
                    service.deviceList = service.loadSavedDevices();
                    //如果设备ID不在管理列表里，则不自动重连
                    if ((service.deviceList != null) && (service.deviceList.contains(mac))) {
                        // Reloading the list just above means a device removed from the saved list
                        // is not reconnected. After onDestroy this check is false, so teardown
                        // disconnects start nothing.
                        if (service.isServiceActive) {
                            service.startAutoReconnect();
                        }
                    }
                    break;
            }
        } else {
            // Reached for a non-success status paired with a state other than DISCONNECTED.
            // Nothing else happens, so isConnecting stays set until the timeout.
            Log.e("BluetoothLeService", "onConnectionStateChange() - status = " + status);
        }
    }

    /**
     * 特征值读取的回调
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        String mac = gatt.getDevice().getAddress();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Only successful reads are forwarded. Notifications use the same action, so receivers
            // cannot tell a read from a change.
            service.broadcastCharacteristic("com.telvitor.ble_light_mn.service.BluetoothLeService.ACTION_GATT_DATA_AVAILABLE", mac, characteristic);
        } else {
            Log.e("BluetoothLeService", mac + " onCharacteristicRead() - status = " + status);
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        String mac = gatt.getDevice().getAddress();
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Log.e("BluetoothLeService", mac + " onCharacteristicWrite() - status = " + status);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        String mac = gatt.getDevice().getAddress();
        // Notifications carry no status and are always forwarded.
        service.broadcastCharacteristic("com.telvitor.ble_light_mn.service.BluetoothLeService.ACTION_GATT_DATA_AVAILABLE", mac, characteristic);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        String mac = gatt.getDevice().getAddress();
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Log.e("BluetoothLeService", mac + " onCharacteristicWrite() - status = " + status);
        }
    }

    /**
     * 发现服务的回调函数
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        String mac = gatt.getDevice().getAddress();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            //发广播
            service.broadcastDeviceAction("com.telvitor.ble_light_mn.service.BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED", mac);
            // The commands are sent 500 ms apart: discovery now, password at 500 ms, notifications at
            // 1000 ms, then the follow-up at 1500 ms. Each gets its own Timer thread, so the
            // spacing is what keeps the writes in order.
            GattHelper.writeCommand(gatt, AppConstants.DISCOVERY_COMMAND, 3);
            // 依次延时发送后续命令
            new Timer().schedule(new SendPasswordTask(this, mac, gatt), 500L);
            new Timer().schedule(new EnableNotificationTask(this, gatt), 1000L);
            new Timer().schedule(new SendFollowUpTask(this, gatt), 1500L);
        } else {
            // On failure no command is sent and no broadcast is made; the connection stays open.
            Log.e("BluetoothLeService", mac + " onServicesDiscovered() - status = " + status);
        }
    }
}
