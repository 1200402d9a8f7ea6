/*
 * Drives the piano page through the real app under Robolectric. It checks the loading dialog
 * against faked note loads. It also checks that each key press plays a note, swaps the key image
 * and sends a colour frame to the connected lamps. openPiano opens the piano from the side menu
 * and waits for the background loader to register all 12 notes. pool exposes the fragment's
 * SoundPool shadow, so tests can report load results and see what was played, while the After step
 * empties the static connection slots between tests.
 */
package com.telvitor.ble_light_mn.fragment;

import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telvitor.ble_light_mn.Lamps;
import com.telvitor.ble_light_mn.MainActivity;
import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.service.BluetoothLeService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PianoFragmentTest {
    /**
     * Brightness byte the tests expect at index 5 of every colour frame they check.
     */
    private static final byte BRIGHTNESS = 15;

    @After
    public void clearSlots() {
        Arrays.fill(BluetoothLeService.gattConnections, null);
    }

    @Test
    public void loadingDialogStaysUntilTheLastNoteHasLoaded() {
        PianoFragment piano = openPiano();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // Only c4 is reported loaded. The shadow pool lets the test decide when each load
        // finishes, and idling the main looper runs whatever the fragment posted in response.
        pool(piano).notifyResourceLoaded(R.raw.c4, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loading.isShowing());

        // Once a4m is also reported, the dialog closes; the test expects this note to be the one
        // that ends loading.
        pool(piano).notifyResourceLoaded(R.raw.a4m, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
    }

    @Test
    public void aNoteThatFailsToLoadEndsTheDialogWithAMessage() {
        PianoFragment piano = openPiano();
        Dialog loading = ShadowDialog.getLatestDialog();

        // A single failed load (success false) is enough to close the dialog and show the
        // piano_load_failed toast, without the other notes finishing.
        pool(piano).notifyResourceLoaded(R.raw.e4, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        assertEquals(piano.getString(R.string.piano_load_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whiteKeyPlaysItsNoteShowsItsPressedImageAndColoursEveryLight() {
        // Lamps sit in slots 0 and 2 with slot 1 empty, so the frame must reach both occupied
        // slots across the gap.
        BluetoothGatt first = Lamps.inSlot(0, "00:11:22:33:44:55");
        BluetoothGatt third = Lamps.inSlot(2, "00:11:22:33:44:66");
        PianoFragment piano = openPiano();
        View key = piano.getView().findViewById(R.id.piano_white_key3);

        // A press left of x = 144 does nothing.
        touch(key, MotionEvent.ACTION_DOWN, 100);
        assertNull(Lamps.written(first));
        assertFalse(pool(piano).wasResourcePlayed(R.raw.e4));

        // At x = 200 the press lands on the key: e4 plays, the pressed e image shows and both
        // lamps get the frame. Here bytes 2 to 4 carry red, green and blue (0xFF, 0xFF, 0 for
        // yellow) and byte 5 carries the brightness.
        touch(key, MotionEvent.ACTION_DOWN, 200);
        byte[] yellow = { (byte) 0xB8, 0x01, (byte) 0xFF, (byte) 0xFF, 0, BRIGHTNESS, 0x07 };
        assertArrayEquals(yellow, Lamps.written(first));
        assertArrayEquals(yellow, Lamps.written(third));
        assertTrue(pool(piano).wasResourcePlayed(R.raw.e4));
        assertEquals(R.drawable.piano_white_pre_e, shadowOf(key.getBackground()).getCreatedFromResId());

        touch(key, MotionEvent.ACTION_UP, 200);
        assertEquals(R.drawable.piano_white_nor_e, shadowOf(key.getBackground()).getCreatedFromResId());
    }

    @Test
    public void blackKeyPlaysItsNoteShowsThePressedImageAndColoursTheLight() {
        BluetoothGatt lamp = Lamps.inSlot(1, "00:11:22:33:44:77");
        PianoFragment piano = openPiano();
        // The black key is checked against the shared piano_key_black images, not a per-note image
        // like the white key above.
        View key = piano.getView().findViewById(R.id.piano_black_key4);

        // Pressed at x = 200, it plays g4m and sends colour bytes 0, 0x99, 0xBB to the lamp in
        // slot 1.
        touch(key, MotionEvent.ACTION_DOWN, 200);
        assertArrayEquals(new byte[] { (byte) 0xB8, 0x01, 0, (byte) 0x99, (byte) 0xBB, BRIGHTNESS, 0x07 },
                Lamps.written(lamp));
        assertTrue(pool(piano).wasResourcePlayed(R.raw.g4m));
        assertEquals(R.drawable.piano_key_black_pre, shadowOf(key.getBackground()).getCreatedFromResId());

        touch(key, MotionEvent.ACTION_UP, 200);
        assertEquals(R.drawable.piano_key_black_nor, shadowOf(key.getBackground()).getCreatedFromResId());
    }

    @Test
    public void aFingerSlidingOffTheKeyboardReleasesTheKeys() {
        PianoFragment piano = openPiano();
        View keyboard = piano.getView();
        // The listener is built for the whole keyboard and fed events directly, so the coordinates
        // are relative to the keyboard rather than to one key.
        View.OnTouchListener slide = new PianoTouchListener(piano);
        // The press is one pixel left of the right edge at y = 1, which the test expects to land
        // on white key 7.
        slide.onTouch(keyboard, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, keyboard.getRight() - 1, 1, 0));
        View top = piano.getView().findViewById(R.id.piano_white_key7);
        assertEquals(R.drawable.piano_key_white_pre, shadowOf(top.getBackground()).getCreatedFromResId());

        // Moving to twice the keyboard's bottom puts the finger well below it, and key 7 must go
        // back to its normal image.
        slide.onTouch(keyboard, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, keyboard.getRight() - 1,
                keyboard.getBottom() * 2, 0));
        assertEquals(R.drawable.piano_key_white_nor, shadowOf(top.getBackground()).getCreatedFromResId());
    }

    /** Starts the app and picks the piano (menu row 5); returns once the loader thread has queued all 12 notes. */
    private static PianoFragment openPiano() {
        Lamps.bindableService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menuList = (ListView) ((ViewGroup) activity.findViewById(R.id.main_menu_content)).getChildAt(0);
        activity.getMenu().toggle();
        shadowOf(menuList).performItemClick(5);
        shadowOf(Looper.getMainLooper()).idle();
        PianoFragment piano = (PianoFragment) activity.getFragmentManager().findFragmentById(R.id.main_content);
        // Busy-waits up to 5 seconds (5_000_000_000 ns) because the notes load on another thread.
        // soundIds is null until it is created, and the loop stops once the map holds 12 entries.
        // After the timeout it returns anyway, so a stalled loader shows up as failing asserts
        // rather than a hang.
        long end = System.nanoTime() + 5_000_000_000L;
        while (System.nanoTime() < end) {
            Object ids = ReflectionHelpers.getField(piano, "soundIds");
            if (ids != null && ((Map) ids).size() == 12) break;
            Thread.yield();
        }
        return piano;
    }

    private static ShadowSoundPool pool(PianoFragment piano) {
        // Reads the private soundPool field by reflection and wraps it in Robolectric's
        // ShadowSoundPool, which records plays and fakes load callbacks.
        return shadowOf((SoundPool) ReflectionHelpers.getField(piano, "soundPool"));
    }

    private static void touch(View key, int action, float x) {
        // Down and event times are 0 and y is fixed at 10, so only x and the action vary between
        // calls.
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }
}
