/*
 * Checks that the settings page applies a light's password confirmation only while it is the page
 * shown. A faked ACTION_GATT_DATA_AVAILABLE broadcast, sent through a fresh LocalBroadcastManager,
 * stores the password and clears pendingPassword. After switching away, the old page leaves
 * pendingPassword untouched.
 */
package com.telvitor.ble_light_mn.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.telvitor.ble_light_mn.Lamps;
import com.telvitor.ble_light_mn.MainActivity;
import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.database.LightDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    private static final String MAC = "00:11:22:33:44:55";
    private static final String SERVICE = "com.telvitor.ble_light_mn.service.BluetoothLeService.";

    @Test
    public void thePageHearsTheLightsRepliesWhileItLives() throws Exception {
        Lamps.freshBroadcasts();
        Context context = RuntimeEnvironment.getApplication();
        LightDao dao = new LightDao(context);
        dao.addLight(MAC, "Lamp");
        Lamps.bindableService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectMode(7, 6);
        main.getFragmentManager().executePendingTransactions();
        SettingFragment page = (SettingFragment) main.getFragmentManager().findFragmentById(R.id.main_content);

        // The page waits for a reply confirming this value, and -1 afterwards means nothing is
        // pending.
        page.pendingPassword = 123456;
        reply(context);
        assertEquals("123456", dao.getPassword(MAC));
        assertEquals(-1, page.pendingPassword);

        // After this switch the detached page must not react, so 123456 stays pending.
        main.selectMode(6, 7);
        main.getFragmentManager().executePendingTransactions();
        page.pendingPassword = 123456;
        reply(context);
        assertEquals(123456, page.pendingPassword);
        dao.close();
    }

    /** The light confirms 123456, as the service broadcasts it. */
    private static void reply(Context context) {
        Intent intent = new Intent(SERVICE + "ACTION_GATT_DATA_AVAILABLE");
        intent.putExtra(SERVICE + "EXTRA_DEVICE_MAC", MAC);
        // Bytes 4 to 6 (0x01, 0xE2, 0x40) form 123456 big-endian: 1 × 65536 + 226 × 256 + 64.
        intent.putExtra(SERVICE + "EXTRA_DATA", new byte[] { (byte) 0xB8, 0x02, 0x05, 0x00, 0x01, (byte) 0xE2, 0x40, 0x00 });
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        // Idling runs the registered receivers on the main thread before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
