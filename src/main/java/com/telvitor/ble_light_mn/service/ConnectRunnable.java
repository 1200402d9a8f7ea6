/*
 * Runs BluetoothLeService.connectDevice for one slot and MAC on its own thread, so connect returns
 * at once; the boolean result is discarded.
 */
package com.telvitor.ble_light_mn.service;

/**
 * 开始连接的线程
 */
class ConnectRunnable implements Runnable {
    public ConnectRunnable(BluetoothLeService service, int slot, String mac) {
        this.service = service;
        this.slot = slot;
        this.address = mac;
    }

    @Override
    public void run() {
        service.connectDevice(slot, address);
    }

    private int slot;
    private String address;
    final BluetoothLeService service;
}
