/*
 * Takes the bound BLE service, publishes it in MainActivity's static field, initializes Bluetooth
 * and starts reconnecting saved lights.
 */
package com.telvitor.ble_light_mn;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.telvitor.ble_light_mn.service.LocalBinder;

/**
 * 绑定BLE服务后初始化蓝牙并开始自动重连已保存的灯
 */
class BleServiceConnection implements ServiceConnection {
	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		MainActivity.bleService = ((LocalBinder) binder).getService();
		MainActivity.bleService.initialize();
		MainActivity.bleService.startAutoReconnect();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Code that reads MainActivity.bleService must expect null after this.
		MainActivity.bleService = null;
	}
}
