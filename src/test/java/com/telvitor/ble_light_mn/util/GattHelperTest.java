/*
 * Checks GattHelper against the static BluetoothLeService.gattConnections slot array. Lamps places
 * Robolectric GATT objects in chosen slots, or creates bare ones outside any slot. Lookups match
 * by address rather than slot index, and disconnecting closes the GATT and nulls only its own
 * slot. Writes and notification setup succeed for the slotted GATTs and fail for the bare ones. A
 * real service connection that drops with an error status frees its slot. Because the slots are
 * static, they are cleared after every test.
 */
package com.telvitor.ble_light_mn.util;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import com.telvitor.ble_light_mn.Lamps;
import com.telvitor.ble_light_mn.service.BluetoothLeService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GattHelperTest {
    private static final String MAC_A = "00:11:22:33:44:55";
    private static final String MAC_B = "00:11:22:33:44:66";
    private static final byte[] FRAME = { (byte) 0xB8, 0x07, 0x01 };

    @After
    public void clearSlots() {
        // The array is static and outlives each test, so leftover GATTs would let later lookups
        // find stale objects.
        Arrays.fill(BluetoothLeService.gattConnections, null);
    }

    @Test
    public void getGattFindsTheSlotByAddressAndDisconnectFreesIt() {
        // Using slots 0 and 2 with slot 1 empty shows the lookup skips null entries and matches by
        // address, not position.
        BluetoothGatt a = Lamps.inSlot(0, MAC_A);
        BluetoothGatt b = Lamps.inSlot(2, MAC_B);
        assertSame(b, GattHelper.getGatt(MAC_B));

        // Only slot 2 is cleared and its GATT closed; slot 0 stays reachable until closeAll.
        GattHelper.disconnect(MAC_B);
        assertNull(GattHelper.getGatt(MAC_B));
        assertNull(BluetoothLeService.gattConnections[2]);
        assertTrue(shadowOf(b).isClosed());
        assertSame(a, GattHelper.getGatt(MAC_A));

        GattHelper.closeAll();
        assertNull(GattHelper.getGatt(MAC_A));
        assertTrue(shadowOf(a).isClosed());
    }

    @Test
    public void writesReachOnlyADiscoveredGatt() {
        // A null GATT and a bare GATT from Lamps.gatt both make the write calls return false, and
        // Lamps.written stays null, showing nothing reached the GATT.
        assertFalse(GattHelper.writeCommand(null, FRAME, 3));
        BluetoothGatt undiscovered = Lamps.gatt(MAC_A, new BluetoothGattCallback() { });
        assertFalse(GattHelper.writeCommand(undiscovered, FRAME, 3));
        assertFalse(GattHelper.writeCharacteristic(undiscovered, null, FRAME));
        assertNull(Lamps.written(undiscovered));

        BluetoothGatt gatt = Lamps.inSlot(1, MAC_B);
        // The same frame succeeds on a slotted GATT and arrives byte for byte.
        assertTrue(GattHelper.writeCommand(gatt, FRAME, 1));
        assertArrayEquals(FRAME, Lamps.written(gatt));
    }

    @Test
    public void enableNotificationTurnsOnTheNotificationsThatCarryReplies() {
        BluetoothGatt gatt = Lamps.inSlot(0, MAC_A);
        assertTrue(GattHelper.enableNotification(gatt));
        assertFalse(GattHelper.enableNotification(Lamps.gatt(MAC_B, new BluetoothGattCallback() { })));
    }

    @Test
    public void aLinkThatDropsWithAnErrorStatusFreesItsSlot() throws Exception {
        Lamps.freshBroadcasts();
        BluetoothLeService service = Lamps.bindableService();
        service.initialize();
        String mac = "00:11:22:33:44:19"; // only here: the service's 3 s connect timeout outlives this test
        service.connect(mac);
        // Polls every 10 ms, at most 200 times (about 2 s), because the slot may be filled only
        // after connect returns.
        for (int i = 0; i < 200 && GattHelper.getGatt(mac) == null; i++) Thread.sleep(10);
        BluetoothGatt gatt = GattHelper.getGatt(mac);
        // Calls the service's own GATT callback directly with a non-zero status and the
        // disconnected state. Afterward the slot must be empty and the GATT closed.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 8, BluetoothGatt.STATE_DISCONNECTED);
        assertNull(GattHelper.getGatt(mac));
        assertTrue(shadowOf(gatt).isClosed());
    }
}
