/*
 * Drives the colour picker, mode buttons and save path of CustomSceneActivity with synthetic
 * touches on its colorPicker view. Touch points come from the display width: the centre is x =
 * width / 2 and y = (int)(width × 0.7) / 2, so a 320 px display gives 160 and 112. The palette
 * disc lies inside, and the ring is about 92 px out. Each preview is checked as the latest frame
 * on a lamp in a connection slot, and each save is checked through the result intent or the scene
 * table.
 */
package com.telvitor.ble_light_mn.ui;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.telvitor.ble_light_mn.Lamps;
import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.database.DatabaseHelper;
import com.telvitor.ble_light_mn.service.BluetoothLeService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomSceneActivityTest {

    @After
    public void clearSlots() {
        // The connection slots are static, so each test's lamp is removed before the next test
        // runs.
        Arrays.fill(BluetoothLeService.gattConnections, null);
    }

    @Test
    public void wheelAndModesPreviewOnTheConnectedLightAndTheSavedBrightnessIsAByte() {
        BluetoothGatt gatt = Lamps.inSlot(2, "00:11:22:33:44:55");
        CustomSceneActivity activity = Robolectric.buildActivity(CustomSceneActivity.class).setup().get();
        int width = activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        int w = width / 2, h = (int) (width * 0.7f) / 2;

        activity.findViewById(R.id.control_radio_white).performClick();
        // White mode sends a short 5-byte frame rather than a colour frame, with 0x0F at index 3.
        assertArrayEquals(new byte[] { (byte) 0xB8, 0x06, 0x01, 0x0F, 0x00 }, Lamps.written(gatt));

        activity.findViewById(R.id.control_radio_default).performClick();
        // A point 60 px straight right of the centre lies inside the palette disc.
        touch(activity, MotionEvent.ACTION_DOWN, w + 60, h);
        int color = activity.currentColor;
        assertEquals(0xFFE91E63, color); // control_palette
        // The colour frame carries the picked colour's red, green and blue at indices 2 to 4, then
        // 0x0F at index 5.
        assertArrayEquals(new byte[] { (byte) 0xB8, 0x01, (byte) Color.red(color), (byte) Color.green(color),
                (byte) Color.blue(color), 0x0F, 0x07 }, Lamps.written(gatt));

        // Released on the ring at 0 degrees: level (360 - 150) / 15 = 14.
        touch(activity, MotionEvent.ACTION_DOWN, w + 92, h);
        // Lifting at the same point keeps level 14 at index 5 and the picked colour. The frame now
        // ends with 0x04, where the palette press ended with 0x07.
        touch(activity, MotionEvent.ACTION_UP, w + 92, h);
        assertArrayEquals(new byte[] { (byte) 0xB8, 0x01, (byte) Color.red(color), (byte) Color.green(color),
                (byte) Color.blue(color), 14, 0x04 }, Lamps.written(gatt));

        ((EditText) activity.findViewById(R.id.custom_scene_edt_name)).setText("Night");
        activity.findViewById(R.id.custom_scene_btn_save).performClick();
        // getByteExtra returns the 0 default when the extra was stored as another type, so only a
        // byte-typed 14 passes.
        assertEquals(14, shadowOf(activity).getResultIntent()
                .getByteExtra("com.telvitor.ble_light_mn.entity.SceneEntity.EXTRA_BRIGHTNESS", (byte) 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // BitmapFactory.decodeFile needs java.io opened in NATIVE mode
    public void anAlbumPictureIsCroppedAndItsPathSavedAsTheSceneIcon() throws Exception {
        CustomSceneActivity activity = Robolectric.buildActivity(CustomSceneActivity.class).setup().get();
        // Custom mode opens a popup, and its album entry starts a picker for a result.
        activity.findViewById(R.id.control_radio_custom).performClick();
        assertTrue(activity.pickerPopup.isShowing());
        activity.pickerPopup.getContentView().findViewById(R.id.text_album).performClick();

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        File album = picture("album.png");
        // The picker is answered with a file URI to a generated PNG.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // The activity then starts CropImageActivity with the album file's absolute path under
        // "path". The crop result returns a different path under the same key.
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(album.getAbsolutePath(), crop.intent.getStringExtra("path"));
        String cropped = picture("cropped.png").getAbsolutePath();
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("path", cropped));

        ((EditText) activity.findViewById(R.id.custom_scene_edt_name)).setText("Photo");
        activity.findViewById(R.id.custom_scene_btn_save).performClick();
        SQLiteDatabase db = new DatabaseHelper(activity).getReadableDatabase();
        // The saved icon is read straight from table_scene and must be the cropped file's path,
        // not the album's.
        Cursor cursor = db.rawQuery("select icon from table_scene where scene_name = ?", new String[] { "Photo" });
        assertTrue(cursor.moveToFirst());
        assertEquals(cropped, cursor.getString(0));
        cursor.close();
        db.close();
    }

    @Test
    public void aTouchNearThePaletteEdgeTakesThePaletteColour() {
        Lamps.inSlot(0, "00:11:22:33:44:55");
        CustomSceneActivity activity = Robolectric.buildActivity(CustomSceneActivity.class).setup().get();
        int width = activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        // Down and right, 62 px from the centre: inside the 75 px palette disc.
        touch(activity, MotionEvent.ACTION_DOWN, width / 2 + 44, (int) (width * 0.7f) / 2 + 44);
        // sqrt(44² + 44²) ≈ 62.2, close to the disc's edge, and the colour differs from the one
        // the 60 px press straight right picked.
        assertEquals(0xFFFF8C00, activity.currentColor); // control_palette02
    }

    @Test
    public void aDragFromTheHandleThatSetProgressPlacedTurnsTheWheel() {
        BluetoothGatt gatt = Lamps.inSlot(0, "00:11:22:33:44:55");
        CustomSceneActivity activity = Robolectric.buildActivity(CustomSceneActivity.class).setup().get();
        int width = activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        int w = width / 2, h = (int) (width * 0.7f) / 2;
        // setProgress must also move the handle, so a later press on the handle can start a drag.
        activity.colorPicker.setProgress(1); // handle at 166 degrees
        assertEquals(1, activity.colorPicker.getProgress());

        // Pressed on the handle's inner edge, dragged onto the ring at 180 degrees: level (180 - 150) / 15 = 2.
        touch(activity, MotionEvent.ACTION_DOWN, w - 80, h + 20);
        // The down point (w − 80, h + 20) is about 82.5 px out at atan2(20, −80) ≈ 166 degrees.
        // That is the handle's angle: (166 − 150) / 15 rounds down to 1, matching the progress set
        // above.
        touch(activity, MotionEvent.ACTION_MOVE, w - 92, h);
        // The colour bytes are 255, 255, 255 here, and index 5 carries level 2.
        assertArrayEquals(new byte[] { (byte) 0xB8, 0x01, (byte) 255, (byte) 255, (byte) 255, 2, 0x04 }, Lamps.written(gatt));
    }

    private static File picture(String name) throws Exception {
        // Writes a blank 200 × 100 ARGB PNG into the app's cache directory. PNG is lossless, so
        // the quality value 100 has no effect.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private static void touch(CustomSceneActivity activity, int action, int x, int y) {
        // Uses real uptime for the down and event times, and sends the event straight to
        // colorPicker.
        long now = SystemClock.uptimeMillis();
        activity.colorPicker.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
