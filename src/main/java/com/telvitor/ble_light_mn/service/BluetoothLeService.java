/*
 * Bound Android service that keeps up to four BLE GATT connections in the static gattConnections
 * array and runs their lifecycle. connect picks a slot and starts a ConnectRunnable thread, which
 * calls connectDevice. connectDevice allows one attempt at a time, guarded by isConnecting and a
 * 3-second ConnectTimeoutTask. GattCallback reports each outcome back and, on disconnect, starts a
 * ReconnectTask timer that cycles through the MAC list stored by ConnectDao. The rest of the app
 * hears about events through local broadcasts that carry the device MAC and, for data, the
 * characteristic bytes.
 */
package com.telvitor.ble_light_mn.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.telvitor.ble_light_mn.database.ConnectDao;
import com.telvitor.ble_light_mn.util.GattHelper;

import java.util.List;
import java.util.Timer;

/**
 * BLE服务，有关BLE的操作都写在这里
 */
public class BluetoothLeService extends Service {
    private final String logTag = "BluetoothLeService";
    private final int connectTimeoutMs = 3000; // 连接超时毫秒数
    BluetoothManager bluetoothManager; // 蓝牙管理器
    BluetoothAdapter bluetoothAdapter; // 蓝牙适配器
    private IBinder binder = new LocalBinder(this); // BLE服务的Binder
    /**
     * connectDevice sets this when an attempt starts. It is cleared by GattCallback on connect, by
     * ConnectTimeoutTask, or when getRemoteDevice rejects the MAC. While it is set, further
     * connectDevice calls are refused.
     */
    boolean isConnecting; // 当前是否正在建立连接
    private Timer reconnectTimer; // 自动重连定时器，轮流连接MAC地址表中未连接的设备
    private Timer pollTimer; // 仅在销毁时取消
    /**
     * Stays set after the attempt ends; ConnectTimeoutTask reads it to decide whether anything
     * must be disconnected.
     */
    BluetoothDevice connectingDevice; // 当前正在建立连接的BLE设备
    private Timer connectTimeoutTimer; // 建立连接超时定时器
    // GATT连接，最多同时连接4个设备
    public static BluetoothGatt[] gattConnections = new BluetoothGatt[4];
    /**
     * Raw list of MAC strings from ConnectDao. It is reloaded by startAutoReconnect, on each
     * ReconnectTask tick and on each disconnect callback.
     */
    List deviceList; // 设备MAC表
    /**
     * GattCallback checks this before restarting the reconnect timer, so a disconnect handled
     * after onDestroy starts no new timer.
     */
    boolean isServiceActive; // 服务是否在运行
    /**
     * Set in onCreate; both broadcast helpers use it, so they must not run before onCreate.
     */
    private LocalBroadcastManager localBroadcastManager; // 应用内部广播管理器

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(logTag, "onBind()");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(logTag, "onCreate()");
        isServiceActive = true;
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // 注册所有广播，包括自定义应用广播和系统广播
        registerReceiver(appReceiver, new IntentFilter("com.telvitor.ble_light_mn.util.NotificationUtil.ACTION_APP")); // 应用广播
        // Both receivers are registered on the context rather than the local manager, so they
        // receive system broadcasts; onDestroy unregisters each one.
        registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)); // 系统广播，蓝牙状态变化
    }

    @Override
    public void onDestroy() {
        Log.e(logTag, "onDestroy()");
        // Cleared before the connections are closed, so any disconnect callback handled from here
        // on skips startAutoReconnect.
        isServiceActive = false;
        GattHelper.closeAll();
        // 取消定时器Timer
        cancelConnectTimeout();
        cancelPollTimer();
        stopAutoReconnect();
        // 解注册所有广播
        unregisterReceiver(appReceiver);
        unregisterReceiver(bluetoothStateReceiver);
        super.onDestroy();
    }

    /**
     * 广播监听器，处理AppAction
     */
    private final BroadcastReceiver appReceiver = new AppActionReceiver(this);

    /**
     * 用于接收bluetooth状态变化的广播接收器
     */
    private final BroadcastReceiver bluetoothStateReceiver = new BluetoothStateReceiver(this);

    /**
     * 初始化系统BLE蓝牙
     */
    public boolean initialize() {
        // 通过BluetoothManager来得到BluetoothAdapter
        if (bluetoothManager == null) {
            // The manager is fetched once and cached, but the adapter is read again on every call.
            // When BluetoothStateReceiver calls initialize after Bluetooth turns on, it therefore
            // gets the current adapter.
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e(logTag, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Log.e(logTag, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * GATT事件回调
     */
    private final BluetoothGattCallback gattCallback = new GattCallback(this);

    /**
     * 开始循环重连已保存的设备
     */
    public void startAutoReconnect() {
        // The timer starts only when saved MACs exist and no timer is running, so repeated calls
        // (one per disconnect) never stack timers. The first tick comes after 3 s, then every 3 s.
        deviceList = loadSavedDevices();
        if (deviceList != null && deviceList.size() != 0) if (reconnectTimer == null) {
            reconnectTimer = new Timer();
            reconnectTimer.schedule(new ReconnectTask(this), 3000L, 3000L);
        }
    }

    /**
     * 停止循环重连
     */
    public void stopAutoReconnect() {
        // A cancelled Timer cannot schedule again, so the field is nulled to let
        // startAutoReconnect build a new one.
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
    }

    /**
     * 断开指定的BLE连接
     */
    public synchronized void disconnect(String mac) {
        // This only asks matching connections to disconnect. The outcome arrives as
        // STATE_DISCONNECTED in GattCallback, which handles the rest.
        for (BluetoothGatt gatt : gattConnections) {
            if ((gatt != null) && gatt.getDevice().getAddress().equals(mac)) gatt.disconnect();
        }
    }

    /**
     * 蓝牙是否启用
     */
    public boolean isBluetoothEnabled() {
        if (bluetoothAdapter == null) {
            Log.e(logTag, "isBtEnabled() - BluetoothAdapter is null.");
            return false;
        } else {
            return bluetoothAdapter.isEnabled();
        }
    }

    /**
     * 连接该MAC设备。如果将要连接的mac和已经正在连接或连接上了的设备mac相同，则连接无效
     */
    public int connect(String mac) {
        // Slots are checked in order 0 to 3 and the scan stops at the first empty one, which gets
        // a ConnectRunnable thread and returns its index. A MAC matching a filled slot before that
        // point returns that index plus one. Example: slot 0 holds A and slot 1 is empty;
        // connect(B) starts slot 1 and returns 1, and connect(A) also returns 1. Four filled slots
        // with no match return 4.
        if (gattConnections[0] == null) {
            new Thread(new ConnectRunnable(this, 0, mac)).start();
            return 0;
        }
        if (gattConnections[0].getDevice().getAddress().equals(mac)) {
            Log.w(logTag, "正在连接或已经连接：" + mac);
            return 1;
        }
        if (gattConnections[1] == null) {
            new Thread(new ConnectRunnable(this, 1, mac)).start();
            return 1;
        }
        if (gattConnections[1].getDevice().getAddress().equals(mac)) {
            Log.w(logTag, "正在连接或已经连接：" + mac);
            return 2;
        }
        if (gattConnections[2] == null) {
            new Thread(new ConnectRunnable(this, 2, mac)).start();
            return 2;
        }
        if (gattConnections[2].getDevice().getAddress().equals(mac)) {
            Log.w(logTag, "正在连接或已经连接：" + mac);
            return 3;
        }
        if (gattConnections[3] == null) {
            new Thread(new ConnectRunnable(this, 3, mac)).start();
            return 3;
        }
        if (gattConnections[3].getDevice().getAddress().equals(mac)) {
            Log.w(logTag, "正在连接或已经连接：" + mac);
            return 4;
        } else {
            Log.e(logTag, "最多连接4个");
            return 4;
        }
    }

    /**
     * 在指定位置连接该MAC设备，连接结果在GattCallback的onConnectionStateChange中返回
     */
    synchronized boolean connectDevice(int index, String mac) {
        if ((bluetoothAdapter == null) || (mac == null)) {
            Log.e(logTag, "connect() - BluetoothAdapter not initialized or unspecified mac.");
            return false;
        }
        // Only one attempt runs at a time. A request made while another is pending returns false
        // and leaves its slot empty, so the reconnect loop can try it again on a later tick.
        if (isConnecting) {
            Log.w(logTag, "正在连接：" + connectingDevice.getAddress());
            return false;
        }
        // Started before connectGatt, so an attempt that never calls back still ends after 3 s; an
        // existing timer is kept, not restarted.
        startConnectTimeout();
        try {
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(mac);
            // The slot is filled as soon as connectGatt returns, so a pending connection already
            // occupies it and is matched by connect and disconnect.
            gattConnections[index] = device.connectGatt(this, false, gattCallback);
            connectingDevice = device;
            isConnecting = true;
            Log.i(logTag, "开始连接：" + mac);
            return true;
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            cancelConnectTimeout();
            isConnecting = false;
        }
        return false;
    }

    /**
     * 统计已连接的设备数
     */
    final int countConnectedDevices() {
        // Counts slots whose device BluetoothManager reports as connected for GATT, so pending
        // connections are not counted. Any exception ends the loop and returns the count reached
        // so far.
        int count = 0;
        try {
            for (BluetoothGatt gatt : gattConnections) {
                if ((gatt != null) && (bluetoothManager.getConnectionState(gatt.getDevice(), BluetoothGatt.GATT) == BluetoothGatt.STATE_CONNECTED)) {
                    count++;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return count;
    }

    /**
     * 取消连接超时计时
     */
    final void cancelConnectTimeout() {
        if (connectTimeoutTimer != null) {
            connectTimeoutTimer.cancel();
            connectTimeoutTimer = null;
        }
    }

    private void cancelPollTimer() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /**
     * 获取MAC地址表
     */
    final List loadSavedDevices() {
        ConnectDao connectDao = new ConnectDao(this);
        List deviceList = connectDao.getAllMacs();
        connectDao.close();
        return deviceList;
    }

    /**
     * 开始超时计时
     */
    private void startConnectTimeout() {
        if (connectTimeoutTimer == null) {
            connectTimeoutTimer = new Timer();
            connectTimeoutTimer.schedule(new ConnectTimeoutTask(this), connectTimeoutMs);
        }
    }

    /**
     * Sends the MAC and the characteristic's current value bytes under the given action through
     * the local manager, so only receivers in this app's process see it.
     */
    final void broadcastCharacteristic(String action, String mac, BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);
        byte[] val = characteristic.getValue();
        intent.putExtra("com.telvitor.ble_light_mn.service.BluetoothLeService.EXTRA_DEVICE_MAC", mac);
        intent.putExtra("com.telvitor.ble_light_mn.service.BluetoothLeService.EXTRA_DATA", val);
        localBroadcastManager.sendBroadcast(intent);
    }

    void broadcastDeviceAction(String action, String mac) {
        Intent intent = new Intent(action);
        intent.putExtra("com.telvitor.ble_light_mn.service.BluetoothLeService.EXTRA_DEVICE_MAC", mac);
        localBroadcastManager.sendBroadcast(intent);
    }

}
