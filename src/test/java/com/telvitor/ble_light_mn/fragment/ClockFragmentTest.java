/*
 * Exercises the timers page end to end. A light "Lamp" is stored and given a discovered gatt in
 * service slot 0. Timers are stored straight through ClockDao, and the add, edit and scene-select
 * screens are built from the intents the page starts. Every frame the light receives lands in
 * frames. The timer frame is written at once, but the slot-mask frame comes from a Timer thread,
 * so nextFrame polls for it. As the expected frames show, the mask has one bit per slot, slot n
 * being bit n-1: slots 1 and 2 give 0x03.
 */
package com.telvitor.ble_light_mn.fragment;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telvitor.ble_light_mn.Lamps;
import com.telvitor.ble_light_mn.MainActivity;
import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.database.ClockDao;
import com.telvitor.ble_light_mn.database.GroupDao;
import com.telvitor.ble_light_mn.database.LightDao;
import com.telvitor.ble_light_mn.entity.ClockEntity;
import com.telvitor.ble_light_mn.service.BluetoothLeService;
import com.telvitor.ble_light_mn.ui.ClockAddActivity;
import com.telvitor.ble_light_mn.ui.ClockEditActivity;
import com.telvitor.ble_light_mn.ui.SceneSelectActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClockFragmentTest {
    /**
     * Every stored light, timer and gatt in these tests uses this address.
     */
    private static final String MAC = "00:11:22:33:44:55";

    /** Every frame the light received, in order. */
    private final List<byte[]> frames = Collections.synchronizedList(new ArrayList<byte[]>());

    @After
    public void clearSlots() {
        // gattConnections is static and outlives each test. Emptying it keeps this test's gatt out
        // of the next one.
        Arrays.fill(BluetoothLeService.gattConnections, null);
    }

    @Test
    public void addedTimerIsStoredListedAndWrittenInTheFreeSlot() {
        lamp();
        // Stores a Tuesday timer in slot 1; mask 0x01 marks that slot as used.
        store(1, 1, 8, 0, 9, 0);                    // Tuesday, slot 1
        setMask(0x01);
        MainActivity main = openClockPage();
        ClockAddActivity add = addScreen(main);
        fill(add, R.id.clock_add_checkbox_monday, 8, 0, 9, 30);
        add.findViewById(R.id.clock_add_btn_save).performClick();

        // Same hours on another weekday do not overlap; slot 2 is the free one.
        assertArrayEquals(new byte[] { (byte) 0xB8, 0x04, 2, 8, 0, 9, 30, 0x01, 5, 7 }, frames.get(0));
        // The mask frame follows from a Timer: 0x01 for slot 1 plus 0x02 for the new slot 2 gives
        // 0x03.
        assertArrayEquals(new byte[] { (byte) 0xB8, 0x05, 0x01, 0x03 }, nextFrame(1));
        assertEquals(2, clocks().size());
        // Lets the page reload its list on the main looper. The new timer is row 1, after the
        // stored one.
        shadowOf(Looper.getMainLooper()).idle();
        View row = row(main, 1);
        assertEquals("08:00 - 09:30", text(row, R.id.item_clock_tv_time));
        assertEquals("Lamp", text(row, R.id.item_clock_tv_light));
        assertEquals("Mon", text(row, R.id.item_clock_tv_days));
        // Scene 5 is the grid cell at position 4 picked in fill().
        assertEquals("Scene 5", text(row, R.id.item_clock_tv_scene));
    }

    @Test
    public void overlapOnASharedWeekdayAndAFifthTimerAreRefused() {
        lamp();
        store(0, 1, 8, 0, 9, 0);                    // Monday, slot 1
        ClockAddActivity add = addScreen(openClockPage());
        // Monday 8:30 to 10:00 overlaps the stored Monday 8:00 to 9:00, so save is refused with a
        // toast.
        fill(add, R.id.clock_add_checkbox_monday, 8, 30, 10, 0);
        add.findViewById(R.id.clock_add_btn_save).performClick();
        assertEquals("The time overlaps another timer of this light", ShadowToast.getTextOfLatestToast());

        // Three more Tuesday timers fill slots 2 to 4, making four for the light.
        store(1, 2, 1, 0, 2, 0);
        store(1, 3, 3, 0, 4, 0);
        store(1, 4, 5, 0, 6, 0);
        // The checkbox toggles, so Monday is now unchecked and Sunday checked. The new timer no
        // longer overlaps anything, and the refusal comes from the four-timer limit alone.
        add.findViewById(R.id.clock_add_checkbox_monday).performClick();
        add.findViewById(R.id.clock_add_checkbox_sunday).performClick();
        add.findViewById(R.id.clock_add_btn_save).performClick();
        assertEquals("This light already has 4 timers", ShadowToast.getTextOfLatestToast());
        assertEquals(4, clocks().size());
        // Neither refusal writes a frame or stores a row.
        assertTrue(frames.isEmpty());
    }

    @Test
    public void editedTimerIsSavedAndSwitchedOffWithoutCountingItsOwnRow() {
        lamp();
        // A Monday timer in slot 2; mask 0x03 marks slots 1 and 2 as in use.
        store(0, 2, 8, 0, 9, 0);                    // Monday, slot 2
        setMask(0x03);
        MainActivity main = openClockPage();
        ((ListView) main.findViewById(R.id.clock_listview)).performItemClick(null, 0, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        // The edit screen is built from the intent that the row tap started.
        ClockEditActivity edit = Robolectric.buildActivity(ClockEditActivity.class, started).setup().get();
        assertEquals("Lamp", ((TextView) edit.findViewById(R.id.clock_edit_tv_light)).getText().toString());
        // OK in the scene picker without a tap keeps the timer's scene, which it preselects.
        edit.findViewById(R.id.clock_edit_lay_scene).performClick();
        // The scene picker is opened for a result. Only the brightness is moved, to 9, before OK
        // is pressed, so the result must still carry scene 5.
        Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
        SceneSelectActivity select = Robolectric.buildActivity(SceneSelectActivity.class, request).setup().get();
        SeekBar bright = (SeekBar) select.findViewById(R.id.scene_select_seekbar);
        bright.setProgress(9);
        // setProgress from code does not call onStopTrackingTouch, so the listener is called
        // directly, as the end of a drag would call it.
        shadowOf(bright).getOnSeekBarChangeListener().onStopTrackingTouch(bright);
        select.findViewById(R.id.scene_select_btn_sure).performClick();
        assertEquals(5, shadowOf(select).getResultIntent().getIntExtra("com.telvitor.ble_light_mn.entity.SceneEntity.EXTRA_ID", -1));
        // Hands the picker's result back to the edit screen, as the framework would.
        shadowOf(edit).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        // The new span, 8:30 to 10:00, overlaps the timer's own old span of 8:00 to 9:00. Saving
        // must not count that row against itself.
        setTime(edit, R.id.clock_edit_btn_start_time, 8, 30);
        setTime(edit, R.id.clock_edit_btn_stop_time, 10, 0);
        // Switches the timer off: its slot bit is cleared (0x03 without 0x02 leaves 0x01), and the
        // row is stored with alarmOn 0.
        edit.findViewById(R.id.clock_edit_checkbox_clock_switch).performClick();
        edit.findViewById(R.id.clock_edit_btn_save).performClick();

        // The frame carries slot 2, 8:30, 10:00, scene 5 and the new brightness 9.
        assertArrayEquals(new byte[] { (byte) 0xB8, 0x04, 2, 8, 30, 10, 0, 0x01, 5, 9 }, frames.get(0));
        assertArrayEquals(new byte[] { (byte) 0xB8, 0x05, 0x01, 0x01 }, nextFrame(1));
        ClockEntity saved = clocks().get(0);
        assertEquals(8 * 60 + 30, saved.getStartHour() * 60 + saved.getStartMinute());
        assertEquals(0, saved.getAlarmOn());
        assertEquals(9, saved.getBrightness());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("08:30 - 10:00", text(row(main, 0), R.id.item_clock_tv_time));
    }

    @Test
    public void deleteClearsTheSlotBitAndTheLastOneEndsEditMode() {
        lamp();
        // Two timers, in slots 1 and 2, with mask 0x03.
        store(0, 1, 8, 0, 9, 0);
        store(0, 2, 10, 0, 11, 0);
        setMask(0x03);
        MainActivity main = openClockPage();
        ToggleButton editToggle = (ToggleButton) main.findViewById(R.id.clock_btn_edit);
        // Turns on edit mode, so each row shows its delete button.
        editToggle.performClick();

        // Deleting row 0 (slot 1) clears bit 0x01 and leaves 0x02. Edit mode stays on while a row
        // remains.
        row(main, 0).findViewById(R.id.item_clock_btn_delete).performClick();
        assertArrayEquals(new byte[] { (byte) 0xB8, 0x05, 0x01, 0x02 }, frames.get(0));
        assertEquals(1, clocks().size());
        assertTrue(editToggle.isChecked());

        // Deleting the last row sends mask 0x00. With the list empty, the edit toggle is unchecked
        // and disabled.
        row(main, 0).findViewById(R.id.item_clock_btn_delete).performClick();
        assertArrayEquals(new byte[] { (byte) 0xB8, 0x05, 0x01, 0x00 }, frames.get(1));
        assertEquals(0, clocks().size());
        assertFalse(editToggle.isChecked());
        assertFalse(editToggle.isEnabled());
    }

    @Test
    public void renamedOrDeletedLightUpdatesTheList() {
        store(0, 1, 8, 0, 9, 0);
        lamp(); // the light and the group are on the lights page, which stays behind this one
        // The group gives the rename broadcast a real group id to carry.
        GroupDao groups = new GroupDao(RuntimeEnvironment.getApplication());
        groups.addGroup("Room");
        int groupId = groups.getGroup("Room").getGroupId();
        groups.close();
        MainActivity main = openClockPage();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(main);

        // A group rename carries no mac and must leave the rows alone.
        broadcasts.sendBroadcast(new Intent("com.telvitor.ble_light_mn.ui.LightControlActivity.ACTION_NAME_CHANGED")
                .putExtra("com.telvitor.ble_light_mn.ui.LightControlActivity.EXTRA_GROUP_ID", groupId)
                .putExtra("com.telvitor.ble_light_mn.ui.LightControlActivity.EXTRA_NAME", "Group"));
        // A rename that carries the light's mac updates the light name shown in its timer rows.
        broadcasts.sendBroadcast(new Intent("com.telvitor.ble_light_mn.ui.LightControlActivity.ACTION_NAME_CHANGED")
                .putExtra("com.telvitor.ble_light_mn.service.BluetoothLeService.EXTRA_DEVICE_MAC", MAC)
                .putExtra("com.telvitor.ble_light_mn.ui.LightControlActivity.EXTRA_NAME", "Desk"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Desk", text(row(main, 0), R.id.item_clock_tv_light));

        // The timers are removed straight from the database. The delete broadcast, which carries
        // no extras here, must make the page reload from it.
        ClockDao dao = new ClockDao(main);
        dao.deleteClocksByMac(MAC);
        dao.close();
        broadcasts.sendBroadcast(new Intent("com.telvitor.ble_light.adapter.LightGridViewAdapter.ACTION_DELETE_DEVICE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ListView) main.findViewById(R.id.clock_listview)).getAdapter().getCount());
        // With nothing left to edit, the edit toggle is disabled after the reload.
        assertFalse(main.findViewById(R.id.clock_btn_edit).isEnabled());
    }

    @Test
    public void withTheStopTimeOffOnlyTheStartTimeCountsOnAddAndEdit() {
        lamp();
        MainActivity main = openClockPage();
        ClockAddActivity add = addScreen(main);
        // The stop time 7:00 is earlier than the start 8:00. fill() turns the stop time on, and
        // the click below turns it off again.
        fill(add, R.id.clock_add_checkbox_monday, 8, 0, 7, 0);
        add.findViewById(R.id.clock_add_checkbox_stoptime_switch).performClick();
        add.findViewById(R.id.clock_add_btn_save).performClick();
        // With the stop time off, the frame carries 24:00 in its place, and a stop before the
        // start does not block the save.
        assertArrayEquals(new byte[] { (byte) 0xB8, 0x04, 1, 8, 0, 24, 0, 0x01, 5, 7 }, frames.get(0));
        nextFrame(1); // the add's mask frame
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) main.findViewById(R.id.clock_listview)).performItemClick(null, 0, 0);
        // Editing only the start, to 9:00, keeps the stop time off, so frame 2 again carries
        // 24:00.
        ClockEditActivity edit = Robolectric.buildActivity(ClockEditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        setTime(edit, R.id.clock_edit_btn_start_time, 9, 0);
        edit.findViewById(R.id.clock_edit_btn_save).performClick();
        assertArrayEquals(new byte[] { (byte) 0xB8, 0x04, 1, 9, 0, 24, 0, 0x01, 5, 7 }, nextFrame(2));
    }

    /** The stored light "Lamp", connected in slot 0; the frames it receives go to frames. */
    private void lamp() {
        // Stores the light row first, so the add screen's light list and the timer rows can show
        // its name.
        LightDao dao = new LightDao(RuntimeEnvironment.getApplication());
        dao.addLight(MAC, "Lamp");
        dao.close();
        // The gatt's own callback records each written value. clone keeps the bytes as they were
        // written, even if the characteristic's array changes later.
        BluetoothGatt gatt = Lamps.gatt(MAC, new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                frames.add(c.getValue().clone());
            }
        });
        // Discovery makes the light's service and characteristic findable, so the app's writes
        // reach them and this callback.
        gatt.discoverServices();
        // Puts the gatt in slot 0 of the service's connection array, where the app finds it as a
        // connected light.
        BluetoothLeService.gattConnections[0] = gatt;
    }

    /** Stores a timer with scene 5 on one weekday (0 = Monday) of the light. */
    private static void store(int day, int slot, int startHour, int startMinute, int stopHour, int stopMinute) {
        // Sets only the given weekday; day 1 gives 0,1,0,0,0,0,0.
        int[] days = new int[7];
        days[day] = 1;
        ClockDao dao = new ClockDao(RuntimeEnvironment.getApplication());
        dao.insertClock(MAC, 1, 5, startHour, startMinute, stopHour, stopMinute, 1,
                days[0], days[1], days[2], days[3], days[4], days[5], days[6], slot, 0x0F);
        dao.close();
    }

    private static void setMask(int mask) {
        LightDao dao = new LightDao(RuntimeEnvironment.getApplication());
        // Writes the light's slot mask, which add, edit and delete then update and send.
        dao.setClockState(MAC, mask);
        dao.close();
    }

    private static List<ClockEntity> clocks() {
        ClockDao dao = new ClockDao(RuntimeEnvironment.getApplication());
        List<ClockEntity> clocks = dao.getAllClocks();
        dao.close();
        return clocks;
    }

    /** The frame at index, waited for a bounded time (the mask frame comes from a Timer). */
    private byte[] nextFrame(int index) {
        // Waits at most 100 rounds of 50 ms, 5 seconds in all. If the frame never comes,
        // frames.get throws IndexOutOfBoundsException and the test fails.
        for (int i = 0; i < 100 && frames.size() <= index; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, and the get below decides the outcome.
                break;
            }
        }
        return frames.get(index);
    }

    /** Starts the app and picks the timers row of the side menu. */
    private static MainActivity openClockPage() {
        Lamps.bindableService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menuList = (ListView) ((ViewGroup) activity.findViewById(R.id.main_menu_content)).getChildAt(0);
        // Side-menu row 3 is the timers page.
        shadowOf(menuList).performItemClick(3);
        // Flushes the fragment transaction, so the page's views can be found right after.
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_content) instanceof ClockFragment);
        return activity;
    }

    private static ClockAddActivity addScreen(MainActivity main) {
        main.findViewById(R.id.clock_btn_add).performClick();
        // The add screen is built from the intent the page started, because Robolectric does not
        // launch it on its own.
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ClockAddActivity.class, started).setup().get();
    }

    /** Picks the connected light, the times with the stop time on, one weekday, and scene 5 at brightness 7. */
    private static void fill(ClockAddActivity add, int dayId, int startHour, int startMinute, int stopHour, int stopMinute) {
        // The light dialog lists the connected lights; row 0 is Lamp, the only one.
        add.findViewById(R.id.clock_add_btn_light).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.password_set_listview)).performItemClick(null, 0, 0);
        setTime(add, R.id.clock_add_btn_start_time, startHour, startMinute);
        setTime(add, R.id.clock_add_btn_stop_time, stopHour, stopMinute);
        // This click turns the stop-time switch on, so the stop time is used; a second click turns
        // it off again.
        add.findViewById(R.id.clock_add_checkbox_stoptime_switch).performClick();
        add.findViewById(dayId).performClick();

        add.findViewById(R.id.clock_add_lay_scene).performClick();
        Intent request = shadowOf(add).getNextStartedActivityForResult().intent;
        SceneSelectActivity select = Robolectric.buildActivity(SceneSelectActivity.class, request).setup().get();
        ((GridView) select.findViewById(R.id.scene_select_gridview)).performItemClick(null, 4, 4);
        SeekBar seekBar = (SeekBar) select.findViewById(R.id.scene_select_seekbar);
        seekBar.setProgress(7);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        select.findViewById(R.id.scene_select_btn_sure).performClick();
        shadowOf(add).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("Scene 5", ((TextView) add.findViewById(R.id.clock_add_tv_scene)).getText().toString());
    }

    private static void setTime(Activity activity, int buttonId, int hour, int minute) {
        activity.findViewById(buttonId).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime followed by the positive button delivers the time as if OK were tapped.
        picker.updateTime(hour, minute);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
    }

    private static View row(MainActivity main, int position) {
        ListView list = (ListView) main.findViewById(R.id.clock_listview);
        // Builds a fresh row from the adapter with no recycled view, so the row shows the
        // adapter's data without waiting for a layout pass.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
