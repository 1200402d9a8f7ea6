/*
 * Drives the scan screen under Robolectric, calling the adapter's registered LE scan callback
 * directly to stand in for advertisements. The first test covers the full round trip:
 * MainActivity's scan button starts ScanActivity for a result, the scan list filters what was
 * heard, and the chosen device, returned with RESULT_OK, ends up in the LightDao and on the lights
 * grid. The second checks that the scan stops by itself after a timed period and keeps its
 * results, and that restarting it clears the list and selection before registering a new callback.
 */
package com.telvitor.ble_light_mn.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;

import com.telvitor.ble_light_mn.Lamps;
import com.telvitor.ble_light_mn.MainActivity;
import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.database.LightDao;
import com.telvitor.ble_light_mn.entity.LightEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    /**
     * The two addresses differ only in the last byte. STORED is saved before the scan, so the scan
     * must skip it; NEW is the one expected to be offered and saved.
     */
    private static final String STORED = "C0:00:00:00:10:01";
    private static final String NEW = "C0:00:00:00:10:02";
    private final LightDao lights = new LightDao(RuntimeEnvironment.getApplication());
    /**
     * Only the first test builds MainActivity, so this stays null in the other test.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void freshBroadcastManager() {
        Lamps.freshBroadcasts();
    }

    @After
    public void stop() {
        lights.close();
        // The null check covers the scan-only test, which never creates MainActivity.
        if (main != null) main.destroy();
    }

    @Test
    public void theAddButtonScansAndTheChosenLightIsStoredOnTheLightsPage() {
        lights.addLight(STORED, "BLE_LIGHT");
        // Sets up a bindable BluetoothLeService before MainActivity is created.
        Lamps.bindableService();
        main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity activity = main.get();
        activity.findViewById(R.id.light_btn_scan).performClick();
        // Captures the intent MainActivity sent. ScanActivity is built with exactly this intent,
        // and the same intent later routes the result back through receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, request.intent).setup().get();

        // Of five advertisements, one survives. The already stored address, a foreign name and a
        // null name are dropped, and NEW, heard twice, is listed once. Its name carries a trailing
        // space, yet the saved name below is plain BLE_LIGHT, so the name is expected to be
        // trimmed before matching and saving.
        found(STORED, "BLE_LIGHT");
        found("C0:00:00:00:10:03", "PHONE");
        found("C0:00:00:00:10:04", null);
        found(NEW, "BLE_LIGHT ");
        found(NEW, "BLE_LIGHT ");
        ListView list = (ListView) scan.findViewById(R.id.scan_listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(NEW, ((BluetoothDevice) list.getAdapter().getItem(0)).getAddress());

        shadowOf(list).performItemClick(0);
        scan.findViewById(R.id.scan_btn_ok).performClick();
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        // Robolectric does not deliver activity results by itself; this hands ScanActivity's
        // result intent to MainActivity's result handling, which is what writes the database.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());

        List<LightEntity> stored = lights.getAllLights();
        // Row 0 is the light stored before the scan, so the new light is expected at index 1 and
        // the grid shows both.
        assertEquals(2, stored.size());
        assertEquals(NEW, stored.get(1).getMacAddress());
        assertEquals("BLE_LIGHT", stored.get(1).getName());
        assertEquals(2, ((GridView) activity.findViewById(R.id.light_gridview)).getAdapter().getCount());
    }

    @Test
    public void theScanEndsAfterItsPeriodAndScanningAgainStartsAfresh() {
        // Built without an intent. The scan is already running after setup, as the visible panel
        // and the callback that found relies on show.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        CompoundButton scanning = (CompoundButton) scan.findViewById(R.id.scan_tog_select);
        View panel = scan.findViewById(R.id.scan_lay_select);
        assertEquals(View.VISIBLE, panel.getVisibility());
        found(NEW, "BLE_LIGHT");
        ListView list = (ListView) scan.findViewById(R.id.scan_listview);
        shadowOf(list).performItemClick(0);

        // Advances the main looper clock by 10 s so the scan's delayed stop runs; the scan period
        // must not exceed this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(scanning.isChecked());
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        // Stopping keeps both the heard device and the selection made during the scan.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, scan.selectedDevices.size());

        // Turning the toggle on again starts from scratch: list and selection are cleared, and
        // exactly one new scan callback is registered.
        scanning.performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(scan.selectedDevices.isEmpty());
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());

        scan.findViewById(R.id.scan_btn_cancel).performClick();
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
    }

    /** A light's advertisement reaching the scan callback. */
    private static void found(String mac, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        // getSingleLeScanCallback expects exactly one registered callback, so this helper works
        // only while a scan is running. The RSSI of -60 and the empty scan record are fixed; the
        // filtering these tests check goes only by address and name.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
    }
}
