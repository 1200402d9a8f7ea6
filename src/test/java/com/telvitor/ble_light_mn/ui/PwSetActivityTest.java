/*
 * Robolectric tests for the password screen in modify mode (0) and reset mode (1). A light stored
 * as "Lamp" with password 000000 sits in slot 0, and each raw value written to it is collected.
 * Light replies are simulated as B8 02 05 frames broadcast the way the service does, with the
 * password in bytes 3 to 6 and a status byte after it. Tests drive the screen through its list and
 * dialogs, and they check the frames, the stored password, ConnectDao and the toasts. Waits on
 * timeouts either poll in real time or advance the looper clock.
 */
package com.telvitor.ble_light_mn.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvitor.ble_light_mn.Lamps;
import com.telvitor.ble_light_mn.MainActivity;
import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.config.AppConstants;
import com.telvitor.ble_light_mn.database.ConnectDao;
import com.telvitor.ble_light_mn.database.LightDao;
import com.telvitor.ble_light_mn.service.BluetoothLeService;
import com.telvitor.ble_light_mn.util.CommandBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PwSetActivityTest {
    private static final String MAC = "00:11:22:33:44:55";
    private static final String SERVICE = "com.telvitor.ble_light_mn.service.BluetoothLeService.";
    /**
     * Writes can arrive from other threads, and a copy-on-write list lets hex(writes) iterate it
     * without locking.
     */
    private final List<byte[]> writes = new CopyOnWriteArrayList<>();
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Context context;

    /**
     * The light is stored before each test. Tests that do not change it later expect "000000" to
     * be its password.
     */
    @Before
    public void storeTheLight() throws Exception {
        Lamps.freshBroadcasts();
        context = RuntimeEnvironment.getApplication();
        LightDao dao = new LightDao(context);
        dao.addLight(MAC, "Lamp");
        dao.close();
    }

    /**
     * Destroys the activities and clears the static service field and connection slots so they do
     * not reach the next test.
     */
    @After
    public void clearSlots() {
        for (ActivityController<?> controller : controllers) controller.destroy();
        MainActivity.bleService = null;
        Arrays.fill(BluetoothLeService.gattConnections, null);
    }

    @Test
    public void changesAConnectedLightsPasswordWhenTheLightConfirms() {
        lightInSlot();
        PwSetActivity activity = open(R.id.setting_lay_pw_modify);
        List<String> correct = catchCorrectPw();

        ListView list = (ListView) activity.findViewById(R.id.pw_set_list);
        shadowOf(list).performItemClick(0);
        assertArrayEquals(AppConstants.PASSWORD_PREPARE_COMMAND, writes.get(0));
        Dialog dialog = submit("000000", "123456");
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(hex(AppConstants.PASSWORD_PREPARE_COMMAND), "B802050001E24000",
                hex(AppConstants.saveCommand), hex(AppConstants.resetCommand)), hex(writes));

        reply(0x00, 0x01, 0xE2, 0x40, 0x00);
        assertEquals("123456", storedPassword());
        assertEquals(Arrays.asList(MAC), correct);
        assertEquals("Password set: 123456", ShadowToast.getTextOfLatestToast());
        assertTrue(connectTable().contains(MAC));

        activity.findViewById(R.id.pw_set_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aConfirmationThatDoesNotComeTimesOut() throws InterruptedException {
        lightInSlot();
        PwSetActivity activity = start(0);
        shadowOf((ListView) activity.findViewById(R.id.pw_set_list)).performItemClick(0);
        submit("000000", "123456");
        // a reply for another password confirms nothing
        reply(0x00, 0x01, 0xB2, 0x07, 0x00);
        assertEquals("000000", storedPassword());

        long end = System.currentTimeMillis() + 8000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Password setting failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesAnEmptyOrWrongOldPasswordAndAShortNewOne() {
        lightInSlot();
        PwSetActivity activity = start(0);
        shadowOf((ListView) activity.findViewById(R.id.pw_set_list)).performItemClick(0);

        Dialog dialog = submit("", "123456");
        assertEquals("Please enter the old password", ShadowToast.getTextOfLatestToast());
        submit("999999", "123456");
        assertEquals("Old password is incorrect", ShadowToast.getTextOfLatestToast());
        submit("000000", "12345");
        assertEquals("Password must be 6 digits", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(1, writes.size());
    }

    @Test
    public void resetsAPasswordInMode1() throws InterruptedException {
        PwSetActivity activity = open(R.id.setting_lay_pw_reset);
        shadowOf((ListView) activity.findViewById(R.id.pw_set_list)).performItemClick(0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());   // waiting for the light

        // the service connects the light on its own thread
        long end = System.currentTimeMillis() + 5000;
        while (BluetoothLeService.gattConnections[0] == null && System.currentTimeMillis() < end) Thread.sleep(20);
        BluetoothGatt gatt = BluetoothLeService.gattConnections[0];
        // Lamps.offer hands back the characteristic through which replies are then pushed into the
        // gatt callback.
        BluetoothGattCharacteristic characteristic = Lamps.offer(gatt);
        Lamps.record(gatt, writes);
        shadowOf(gatt).notifyConnection(MAC);
        shadowOf(Looper.getMainLooper()).idle();
        // the service asks the light to report its password
        end = System.currentTimeMillis() + 5000;
        // Waits until the service has written its follow-up command before the light's report is
        // simulated.
        while (!hex(writes).contains(hex(AppConstants.FOLLOW_UP_COMMAND)) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }

        // the light reports 123456, reset allowed: the app verifies with it and asks for a new one
        characteristic.setValue(CommandBuilder.hexToBytes("B802050001E24001"));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
        shadowOf(Looper.getMainLooper()).idle();
        // After the report, the app writes B8 03 04 with 123456 to verify, then asks for a new
        // password.
        assertTrue(hex(writes).contains("B803040001E240"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("654321");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sent = hex(writes);
        // 654321 goes out as B8 02 05 09FBF1 00, followed by the apply command as the last write.
        assertEquals(Arrays.asList("B802050009FBF100", hex(AppConstants.PASSWORD_APPLY_COMMAND)),
                sent.subList(sent.size() - 2, sent.size()));

        // The same password with a final 01 confirms the reset, so it is stored, the light is
        // added to ConnectDao and its row shows "(reset)".
        characteristic.setValue(CommandBuilder.hexToBytes("B802050009FBF101"));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("654321", storedPassword());
        assertTrue(connectTable().contains(MAC));
        ListView list = (ListView) activity.findViewById(R.id.pw_set_list);
        assertEquals("Lamp (reset)", ((TextView) list.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void aRefusedOrCancelledResetDropsTheLight() {
        BluetoothGatt gatt = lightInSlot();
        shadowOf(gatt).notifyConnection(MAC);
        MainActivity.bleService = Robolectric.setupService(BluetoothLeService.class);
        PwSetActivity activity = start(1);
        shadowOf((ListView) activity.findViewById(R.id.pw_set_list)).performItemClick(0);

        reply(0x00, 0x01, 0xE2, 0x40, 0x01);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(gatt).isConnected());

        shadowOf(gatt).notifyConnection(MAC);
        reply(0x00, 0x01, 0xE2, 0x40, 0x00);
        assertEquals("Password reset failed", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(gatt).isConnected());
    }

    @Test
    public void aShortResetPasswordKeepsTheDialogAndAnUnconfirmedOneTimesOut() throws InterruptedException {
        BluetoothGatt gatt = lightInSlot();
        shadowOf(gatt).notifyConnection(MAC);
        MainActivity.bleService = Robolectric.setupService(BluetoothLeService.class);
        PwSetActivity activity = start(1);
        shadowOf((ListView) activity.findViewById(R.id.pw_set_list)).performItemClick(0);
        reply(0x00, 0x01, 0xE2, 0x40, 0x01);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText("123");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Password must be 6 digits", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getWindow().getDecorView().isAttachedToWindow());

        input.setText("65432199"); // the field keeps six digits
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.getWindow().getDecorView().isAttachedToWindow());
        assertTrue(hex(writes).contains("B802050009FBF100"));
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());

        long end = System.currentTimeMillis() + 8000;
        while (waiting.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Password setting failed", ShadowToast.getTextOfLatestToast());
        assertFalse(waiting.isShowing());
        assertEquals("000000", storedPassword());
    }

    @Test
    public void aLightThatDoesNotConnectIsReported() {
        lightInSlot();   // still connecting: no connected event comes
        MainActivity.bleService = Robolectric.setupService(BluetoothLeService.class);
        PwSetActivity activity = start(1);
        shadowOf((ListView) activity.findViewById(R.id.pw_set_list)).performItemClick(0);
        Dialog waiting = ShadowDialog.getLatestDialog();

        // Advances the looper clock five seconds so the connect timeout fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Connection failed", ShadowToast.getTextOfLatestToast());
        assertFalse(waiting.isShowing());
    }

    /** Settings (page 6) as the menu opens it, then one of its rows. */
    private PwSetActivity open(int row) {
        Lamps.bindableService();
        MainActivity main = keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        ListView menu = (ListView) ((ViewGroup) main.findViewById(R.id.main_menu_content)).getChildAt(0);
        shadowOf(menu).performItemClick(6);
        // Runs the fragment transaction now so the settings rows exist before one is clicked.
        main.getFragmentManager().executePendingTransactions();
        main.findViewById(row).performClick();
        // The row starts PwSetActivity; its intent carries the mode, and that intent is reused to
        // build the screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return keep(Robolectric.buildActivity(PwSetActivity.class, intent).setup()).get();
    }

    private PwSetActivity start(int mode) {
        // The mode is passed under the activity's class name: 0 to modify a password, 1 to reset
        // it.
        Intent intent = new Intent().putExtra("com.telvitor.ble_light_mn.ui.PwSetActivity", mode);
        return keep(Robolectric.buildActivity(PwSetActivity.class, intent).setup()).get();
    }

    private <T extends ActivityController<?>> T keep(T controller) {
        controllers.add(controller);
        return controller;
    }

    /** The light, discovered in slot 0; its writes are recorded. */
    private BluetoothGatt lightInSlot() {
        BluetoothGatt gatt = Lamps.gatt(MAC, new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                writes.add(c.getValue());
            }
        });
        gatt.discoverServices();
        BluetoothLeService.gattConnections[0] = gatt;
        return gatt;
    }

    /**
     * Fills the old and new fields of the latest dialog and presses submit. The dialog is returned
     * so tests can check whether it is still showing.
     */
    private Dialog submit(String oldPw, String newPw) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password_et_old)).setText(oldPw);
        ((EditText) dialog.findViewById(R.id.password_et_new)).setText(newPw);
        dialog.findViewById(R.id.password_btn_submit).performClick();
        return dialog;
    }

    /** The light's password reply as the service broadcasts it: B8 02 05, password, status. */
    private void reply(int... tail) {
        // Fixed eight-byte frame whose values are copied from index 3 on. reply(0x00, 0x01, 0xE2,
        // 0x40, 0x00) gives B802050001E24000; more than five values would run past the array.
        byte[] frame = { (byte) 0xB8, 0x02, 0x05, 0, 0, 0, 0, 0 };
        for (int i = 0; i < tail.length; i++) frame[3 + i] = (byte) tail[i];
        Intent intent = new Intent(SERVICE + "ACTION_GATT_DATA_AVAILABLE");
        intent.putExtra(SERVICE + "EXTRA_DEVICE_MAC", MAC);
        intent.putExtra(SERVICE + "EXTRA_DATA", frame);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> catchCorrectPw() {
        final List<String> macs = new ArrayList<>();
        // Registered before the flow starts, so the broadcast sent on a confirmed password is
        // caught.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                macs.add(intent.getStringExtra(SERVICE + "EXTRA_DEVICE_MAC"));
            }
        }, new IntentFilter("com.telvitor.ble_light_mn.ui.LightControlActivity.ACTION_CORRECT_PW"));
        return macs;
    }

    /**
     * Opens and closes its own DAO, so each call reads what the activity has stored so far.
     */
    private String storedPassword() {
        LightDao dao = new LightDao(context);
        String password = dao.getPassword(MAC);
        dao.close();
        return password;
    }

    private List connectTable() {
        ConnectDao dao = new ConnectDao(context);
        List macs = dao.getAllMacs();
        dao.close();
        return macs;
    }

    /**
     * Uppercase two-digit hex per byte, so the frames compare as strings such as
     * "B802050001E24000".
     */
    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02X", b));
        return sb.toString();
    }

    private static List<String> hex(List<byte[]> frames) {
        List<String> out = new ArrayList<>();
        for (byte[] f : frames) out.add(hex(f));
        return out;
    }
}
