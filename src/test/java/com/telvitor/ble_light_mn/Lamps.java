package com.telvitor.ble_light_mn;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.support.v4.content.LocalBroadcastManager;

import com.telvitor.ble_light_mn.service.BluetoothLeService;
import com.telvitor.ble_light_mn.util.GattHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: Robolectric's Bluetooth shadows in the place of the lights, and the service binding
 * that the launcher would make.
 */
public class Lamps {
    /** Creates the service and lets MainActivity's bindService reach it. */
    public static BluetoothLeService bindableService() {
        // setupService runs onCreate. onBind(null) gives the binder that a later bindService hands
        // to the activity.
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BluetoothLeService.class),
                service.onBind(null));
        return service;
    }

    /** support-v4 keeps one LocalBroadcastManager for the process, bound to the first test's application. */
    public static void freshBroadcasts() {
        // After clearing, the next getInstance builds a manager for the current test's
        // application. Call this before anything in the test uses broadcasts.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** A gatt for mac whose light offers the service with its characteristic, not yet discovered. */
    public static BluetoothGatt gatt(String mac, BluetoothGattCallback callback) {
        BluetoothGatt gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
                .connectGatt(RuntimeEnvironment.getApplication(), false, callback);
        offer(gatt);
        return gatt;
    }

    /** The light offers its service with the characteristic, found once the gatt discovers services. */
    public static BluetoothGattCharacteristic offer(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(GattHelper.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(GattHelper.CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(characteristic);
        // The service becomes visible only after discoverServices, so GattHelper finds no
        // characteristic until then.
        shadowOf(gatt).addDiscoverableService(service);
        // Lets setCharacteristicNotification succeed for this characteristic.
        shadowOf(gatt).allowCharacteristicNotification(characteristic);
        return characteristic;
    }

    /** Keeps the gatt's callback (the service's) and records each frame written to the light into frames. */
    public static List<byte[]> record(BluetoothGatt gatt, final List<byte[]> frames) {
        // Keeps the original callback, so the forwarded events still reach the service.
        final BluetoothGattCallback service = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                service.onConnectionStateChange(g, status, state);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                service.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                service.onCharacteristicChanged(g, c);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // Writes are recorded, not forwarded. The clone keeps each frame's bytes apart
                // from later writes to the same characteristic.
                frames.add(c.getValue().clone());
            }
        });
        return frames;
    }

    /** A discovered gatt in the service's slot. */
    public static BluetoothGatt inSlot(int slot, String mac) {
        // An empty callback, so events from this gatt go nowhere.
        BluetoothGatt gatt = gatt(mac, new BluetoothGattCallback() { });
        // Discovery makes the characteristic findable for writes.
        gatt.discoverServices();
        // Placed straight into the slot, with no connection made through the service.
        BluetoothLeService.gattConnections[slot] = gatt;
        return gatt;
    }

    public static byte[] written(BluetoothGatt gatt) {
        // Only the last write. Use record() to see every frame.
        return shadowOf(gatt).getLatestWrittenBytes();
    }
}
