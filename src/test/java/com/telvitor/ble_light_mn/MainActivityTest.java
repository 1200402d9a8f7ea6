/*
 * Drives MainActivity under Robolectric, with the service bound through Lamps. The tests cover
 * startup, which binds the service and posts one notification; the side menu, which swaps the page
 * in main_content; a connected light that keeps its state across a page switch; and an older
 * version-1 database that must still open. Each test builds its own activity. page() flushes
 * pending fragment transactions before it reads main_content, so assertions see the page the last
 * menu click chose.
 */
package com.telvitor.ble_light_mn;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.telvitor.ble_light_mn.database.LightDao;
import com.telvitor.ble_light_mn.entity.LightEntity;
import com.telvitor.ble_light_mn.fragment.AboutFragment;
import com.telvitor.ble_light_mn.fragment.UserGuideFragment;
import com.telvitor.ble_light_mn.service.BluetoothLeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsBindsTheServiceAndTheMenuSwitchesPages() {
        // Registers the service's binder for BluetoothLeService, so the bindService in setup()
        // reaches this instance, which then shows up in the static bleService.
        BluetoothLeService service = Lamps.bindableService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(service, MainActivity.bleService);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());

        ListView menuList = (ListView) ((android.view.ViewGroup) activity.findViewById(R.id.main_menu_content)).getChildAt(0);
        activity.getMenu().toggle();
        assertTrue(activity.getMenu().isOpened());
        // Menu row 8 opens the user guide and closes the menu. Tapping it again must keep the same
        // fragment instance instead of building a new one.
        shadowOf(menuList).performItemClick(8);
        assertFalse(activity.getMenu().isOpened());
        assertTrue(page(activity) instanceof UserGuideFragment);
        Object guide = page(activity);
        activity.getMenu().toggle();
        shadowOf(menuList).performItemClick(8);
        assertSame(guide, page(activity));

        activity.getMenu().toggle();
        shadowOf(menuList).performItemClick(7);
        assertTrue(page(activity) instanceof AboutFragment);
    }

    @Test
    public void aConnectedLightStaysConnectedWhileAnotherPageIsShown() {
        // LocalBroadcastManager is one per process and bound to the first test's application.
        // Clearing it makes this activity's receivers and the broadcast below share one manager.
        Lamps.freshBroadcasts();
        String mac = "C0:00:00:00:07:01";
        LightDao dao = new LightDao(RuntimeEnvironment.getApplication());
        dao.addLight(mac, "Lamp");
        dao.close();
        Lamps.bindableService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Object lights = page(activity);
        // The correct-password broadcast marks the stored light as connected, as the password
        // handshake would.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(
                "com.telvitor.ble_light_mn.ui.LightControlActivity.ACTION_CORRECT_PW")
                .putExtra("com.telvitor.ble_light_mn.service.BluetoothLeService.EXTRA_DEVICE_MAC", mac));
        shadowOf(Looper.getMainLooper()).idle();

        ListView menuList = (ListView) ((android.view.ViewGroup) activity.findViewById(R.id.main_menu_content)).getChildAt(0);
        // Row 7 opens About and row 0 goes back to the lights. That page must be the same
        // instance, so the connected state set above must still be on it.
        shadowOf(menuList).performItemClick(7);
        assertTrue(page(activity) instanceof AboutFragment);
        shadowOf(menuList).performItemClick(0);
        assertSame(lights, page(activity));
        // Runs the queued tasks so the grid lays out its cells before getChildAt(0) is read.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();

        GridView grid = (GridView) activity.findViewById(R.id.light_gridview);
        ImageView head = (ImageView) grid.getChildAt(0).findViewById(R.id.img_head);
        assertEquals(R.drawable.light_conn, shadowOf(head.getDrawable()).getCreatedFromResId());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent control = shadowOf(activity).getNextStartedActivity();
        // The control screen opens with the light marked as powered, carried over from the
        // broadcast.
        assertTrue(((LightEntity) control.getParcelableExtra(LightEntity.class.getName())).isPower());
    }

    @Test
    public void startsOnAnOlderDatabaseThatLacksSomeTables() {
        // Creates the database file as version 1 with only the light table, before the app opens
        // it for the first time.
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("ble_light_mn.db", 0, null);
        old.execSQL("CREATE TABLE table_light(_id INTEGER PRIMARY KEY AUTOINCREMENT, mac TEXT, name TEXT)");
        old.setVersion(1);
        old.close();
        Lamps.bindableService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The app must start on it with an empty grid and still add a light and read it back.
        assertEquals(0, ((GridView) activity.findViewById(R.id.light_gridview)).getCount());
        LightDao dao = new LightDao(activity);
        dao.addLight("C0:00:00:00:08:01", "Lamp");
        assertEquals(1, dao.getAllLights().size());
        dao.close();
    }

    private static Object page(MainActivity activity) {
        // Flushes pending fragment transactions, so findFragmentById returns the page just chosen
        // and not the previous one.
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentById(R.id.main_content);
    }
}
