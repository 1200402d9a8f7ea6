/*
 * Robolectric tests for the light and group control screen. Each test puts BluetoothGatt objects
 * from the Lamps helper into the service's static connection slots and records every
 * characteristic write as "mac HEX" in a shared list. It then opens the activity with a light or
 * group extra and lays out the window at a fixed size. Replies are simulated by local broadcasts
 * with the service's action and extra names, and the main looper is idled so receivers run before
 * assertions. Timer-driven sends are polled in real time, and teardown destroys the activities and
 * empties the static slots.
 */
package com.telvitor.ble_light_mn.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvitor.ble_light_mn.Lamps;
import com.telvitor.ble_light_mn.MainActivity;
import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.database.ConnectDao;
import com.telvitor.ble_light_mn.database.GroupDao;
import com.telvitor.ble_light_mn.database.LightDao;
import com.telvitor.ble_light_mn.entity.GroupEntity;
import com.telvitor.ble_light_mn.entity.LightEntity;
import com.telvitor.ble_light_mn.service.BluetoothLeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LightControlActivityTest {
    /**
     * MAC and MAC2 differ only in their last character, so prefix matching in sent() still keeps
     * their frames apart.
     */
    private static final String MAC = "00:11:22:33:44:55";
    private static final String MAC2 = "00:11:22:33:44:66";
    private static final String OTHER = "00:11:22:33:44:77";
    /** Only for the test whose password countdown outlives it and then disconnects this mac. */
    private static final String CANCELLED = "00:11:22:33:44:99";
    /**
     * Prefix of the service's broadcast action and extra names; the tests append a suffix such as
     * ACTION_GATT_DATA_AVAILABLE or EXTRA_DEVICE_MAC.
     */
    private static final String SERVICE = "com.telvitor.ble_light_mn.service.BluetoothLeService.";
    /**
     * Prefix of the activity's own broadcast action and extra names, used for the icon-changed
     * broadcast.
     */
    private static final String CONTROL = "com.telvitor.ble_light_mn.ui.LightControlActivity.";

    /**
     * Written from the GATT write callback, which can run on the activity's timer threads while
     * the test thread polls in await(), hence a synchronized list.
     */
    private final List<String> frames = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Every controller a test starts, kept so that teardown can destroy each activity.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void bindService() {
        // Gives the activity a service object through the static field it reads; it is reset to
        // null after each test.
        MainActivity.bleService = Lamps.bindableService();
    }

    /**
     * Destroys the started activities, then empties the static slots and the service field,
     * because static state would otherwise still be visible to the next test.
     */
    @After
    public void clearSlots() {
        for (ActivityController<?> c : controllers) c.destroy();
        Arrays.fill(BluetoothLeService.gattConnections, null);
        MainActivity.bleService = null;
    }

    @Test
    public void aLightIsAskedForItsStatusAndTheReplySetsTheSwitchesAndBrightness() {
        lamp(0, MAC);
        LightControlActivity a = openLight(true);
        assertEquals("Desk", a.nameText.getText().toString());
        assertEquals(a.getString(R.string.control_connected), a.connectionText.getText().toString());
        assertEquals(Arrays.asList("B80A00"), sent(MAC));

        reply(MAC, 0xB8, 0x0A, 0, 1, 0x10, 0x20, 0x30, 0, 10);
        assertTrue(a.switch1.isChecked() && a.wSwitch1.isChecked() && a.mainSwitch.isChecked());
        assertEquals(10, a.brightnessSeekBar.getProgress());
        assertEquals(10, a.wBrightnessSeekBar.getProgress());
        assertEquals(Color.rgb(0x10, 0x20, 0x30), Color.rgb(a.red & 0xFF, a.green & 0xFF, a.blue & 0xFF));

        reply(MAC, 0xB8, 0x0A, 0, 0, 0, 0, 0, 1, 4);
        assertFalse(a.switch1.isChecked() || a.mainSwitch.isChecked());
        assertEquals(4, a.brightnessSeekBar.getProgress());
    }

    @Test
    public void aGroupDrivesOnlyTheSlotsOfItsLightsAndALightThatConnectsLaterTakesOneSlot() {
        lamp(0, OTHER);
        lamp(1, MAC);
        LightControlActivity a = openGroup("Room", MAC, MAC2);
        assertEquals("Room", a.nameText.getText().toString());
        // A group has no single connection, so its connection label is hidden.
        assertEquals(View.GONE, a.connectionText.getVisibility());
        lamp(3, MAC2);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent(SERVICE + "ACTION_GATT_SERVICES_DISCOVERED")
                .putExtra(SERVICE + "EXTRA_DEVICE_MAC", MAC2));
        shadowOf(Looper.getMainLooper()).idle();

        tap(a.switch1);
        assertEquals(Arrays.asList("B80701"), sent(MAC));
        assertEquals(Arrays.asList("B80701"), sent(MAC2));
        // OTHER is connected but not in the group, so it must receive nothing.
        assertTrue(sent(OTHER).isEmpty());
    }

    @Test
    public void theSwitchesSendPowerSidelightAndInductionFrames() {
        lamp(0, MAC);
        LightControlActivity a = openLight(true);
        tap(a.switch1);
        assertTrue(a.mainSwitch.isChecked());
        tap(a.switch2);
        tap(a.mainSwitch);
        assertFalse(a.switch1.isChecked() || a.wSwitch2.isChecked());
        tap(a.findViewById(R.id.control_w_switch_induction));
        assertEquals(Arrays.asList("B80A00", "B80701", "B80801", "B80700", "B80800", "B80901"), sent(MAC));
        LightDao dao = new LightDao(ctx);
        assertTrue(dao.isInduction(MAC));
        dao.close();
    }

    @Test
    public void theColourWheelSendsThePickedColourAtMostOnceIn75Ms() throws Exception {
        lamp(0, MAC);
        final LightControlActivity a = openLight(true);
        frames.clear();
        // A point inside the wheel's ring; the placeholder wheel is one colour, FF8C00.
        float x = a.palette.getWidth() / 2f + a.palette.getHeight() * 0.3f;
        float y = a.palette.getHeight() / 2f;
        touch(a.palette, MotionEvent.ACTION_DOWN, x, y);
        assertEquals("B801FF8C000F07", sent(MAC).get(0));
        assertTrue(a.switch1.isChecked());

        await(() -> a.canSend);
        assertTrue(a.canSend);
        int count = sent(MAC).size();
        a.canSend = false; // as within 75 ms of a send
        touch(a.palette, MotionEvent.ACTION_DOWN, x, y);
        assertEquals(count, sent(MAC).size());
    }

    @Test
    public void draggingTheBrightnessBarEndsWithTheNewBrightnessOnBothBars() throws Exception {
        lamp(0, MAC);
        final LightControlActivity a = openLight(true);
        touch(a.brightnessSeekBar, MotionEvent.ACTION_DOWN, 0, 5);
        assertEquals("B801FFFFFF0004", last(MAC)); // the move itself carries the new brightness
        touch(a.brightnessSeekBar, MotionEvent.ACTION_UP, 0, 5);
        assertEquals(0, a.wBrightnessSeekBar.getProgress());
        await(() -> sent(MAC).size() == 4);
        assertEquals("B801FFFFFF0004", last(MAC));
    }

    @Test
    public void theModesSwitchPagesAndSendTheirFramesAndWhiteStoresTheColourTemperature() {
        lamp(0, MAC);
        LightControlActivity a = openLight(true);
        View changePicture = a.controlPanel.getContentView().findViewById(R.id.action_change_picture);

        a.findViewById(R.id.control_radio_white).performClick();
        assertEquals(1, a.controlFlipper.getDisplayedChild());
        assertEquals("B806010F00", last(MAC));
        View cct = a.findViewById(R.id.cct_seekBar);
        // The white page was hidden during the first layout, so it is laid out again to give the
        // bar a real width before the touch.
        layout(a);
        touch(cct, MotionEvent.ACTION_DOWN, cct.getWidth() - 1, 5);
        touch(cct, MotionEvent.ACTION_UP, cct.getWidth() - 1, 5);
        assertEquals("B806010F14", last(MAC));
        LightDao dao = new LightDao(ctx);
        assertEquals(20, dao.getLight(MAC).getColorTemp());
        dao.close();

        a.findViewById(R.id.control_radio_custom).performClick();
        assertEquals(0, a.controlFlipper.getDisplayedChild());
        assertEquals(View.VISIBLE, changePicture.getVisibility());

        a.findViewById(R.id.control_radio_default).performClick();
        assertEquals("B801FFFFFF0F07", last(MAC));
        assertEquals(View.GONE, changePicture.getVisibility());
    }

    @Test
    public void theTopMenuOpensThePanelWhoseDisconnectItemDropsTheLight() {
        BluetoothGatt gatt = lamp(0, MAC);
        shadowOf(gatt).notifyConnection(MAC);
        ConnectDao connectDao = new ConnectDao(ctx);
        connectDao.addConnectMac(MAC);
        LightControlActivity a = openLight(true);

        a.menuText.performClick();
        assertTrue(a.controlPanel.isShowing());
        View content = a.controlPanel.getContentView();
        assertEquals(View.GONE, content.findViewById(R.id.action_connect).getVisibility());
        content.findViewById(R.id.action_disconnect).performClick();
        assertFalse(a.controlPanel.isShowing());
        assertFalse(connectDao.getAllMacs().contains(MAC));
        assertFalse(shadowOf(gatt).isConnected());
        connectDao.close();
    }

    @Test
    public void aLightThatNeverConnectsEndsTheConnectingDialogWithAToast() {
        // The light is already in the service's slot 0, so connect() starts no new attempt.
        lamp(0, MAC);
        // Without an enabled adapter the connect action would not reach the connecting dialog.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LightControlActivity a = openLight(false);
        a.menuText.performClick();
        a.controlPanel.getContentView().findViewById(R.id.action_connect).performClick();
        Dialog connecting = ShadowDialog.getLatestDialog();
        assertTrue(connecting.isShowing());

        // Advances the looper clock by five seconds so the activity's delayed timeout fires,
        // closing the dialog and showing the failure toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(connecting.isShowing());
        assertEquals(a.getString(R.string.control_toast_connec_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingTheTitleBlinksTheLightAndRenameStoresTheName() {
        lamp(0, MAC);
        LightControlActivity a = openLight(true);
        a.nameText.performClick();
        assertEquals("B80B01", last(MAC));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Lamp");
        clickOk(dialog);

        // A dismissed dialog's decor view is no longer attached, which is how these tests tell
        // that OK closed it.
        assertFalse(dialog.getWindow().getDecorView().isAttachedToWindow());
        assertEquals("Lamp", a.wNameText.getText().toString());
        assertEquals("B80B00", last(MAC));
        LightDao dao = new LightDao(ctx);
        assertEquals("Lamp", dao.getLight(MAC).getName());
        dao.close();
    }

    @Test
    public void renameKeepsTheDialogOpenForAnEmptyOrTakenName() {
        lamp(0, MAC);
        GroupDao groupDao = new GroupDao(ctx);
        groupDao.addGroup("Hall");
        LightControlActivity a = openGroup("Room", MAC);
        a.nameText.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(dialog).getView();

        input.setText("  ");
        clickOk(dialog);
        assertTrue(dialog.getWindow().getDecorView().isAttachedToWindow());
        input.setText("Hall");
        clickOk(dialog);
        assertTrue(dialog.getWindow().getDecorView().isAttachedToWindow());
        assertEquals(a.getString(R.string.control_toast_groupname_already_exist), ShadowToast.getTextOfLatestToast());
        assertEquals("Room", a.nameText.getText().toString());

        input.setText("Den");
        clickOk(dialog);
        assertFalse(dialog.getWindow().getDecorView().isAttachedToWindow());
        assertEquals("Den", a.nameText.getText().toString());
        assertEquals(1, groupDao.getGroupMacs("Den").size());
        groupDao.close();
    }

    @Test
    public void theStoredPasswordVerifiesTheLightAndTheFollowUpFramesGoOut() throws Exception {
        lamp(0, MAC);
        LightControlActivity a = openLight(true);
        reply(MAC, 0xB8, 0x02, 0x05, 0, 0, 0, 0, 0);
        assertTrue(a.passwordVerified);
        assertTrue(a.wSwitch2.isChecked());
        ConnectDao connectDao = new ConnectDao(ctx);
        assertTrue(connectDao.getAllMacs().contains(MAC));
        connectDao.close();

        await(() -> sent(MAC).size() == 5);
        assertEquals(Arrays.asList("B80A00", "B80A00", "B80E01", "B8050100", "B80900"), sent(MAC));
    }

    @Test
    public void aWrongTypedPasswordKeepsTheLightUnverifiedAndTheRightOneIsStored() {
        lamp(0, MAC);
        LightControlActivity a = openLight(true);
        reply(MAC, 0xB8, 0x02, 0x05, 0x00, 0x01, 0xE2, 0x40, 0); // 123456
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = (EditText) dialog.findViewById(R.id.edt_pw);

        // A wrong entry keeps the dialog and the unverified state and shows the second
        // wrong-password toast.
        input.setText("654321");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(a.passwordVerified);
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(R.string.control_error_wrong_pw2), ShadowToast.getTextOfLatestToast());

        input.setText("123456");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(a.passwordVerified);
        assertFalse(dialog.isShowing());
        // The correct entry is sent back as B8 03 05 followed by 0001E240 (123456) and 00, and is
        // saved for the light.
        assertTrue(sent(MAC).contains("B803050001E24000"));
        LightDao dao = new LightDao(ctx);
        assertEquals("123456", dao.getPassword(MAC));
        dao.close();
    }

    @Test
    public void cancellingThePasswordDialogDisconnectsTheUnverifiedLight() {
        // Uses its own mac: after the test ends, the dialog's countdown still disconnects this
        // mac, and that must not touch the lights of other tests.
        BluetoothGatt gatt = lamp(0, CANCELLED);
        shadowOf(gatt).notifyConnection(CANCELLED);
        LightControlActivity a = openLight(CANCELLED, true);
        // Password 7 differs from the stored one, so the dialog opens; cancelling it must clear
        // the field and drop the connection.
        reply(CANCELLED, 0xB8, 0x02, 0x05, 0, 0, 0, 7, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(a.passwordDialog);
        assertFalse(shadowOf(gatt).isConnected());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // BitmapFactory.decodeFile needs java.io opened in NATIVE mode
    public void aPictureForAGroupIsCroppedStoredAndBroadcast() throws Exception {
        lamp(0, MAC);
        LightControlActivity a = openGroup("Room", MAC);
        // Only the custom page shows the top menu, which then opens the picture menu instead of
        // the control panel.
        a.findViewById(R.id.control_radio_custom).performClick();
        assertEquals(View.VISIBLE, a.menuText.getVisibility());
        a.menuText.performClick();
        assertTrue(a.pictureMenu.isShowing());
        a.pictureMenu.getContentView().findViewById(R.id.text_album).performClick();
        assertFalse(a.pictureMenu.isShowing());

        ShadowActivity shadow = shadowOf(a);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = picture(200, 100);
        // Feeds back the picked file as a file Uri. The activity must turn it into a path and
        // start CropImageActivity with a "path" extra.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(picture.getAbsolutePath(), crop.intent.getStringExtra("path"));

        final List<Intent> broadcasts = new ArrayList<Intent>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        };
        // Registered only around the crop result, so the count of one covers exactly the broadcast
        // caused by storing the icon.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(receiver, new IntentFilter(CONTROL + "ACTION_ICON_CHANGED"));
        // The crop result returns the same path, which is what the group's icon and the broadcast
        // extra must then hold.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("path", picture.getAbsolutePath()));
        shadowOf(Looper.getMainLooper()).idle();
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(receiver);

        GroupDao dao = new GroupDao(ctx);
        assertEquals(picture.getAbsolutePath(), dao.getGroup("Room").getIcon());
        dao.close();
        assertEquals(1, broadcasts.size());
        assertEquals(picture.getAbsolutePath(), broadcasts.get(0).getStringExtra(CONTROL + "EXTRA_ICON"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // BitmapFactory.decodeFile needs java.io opened in NATIVE mode
    public void aCroppedPictureComesBackAsASquareFile() throws Exception {
        // From a 200 x 100 picture, the crop result must be a 100 x 100 square file whose side
        // equals the shorter edge.
        File picture = picture(200, 100);
        Intent intent = new Intent(ctx, CropImageActivity.class).putExtra("path", picture.getAbsolutePath());
        CropImageActivity crop = start(CropImageActivity.class, intent);
        crop.findViewById(R.id.crop_btn_ok).performClick();

        ShadowActivity shadow = shadowOf(crop);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String path = shadow.getResultIntent().getStringExtra("path");
        assertNotNull(path);
        Bitmap cropped = BitmapFactory.decodeFile(path);
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
    }

    @Test
    public void backClosesTheScreen() {
        LightControlActivity a = openLight(false);
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aGroupLightThatDropsAndReconnectsIsDrivenThroughItsNewConnection() {
        lamp(0, MAC);
        lamp(1, MAC2);
        LightControlActivity a = openGroup("Room", MAC, MAC2);
        BluetoothGatt gatt = null;
        for (int i = 0; i < 3; i++) {
            service("ACTION_GATT_DISCONNECTED", MAC);
            gatt = lamp(0, MAC);
            service("ACTION_GATT_SERVICES_DISCOVERED", MAC);
        }
        tap(a.switch1);
        assertArrayEquals(new byte[] { (byte) 0xB8, 0x07, 0x01 }, Lamps.written(gatt));
    }

    private LightControlActivity openLight(boolean powered) {
        return openLight(MAC, powered);
    }

    /**
     * The light is stored in LightDao and also passed as an entity extra. Type 0 in
     * "light_or_group" means a light, and the power flag decides whether the screen opens as
     * powered.
     */
    private LightControlActivity openLight(String mac, boolean powered) {
        LightDao dao = new LightDao(ctx);
        dao.addLight(mac, "Desk");
        dao.close();
        LightEntity light = new LightEntity(mac, "Desk");
        light.setPower(powered ? 1 : 0);
        return start(LightControlActivity.class, new Intent(ctx, LightControlActivity.class)
                .putExtra("light_or_group", 0).putExtra(LightEntity.class.getName(), light));
    }

    /**
     * Stores the group and one relation per mac, then passes a group entity with type 1.
     */
    private LightControlActivity openGroup(String name, String... macs) {
        GroupDao dao = new GroupDao(ctx);
        dao.addGroup(name);
        for (String mac : macs) dao.addRelation(name, mac);
        dao.close();
        GroupEntity group = new GroupEntity();
        group.setGroupName(name);
        group.setLightList(new ArrayList<String>(Arrays.asList(macs)));
        return start(LightControlActivity.class, new Intent(ctx, LightControlActivity.class)
                .putExtra("light_or_group", 1).putExtra(GroupEntity.class.getName(), group));
    }

    /**
     * setup() runs the activity through to resumed and visible. The controller is kept for
     * teardown, and layout() gives the views real sizes.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        layout(controller.get());
        return controller.get();
    }

    /**
     * Runs pending main-looper work first, then measures and lays out the window at exactly 320 x
     * 470. Touches that depend on a view's width or height need this.
     */
    private static void layout(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
    }

    /** A discovered light in the slot whose written frames are recorded as "mac HEX". */
    private BluetoothGatt lamp(int slot, String mac) {
        // Each write appears as the device address, a space and the value in hex, e.g.
        // "00:11:22:33:44:55 B80A00".
        BluetoothGatt gatt = Lamps.gatt(mac, new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                frames.add(g.getDevice().getAddress() + " " + hex(c.getValue()));
            }
        });
        gatt.discoverServices();
        // Writing straight into the static array puts the light where the service looks for
        // connections, without a real connect.
        BluetoothLeService.gattConnections[slot] = gatt;
        return gatt;
    }

    /** A reply from the light, broadcast as BluetoothLeService does for a notification. */
    private void reply(String mac, int... values) {
        byte[] data = new byte[values.length];
        // Each int is cut to its low byte, so 0xB8 becomes (byte) -72 and is written again as B8
        // by hex().
        for (int i = 0; i < values.length; i++) data[i] = (byte) values[i];
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent(SERVICE + "ACTION_GATT_DATA_AVAILABLE")
                .putExtra(SERVICE + "EXTRA_DEVICE_MAC", mac).putExtra(SERVICE + "EXTRA_DATA", data));
        // Idling delivers the broadcast to the activity's receiver before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a service broadcast with only the mac, such as a disconnect or a services-discovered
     * event, and idles so it is handled.
     */
    private void service(String action, String mac) {
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent(SERVICE + action)
                .putExtra(SERVICE + "EXTRA_DEVICE_MAC", mac));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> sent(String mac) {
        List<String> out = new ArrayList<String>();
        // Iterating a synchronized list needs its lock held; without it a write from a timer
        // thread could break the loop.
        synchronized (frames) {
            for (String f : frames) {
                // Removes the mac and the space after it, so "00:11:22:33:44:55 B80701" becomes
                // "B80701".
                if (f.startsWith(mac)) out.add(f.substring(mac.length() + 1));
            }
        }
        return out;
    }

    private String last(String mac) {
        List<String> out = sent(mac);
        // Returns null when the light received no frame, so an assertion then fails on null rather
        // than throwing.
        return out.isEmpty() ? null : out.get(out.size() - 1);
    }

    private File picture(int width, int height) throws Exception {
        // Always the same file name in the cache directory, so each call overwrites the previous
        // picture.
        File file = new File(ctx.getCacheDir(), "picture.png");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private static void clickOk(AlertDialog dialog) {
        // Idling after the click lets any work the click posts finish before the caller checks the
        // dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View v) {
        // Only an ACTION_UP at the top-left corner with no preceding ACTION_DOWN. The switch tests
        // rely on the activity reacting to that event.
        touch(v, MotionEvent.ACTION_UP, 0, 0);
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, with no meta keys; the event is recycled once
        // dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Waits (at most 5 s) for what the activity's timer tasks do. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(10);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // %02X on a byte prints its unsigned value, so -72 is written as "B8" and not as a
        // sign-extended int.
        for (byte b : bytes) sb.append(String.format("%02X", b));
        return sb.toString();
    }
}
