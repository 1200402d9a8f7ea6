/*
 * One-shot task that BluetoothStateReceiver schedules 2 s after Bluetooth turns on. It restarts
 * the service's reconnect loop through the receiver's service reference.
 */
package com.telvitor.ble_light_mn.service;

import java.util.TimerTask;

class RestartReconnectTask extends TimerTask {
    RestartReconnectTask(BluetoothStateReceiver receiver) {
        super();
        this.receiver = receiver;
    }

    final BluetoothStateReceiver receiver;

    public void run() {
        // 重新开始自动重连
        receiver.service.startAutoReconnect();
    }
}
