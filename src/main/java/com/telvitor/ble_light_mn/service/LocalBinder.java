/*
 * Returned from BluetoothLeService.onBind, so components bound in the same process can call
 * getService and use the service object directly.
 */
package com.telvitor.ble_light_mn.service;

import android.os.Binder;

/**
 * Binder用于BluetoothLeService和外部的通信。是BluetoothLeService提供给其他组件的访问接口。
 */

public class LocalBinder extends Binder {
    public LocalBinder(BluetoothLeService service) {
        super();
        this.service = service;
    }

    final BluetoothLeService service;

    // 这里返回当前BLE服务对象
    public BluetoothLeService getService() {
        return service;
    }
}
