/*
 * Works with the service's shared array of GATT connection slots. It finds a slot by MAC, writes
 * commands to the light's single characteristic, enables its notifications, and closes
 * connections. Every public method except getGatt is static synchronized on this class, so writes
 * from timer tasks and the UI thread run one at a time.
 */
package com.telvitor.ble_light_mn.util;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.telvitor.ble_light_mn.service.BluetoothLeService;

import java.util.UUID;

/**
 * GATT连接槽(BluetoothLeService.gattConnections)的查找、写命令和释放。
 * 灯只有一个特征值，用来写命令，也用来通知回复。
 */
public class GattHelper {
    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    /**
     * The standard Client Characteristic Configuration descriptor; writing
     * ENABLE_NOTIFICATION_VALUE to it makes the light send notifications.
     */
    private static final UUID CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * 返回该MAC所在槽的GATT，没有则返回null
     */
    public static BluetoothGatt getGatt(String mac) {
        for (BluetoothGatt gatt : BluetoothLeService.gattConnections) {
            // Returns the first slot whose address matches the given string exactly.
            if (gatt != null && gatt.getDevice().getAddress().equals(mac)) return gatt;
        }
        return null;
    }

    /**
     * 把命令写到灯的特征值，写不进时最多试tries次。gatt为null或服务还没发现时返回false。
     */
    public static synchronized boolean writeCommand(BluetoothGatt gatt, byte[] command, int tries) {
        // Looked up once per call. A null characteristic makes every attempt fail at once, but the
        // loop still pauses between attempts.
        BluetoothGattCharacteristic characteristic = findCharacteristic(gatt);
        for (int i = 0; i < tries; i++) {
            if (writeCharacteristic(gatt, characteristic, command)) return true;
            // Pauses only between attempts: tries = 3 means at most three writes and two 20 ms
            // pauses, and tries of 0 or less writes nothing and returns false. The pause holds the
            // class lock, so other writes wait as well.
            if (i + 1 < tries) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // An interrupt stops the retries and reports failure.
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 写一次到给定的特征值；特征值为null(服务还没发现)时返回false
     */
    public static synchronized boolean writeCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] command) {
        if (gatt == null || characteristic == null) return false;
        characteristic.setValue(command);
        // true means the write was started, not that the light has received it.
        return gatt.writeCharacteristic(characteristic);
    }

    /**
     * 打开特征值的通知，灯的回复从onCharacteristicChanged到达
     */
    public static synchronized boolean enableNotification(BluetoothGatt gatt) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(gatt);
        if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, true)) return false;
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CONFIG_DESCRIPTOR_UUID);
        // Without the configuration descriptor, notification is already enabled locally, so the
        // method returns true.
        if (descriptor == null) return true;
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(descriptor);
    }

    /**
     * 断开并关闭该MAC的连接，空出它的槽，好让自动重连再用
     */
    public static synchronized void disconnect(String mac) {
        BluetoothGatt[] slots = BluetoothLeService.gattConnections;
        for (int i = 0; i < slots.length; i++) {
            // Does not stop at the first match, so every slot holding this MAC is closed.
            if (slots[i] != null && slots[i].getDevice().getAddress().equals(mac)) close(i);
        }
    }

    /**
     * 关闭所有连接
     */
    public static synchronized void closeAll() {
        for (int i = 0; i < BluetoothLeService.gattConnections.length; i++) {
            if (BluetoothLeService.gattConnections[i] != null) close(i);
        }
    }

    private static void close(int slot) {
        BluetoothGatt gatt = BluetoothLeService.gattConnections[slot];
        // The slot is cleared before the connection is closed, so lookups see it as free straight
        // away.
        BluetoothLeService.gattConnections[slot] = null;
        gatt.disconnect();
        // close releases the client, so this gatt object must not be used afterwards.
        gatt.close();
    }

    private static BluetoothGattCharacteristic findCharacteristic(BluetoothGatt gatt) {
        if (gatt == null) return null;
        BluetoothGattService service = gatt.getService(SERVICE_UUID);
        return service == null ? null : service.getCharacteristic(CHARACTERISTIC_UUID);
    }
}
