package com.telvitor.ble_light_mn.ui;

import android.bluetooth.BluetoothGatt;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.telvitor.ble_light_mn.Lamps;
import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.service.BluetoothLeService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomSceneActivityTest {

    @After
    public void clearSlots() {
        Arrays.fill(BluetoothLeService.gattConnections, null);
    }

    @Test
    public void wheelAndModesPreviewOnTheConnectedLightAndTheSavedBrightnessIsAByte() {
        BluetoothGatt gatt = Lamps.inSlot(2, "00:11:22:33:44:55");
        CustomSceneActivity activity = Robolectric.buildActivity(CustomSceneActivity.class).setup().get();
        int width = activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        int w = width / 2, h = (int) (width * 0.7f) / 2;

        activity.findViewById(R.id.control_radio_white).performClick();
        assertArrayEquals(new byte[] { (byte) 0xB8, 0x06, 0x01, 0x0F, 0x00 }, Lamps.written(gatt));

        activity.findViewById(R.id.control_radio_default).performClick();
        touch(activity, MotionEvent.ACTION_DOWN, w + 60, h);
        int color = activity.currentColor;
        assertEquals(0xFFE91E63, color); // control_palette
        assertArrayEquals(new byte[] { (byte) 0xB8, 0x01, (byte) Color.red(color), (byte) Color.green(color),
                (byte) Color.blue(color), 0x0F, 0x07 }, Lamps.written(gatt));

        // Released on the ring at 0 degrees: level (360 - 150) / 15 = 14.
        touch(activity, MotionEvent.ACTION_DOWN, w + 92, h);
        touch(activity, MotionEvent.ACTION_UP, w + 92, h);
        assertArrayEquals(new byte[] { (byte) 0xB8, 0x01, (byte) Color.red(color), (byte) Color.green(color),
                (byte) Color.blue(color), 14, 0x04 }, Lamps.written(gatt));

        ((EditText) activity.findViewById(R.id.custom_scene_edt_name)).setText("Night");
        activity.findViewById(R.id.custom_scene_btn_save).performClick();
        assertEquals(14, shadowOf(activity).getResultIntent()
                .getByteExtra("com.telvitor.ble_light_mn.entity.SceneEntity.EXTRA_BRIGHTNESS", (byte) 0));
    }

    private static void touch(CustomSceneActivity activity, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        activity.colorPicker.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
