/*
 * Tests the lights page of MainActivity: stored lights and groups in two grids, broadcasts that
 * update them, the all-lights switch, delete in edit mode, taps that open the control screen, and
 * the service's password handshake. Each test stores rows through its own DAOs, starts the
 * activity with the service bound, and puts lights' gatts in the service's static slots; the
 * gatts' callbacks collect the frames written to them. send, cell and reply run the main looper so
 * that views reflect each step. Frames written from timer threads are awaited by waitFor.
 */
package com.telvitor.ble_light_mn.fragment;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telvitor.ble_light_mn.Lamps;
import com.telvitor.ble_light_mn.MainActivity;
import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.config.AppConstants;
import com.telvitor.ble_light_mn.database.ClockDao;
import com.telvitor.ble_light_mn.database.ConnectDao;
import com.telvitor.ble_light_mn.database.GroupDao;
import com.telvitor.ble_light_mn.database.LightDao;
import com.telvitor.ble_light_mn.entity.GroupEntity;
import com.telvitor.ble_light_mn.entity.LightEntity;
import com.telvitor.ble_light_mn.service.BluetoothLeService;
import com.telvitor.ble_light_mn.ui.LightControlActivity;
import com.telvitor.ble_light_mn.util.CommandBuilder;
import com.telvitor.ble_light_mn.util.GattHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LightFragmentTest {
    /**
     * Prefixes of the service's and the control screen's action and extra names.
     */
    private static final String GATT = "com.telvitor.ble_light_mn.service.BluetoothLeService.";
    private static final String CONTROL = "com.telvitor.ble_light_mn.ui.LightControlActivity.";

    private BluetoothLeService service;
    private ActivityController<MainActivity> controller;
    /**
     * The DAOs stay open for the whole test and are closed in stop().
     */
    private final LightDao lights = new LightDao(context());
    private final GroupDao groups = new GroupDao(context());
    private final ConnectDao connects = new ConnectDao(context());
    private final ClockDao clocks = new ClockDao(context());

    @Before
    public void freshBroadcastManager() {
        // Drops the process-wide LocalBroadcastManager, so this test's activity and its sends
        // share one manager bound to the current application.
        Lamps.freshBroadcasts();
    }

    @After
    public void stop() {
        lights.close();
        groups.close();
        connects.close();
        clocks.close();
        // A test that never starts the activity has nothing more to tear down.
        if (controller == null) return;
        controller.destroy();
        // Ends the service's reconnect work together with the test.
        service.stopAutoReconnect();
        // The slots are static; clearing them keeps this test's gatts out of the next one.
        Arrays.fill(BluetoothLeService.gattConnections, null);
    }

    @Test
    public void pageListsStoredLightsAndGroupsAndFollowsTheBroadcasts() {
        String mac = "C0:00:00:00:01:01";
        store(mac, "Lamp", "000000");
        groups.addGroup("Kitchen");
        MainActivity activity = start();
        assertEquals("Lamp", text(cell(activity, R.id.light_gridview, 0)));
        // A light that was just loaded from the database shows as disconnected.
        assertEquals(R.drawable.light_discon, head(activity));
        assertEquals("Kitchen", text(cell(activity, R.id.light_group_gridview, 0)));

        // A correct password marks the light connected and checks the all-lights switch.
        send(activity, new Intent(CONTROL + "ACTION_CORRECT_PW").putExtra(GATT + "EXTRA_DEVICE_MAC", mac));
        assertEquals(R.drawable.light_conn, head(activity));
        assertTrue(((ToggleButton) activity.findViewById(R.id.light_tog_turn_all)).isChecked());
        send(activity, new Intent(CONTROL + "ACTION_NAME_CHANGED").putExtra(GATT + "EXTRA_DEVICE_MAC", mac)
                .putExtra(CONTROL + "EXTRA_NAME", "Desk"));
        assertEquals("Desk", text(cell(activity, R.id.light_gridview, 0)));
        // A gatt disconnect for the same mac turns the icon back to disconnected.
        send(activity, new Intent(GATT + "ACTION_GATT_DISCONNECTED").putExtra(GATT + "EXTRA_DEVICE_MAC", mac));
        assertEquals(R.drawable.light_discon, head(activity));

        groups.addGroup("Hall");
        // Hall is added after the page loaded; the change broadcast reloads the group grid, and
        // Hall appears after Kitchen.
        send(activity, new Intent("com.telvitor.ble_light_mn.ui.GroupActivity.ACTION_GROUP_CHANGED"));
        assertEquals("Hall", text(cell(activity, R.id.light_group_gridview, 1)));
        // A rename that carries a group id renames that group's cell.
        send(activity, new Intent(CONTROL + "ACTION_NAME_CHANGED").putExtra(CONTROL + "EXTRA_NAME", "Porch")
                .putExtra(CONTROL + "EXTRA_GROUP_ID", groups.getGroup("Hall").getGroupId()));
        assertEquals("Porch", text(cell(activity, R.id.light_group_gridview, 1)));
        // A rename with neither a mac nor a group id must not break the page; the steps after it
        // still have to pass.
        send(activity, new Intent(CONTROL + "ACTION_NAME_CHANGED").putExtra(CONTROL + "EXTRA_NAME", "Den"));
        // With every group deleted, the change broadcast leaves the group grid empty.
        for (GroupEntity group : groups.getAllGroups()) groups.deleteGroup(group.getGroupId());
        send(activity, new Intent("com.telvitor.ble_light_mn.ui.GroupActivity.ACTION_GROUP_CHANGED"));
        assertEquals(0, ((GridView) activity.findViewById(R.id.light_group_gridview)).getCount());
    }

    @Test
    public void theConnectCheckSendsTheConnectFrameToAnUnpoweredLightAndSkipsALightNotOnThePage() {
        String mac = "C0:00:00:00:07:01";
        store(mac, "Lamp", "000000");
        MainActivity activity = start();
        List<byte[]> frames = new CopyOnWriteArrayList<byte[]>();
        // A discovered gatt in slot 0 whose written frames go to frames.
        BluetoothLeService.gattConnections[0] = discovered(mac, frames);
        final List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Work that follows a connect runs on other threads, so the JVM-wide handler collects
        // their uncaught exceptions for the assertion below.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                crashes.add(e);
            }
        });
        try {
            // A connect for a mac that is not on the page must be skipped without failing.
            send(activity, new Intent(GATT + "ACTION_GATT_CONNECTED").putExtra(GATT + "EXTRA_DEVICE_MAC", "C0:00:00:00:07:02"));
            // The stored light is unpowered, so its connect must bring the connect frame.
            send(activity, new Intent(GATT + "ACTION_GATT_CONNECTED").putExtra(GATT + "EXTRA_DEVICE_MAC", mac));
            waitFor(frames, AppConstants.CONNECT_COMMAND);
            // A short extra wait lets any late failure from those threads reach crashes.
            sleep();
        } finally {
            // Restores the previous handler even when waitFor throws.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(Arrays.asList(), crashes);
    }

    @Test
    public void theServiceConnectsALightAndItsPasswordReplyGetsTheConnectFrames() {
        String mac = "C0:00:00:00:02:01";
        store(mac, "Lamp", "123456");
        // Mask 5 is what the light should receive once it is connected.
        lights.setClockState(mac, 5);
        MainActivity activity = start();
        // The service opens the gatt itself; the light's service is offered only after that.
        BluetoothGatt gatt = connect(mac);
        // Wraps the service's callback: connection, discovery and notification events still reach
        // it, while writes are recorded.
        List<byte[]> frames = Lamps.record(gatt, new CopyOnWriteArrayList<byte[]>());
        // Reports the connection to the service's callback, after which the handshake frames
        // follow.
        shadowOf(gatt).notifyConnection(mac);
        idle();
        waitFor(frames, AppConstants.FOLLOW_UP_COMMAND);
        // The first frame is the discovery command and the second is the password frame.
        assertArrayEquals(AppConstants.DISCOVERY_COMMAND, frames.get(0));
        byte[] pw = frames.get(1);
        // 123456 read as a decimal number is 0x0001E240, so those four bytes sit between 0305 and
        // the trailing 00.
        assertArrayEquals(CommandBuilder.hexToBytes("B80305" + "0001E240" + "00"), pw);

        int sent = frames.size();
        // The light's reply echoes the four password bytes, pw[3] to pw[6], and ends in 0x01. The
        // very next write must be the connect frame, and the icon turns to connected.
        reply(gatt, new byte[] { (byte) 0xB8, 0x02, 0x05, pw[3], pw[4], pw[5], pw[6], 0x01 });
        assertArrayEquals(AppConstants.CONNECT_COMMAND, frames.get(sent));
        assertEquals(R.drawable.light_conn, head(activity));
        // The stored mask 5 follows, written from a timer.
        waitFor(frames, new byte[] { (byte) 0xB8, 0x05, 0x01, 0x05 });
    }

    @Test
    public void aWrongPasswordLeavesTheLightUnconnectedAndOutOfTheConnectTable() {
        String mac = "C0:00:00:00:03:01";
        store(mac, "Lamp", "123456");
        MainActivity activity = start();
        // The mac goes into the connect table first, so its removal can be seen.
        connects.addConnectMac(mac);
        List<byte[]> frames = new CopyOnWriteArrayList<byte[]>();
        BluetoothLeService.gattConnections[0] = discovered(mac, frames);

        // A password reply carrying 654321 while 123456 is stored.
        send(activity, new Intent(GATT + "ACTION_GATT_DATA_AVAILABLE").putExtra(GATT + "EXTRA_DEVICE_MAC", mac)
                .putExtra(GATT + "EXTRA_DATA", CommandBuilder.hexToBytes("B80205" + CommandBuilder.toHex("654321") + "01")));
        assertTrue(frames.isEmpty());
        assertEquals(R.drawable.light_discon, head(activity));
        // Nothing is written, the icon stays disconnected, and the mac leaves the connect table.
        assertFalse(connects.getAllMacs().contains(mac));
    }

    @Test
    public void passwordTextKeepsItsLeadingZerosInTheLampsFourBytes() {
        // 001234 is the number 1234, 0x4D2, padded to four bytes; read back, it is 1234 again.
        assertEquals("000004D2", CommandBuilder.toHex("001234"));
        assertEquals(1234, CommandBuilder.bytesToInt(CommandBuilder.hexToBytes(CommandBuilder.toHex("001234"))));
    }

    @Test
    public void theSwitchTurnsAllConnectedLightsOnAndOff() {
        MainActivity activity = start();
        List<byte[]> first = new CopyOnWriteArrayList<byte[]>();
        List<byte[]> second = new CopyOnWriteArrayList<byte[]>();
        BluetoothLeService.gattConnections[0] = discovered("C0:00:00:00:04:01", first);
        // Slot 1 stays empty; only the filled slots get frames.
        BluetoothLeService.gattConnections[2] = discovered("C0:00:00:00:04:02", second);
        ToggleButton all = (ToggleButton) activity.findViewById(R.id.light_tog_turn_all);

        all.performClick();
        // Turning on writes the open frame and then the on-report frame to each connected light,
        // and nothing else.
        assertFrames(first, AppConstants.OPEN_COMMAND, AppConstants.REPORT_ON_COMMAND);
        assertFrames(second, AppConstants.OPEN_COMMAND, AppConstants.REPORT_ON_COMMAND);
        // Only the first light's list is cleared and checked when turning off.
        first.clear();
        all.performClick();
        assertFrames(first, AppConstants.CLOSE_COMMAND, AppConstants.REPORT_OFF_COMMAND);
    }

    @Test
    public void deletingInEditModeRemovesTheLightEverywhereAndEmptyGridsEndEditMode() {
        String mac = "C0:00:00:00:05:01";
        store(mac, "Lamp", "000000");
        groups.addGroup("Kitchen");
        groups.addRelation("Kitchen", mac);
        connects.addConnectMac(mac);
        // A timer for the light, so its removal from the clock table can be checked.
        clocks.insertClock(mac, 1, 0, 7, 0, 8, 0, 1, 1, 1, 1, 1, 1, 0, 0, 1, 15);
        MainActivity activity = start();
        LightFragment page = page(activity);
        // The light's gatt sits in slot 1, where delete must find it and close it.
        BluetoothGatt gatt = Lamps.inSlot(1, mac);
        final List<String> deleted = new ArrayList<String>();
        // Records the mac of each delete broadcast the page sends.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                deleted.add(i.getStringExtra(GATT + "EXTRA_DEVICE_MAC"));
            }
        }, new IntentFilter("com.telvitor.ble_light.adapter.LightGridViewAdapter.ACTION_DELETE_DEVICE"));

        // Long-pressing a light enters edit mode; back leaves edit mode without finishing the
        // activity.
        longClick(activity, R.id.light_gridview);
        assertTrue(page.isEditing());
        activity.onBackPressed();
        assertFalse(page.isEditing());
        assertFalse(activity.isFinishing());
        // Long-pressing a group also enters edit mode.
        longClick(activity, R.id.light_group_gridview);
        assertTrue(page.isEditing());

        // Deleting the light removes it from the grid and from every table, drops and closes its
        // gatt, and broadcasts its mac exactly once. Edit mode stays on while a group is left.
        cell(activity, R.id.light_gridview, 0).findViewById(R.id.img_delete).performClick();
        idle();
        assertEquals(0, ((GridView) activity.findViewById(R.id.light_gridview)).getCount());
        assertEquals(0, lights.getAllLights().size());
        assertTrue(groups.getGroupMacs("Kitchen").isEmpty());
        assertTrue(connects.getAllMacs().isEmpty());
        assertEquals(0, clocks.countClocksForMac(mac));
        assertNull(GattHelper.getGatt(mac));
        assertTrue(shadowOf(gatt).isClosed());
        assertEquals(Arrays.asList(mac), deleted);
        assertTrue(page.isEditing());

        // Deleting the last group empties both grids, which ends edit mode.
        cell(activity, R.id.light_group_gridview, 0).findViewById(R.id.img_delete).performClick();
        assertTrue(groups.getAllGroups().isEmpty());
        assertFalse(page.isEditing());
    }

    @Test
    public void tappingALightOrAGroupOpensTheControlScreen() {
        String mac = "C0:00:00:00:06:01";
        store(mac, "Lamp", "000000");
        groups.addGroup("Kitchen");
        groups.addGroup("Empty");
        groups.addRelation("Kitchen", mac);
        MainActivity activity = start();

        // A light tap opens the control screen with light_or_group 0 and the light's entity.
        click(activity, R.id.light_gridview, 0);
        Intent light = shadowOf(activity).getNextStartedActivity();
        assertEquals(LightControlActivity.class.getName(), light.getComponent().getClassName());
        assertEquals(0, light.getIntExtra("light_or_group", -1));
        assertEquals(mac, ((LightEntity) light.getParcelableExtra(LightEntity.class.getName())).getMacAddress());

        // A group tap passes light_or_group 1 and the group's member macs.
        click(activity, R.id.light_group_gridview, 0);
        Intent group = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, group.getIntExtra("light_or_group", -1));
        assertEquals(Arrays.asList(mac), ((GroupEntity) group.getParcelableExtra(GroupEntity.class.getName())).getLightList());

        // The empty group opens nothing and shows the empty-group toast.
        click(activity, R.id.light_group_gridview, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.light_group_empty), ShadowToast.getTextOfLatestToast());
    }

    private MainActivity start() {
        // Keeps the service for stop(); its binder is registered before the activity binds.
        service = Lamps.bindableService();
        // Keeps the controller for destroy() in stop(). visible() attaches the window, so the
        // grids lay out their cells.
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        idle();
        return controller.get();
    }

    private static LightFragment page(MainActivity activity) {
        activity.getFragmentManager().executePendingTransactions();
        return (LightFragment) activity.getFragmentManager().findFragmentById(R.id.main_content);
    }

    private static Context context() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** Runs what the main looper holds, a frame's layout included. */
    private static void idle() {
        // Runs the queued main-looper tasks, so receivers, list reloads and the grids' layout
        // finish before a test reads the views.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }

    private void store(String mac, String name, String password) {
        // A light row plus its password, stored as text.
        lights.addLight(mac, name);
        lights.setPassword(mac, password);
    }

    private static void send(Context context, Intent intent) {
        // LocalBroadcastManager delivers through a main-thread handler, so idle() is what runs the
        // receivers.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        idle();
    }

    private static View cell(MainActivity activity, int grid, int position) {
        // getChildAt returns only cells that are already laid out, so the looper runs first.
        idle();
        return ((GridView) activity.findViewById(grid)).getChildAt(position);
    }

    private static String text(View cell) {
        return ((TextView) cell.findViewById(R.id.txt_name)).getText().toString();
    }

    private static int head(MainActivity activity) {
        ImageView head = (ImageView) cell(activity, R.id.light_gridview, 0).findViewById(R.id.img_head);
        // The shadow tells which drawable resource the head icon was created from, for example
        // light_conn or light_discon.
        return shadowOf(head.getDrawable()).getCreatedFromResId();
    }

    private static void click(MainActivity activity, int grid, int position) {
        GridView view = (GridView) activity.findViewById(grid);
        // Passes the cell, with its position used as both position and id.
        view.performItemClick(cell(activity, grid, position), position, position);
    }

    private static void longClick(MainActivity activity, int grid) {
        GridView view = (GridView) activity.findViewById(grid);
        // Calls the long-click listener directly for the first cell, then runs the looper so edit
        // mode is redrawn.
        view.getOnItemLongClickListener().onItemLongClick(view, cell(activity, grid, 0), 0, 0);
        idle();
    }

    /** Lets the service connect the light, as its reconnect loop does; the light offers its service. */
    private static BluetoothGatt connect(String mac) {
        MainActivity.bleService.connect(mac);
        // The service opens the gatt itself; this polls up to 500 rounds of 10 ms for it to
        // appear.
        for (int i = 0; i < 500 && GattHelper.getGatt(mac) == null; i++) sleep();
        BluetoothGatt gatt = GattHelper.getGatt(mac);
        assertNotNull(gatt);
        // The light's service can be added only once the gatt exists.
        Lamps.offer(gatt);
        return gatt;
    }

    private static BluetoothGatt discovered(String mac, final List<byte[]> frames) {
        BluetoothGatt gatt = Lamps.gatt(mac, new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                frames.add(c.getValue().clone());
            }
        });
        // Discovery makes the characteristic findable, so writes reach it and the recording
        // callback.
        gatt.discoverServices();
        return gatt;
    }

    /** The lamp's notification, through the gatt's callback. */
    private static void reply(BluetoothGatt gatt, byte[] data) {
        // Sets the value on the gatt's characteristic and hands it to the gatt's callback, the way
        // a lamp notification would arrive.
        BluetoothGattCharacteristic characteristic = gatt.getService(GattHelper.SERVICE_UUID)
                .getCharacteristic(GattHelper.CHARACTERISTIC_UUID);
        characteristic.setValue(data);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
        idle();
    }

    /** The handshake's frames come from timers: wait (bounded) until the frame is written. */
    private static void waitFor(List<byte[]> frames, byte[] frame) {
        // At most 500 rounds of 10 ms; a frame that is not written by then fails the test.
        for (int i = 0; i < 500; i++) {
            for (byte[] f : frames) {
                if (Arrays.equals(frame, f)) return;
            }
            sleep();
        }
        throw new AssertionError("not written: " + Arrays.toString(frame));
    }

    private static void assertFrames(List<byte[]> frames, byte[]... expected) {
        // The count is checked first, so an extra or a missing frame fails even when the order
        // matches.
        assertEquals(expected.length, frames.size());
        for (int i = 0; i < expected.length; i++) assertArrayEquals(expected[i], frames.get(i));
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // An interrupt fails the test rather than cutting a wait short.
            throw new AssertionError(e);
        }
    }
}
