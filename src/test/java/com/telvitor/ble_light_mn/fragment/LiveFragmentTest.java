/*
 * Robolectric tests for the microphone-driven live page of MainActivity. A fake AudioRecord source
 * hands out queued sample levels one chunk per read. Once the queue is empty it signals `drained`
 * and blocks until `released`, so the capture thread stays parked until a test or the teardown
 * lets it go. Each test opens the page from the side menu, presses its toggle, and then checks the
 * frames written to a lamp, the handler messages and time text, or whether the recorder was
 * released or ever built. Teardown opens the latch before destroying the activity, so no read is
 * left waiting.
 */
package com.telvitor.ble_light_mn.fragment;

import android.bluetooth.BluetoothGatt;
import android.media.AudioRecord;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telvitor.ble_light_mn.Lamps;
import com.telvitor.ble_light_mn.MainActivity;
import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.service.BluetoothLeService;
import com.telvitor.ble_light_mn.util.AudioRecorder;
import com.telvitor.ble_light_mn.util.CommandBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {
    /** Chunks of 16-bit samples the microphone hands out, one per read; then reads wait for the release. */
    private final Queue<Short> chunks = new ArrayDeque<>();
    /**
     * Counted down by the first read that finds the queue empty; awaiting it tells a test that
     * every queued chunk has been read.
     */
    private final CountDownLatch drained = new CountDownLatch(1);
    /**
     * Reads past the queue block on this for up to 5 s; counting it down lets them return 0.
     */
    private final CountDownLatch released = new CountDownLatch(1);
    /**
     * Written by the provider callback and read by the test thread, hence volatile; it stays null
     * if no AudioRecord was ever built.
     */
    private volatile AudioRecord record;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ListView menuList;

    @Before
    public void microphoneAndPage() {
        // The provider is called for each AudioRecord created, so the last one built is kept for
        // the state checks.
        ShadowAudioRecord.setSourceProvider(r -> {
            record = r;
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                    Short level;
                    // The test thread adds to the queue and the capture thread polls it;
                    // ArrayDeque is not thread-safe.
                    synchronized (chunks) {
                        level = chunks.poll();
                    }
                    if (level != null) {
                        // The whole requested range gets one level and the full size is reported,
                        // so each read is one uniform chunk; 0x4000 is 16384 in every sample.
                        Arrays.fill(data, offset, offset + size, level);
                        return size;
                    }
                    drained.countDown();
                    await(released);
                    return 0;
                }
            };
        });
        Lamps.bindableService();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        menuList = (ListView) ((ViewGroup) activity.findViewById(R.id.main_menu_content)).getChildAt(0);
    }

    @After
    public void releaseAll() {
        // Done first, so a capture thread parked in a read returns before the activity is
        // destroyed.
        released.countDown();
        controller.pause().stop().destroy();
        ShadowAudioRecord.clearSource();
        // gattConnections is static, so lamps placed by one test would otherwise stay connected
        // for the next.
        Arrays.fill(BluetoothLeService.gattConnections, null);
    }

    @Test
    public void aLouderStretchWritesAFrameToTheLightsAndTheTimeCounts() throws Exception {
        BluetoothGatt lamp = Lamps.inSlot(0, "00:11:22:33:44:55");
        chunks.add((short) 0);
        chunks.add((short) 0x4000);
        LiveFragment page = openLivePage();
        page.getView().findViewById(R.id.live_tBtn).performClick();

        assertTrue(drained.await(5, TimeUnit.SECONDS));
        // Quiet sends nothing; the louder stretch moves the average from 128 to 192, the first frame.
        assertArrayEquals(CommandBuilder.buildMusicCommand(0, 64, 68), Lamps.written(lamp));
        // Runs posted main-thread work, then polls up to 50 × 100 ms for a what=2 message from the
        // capture side; the second idle delivers it so the time text moves off zero.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 50 && !page.handler.hasMessages(2); i++) Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("00:00:00", page.timeText.getText().toString());
    }

    @Test
    public void togglingOffBeforeAnySampleReleasesTheRecorderAndResetsThePage() throws Exception {
        LiveFragment page = openLivePage();
        page.getView().findViewById(R.id.live_tBtn).performClick();
        assertTrue(drained.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        // Toggling off while the reader is parked must release the recorder at once, before the
        // read returns.
        page.getView().findViewById(R.id.live_tBtn).performClick();
        assertEquals(AudioRecord.STATE_UNINITIALIZED, record.getState());
        released.countDown();
        // Only after the latch opens can the capture thread finish and queue message 3; idling
        // then resets the time text.
        for (int i = 0; i < 50 && !page.handler.hasMessages(3); i++) Thread.sleep(100);
        assertTrue(page.handler.hasMessages(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:00:00", page.timeText.getText().toString());
    }

    @Test
    public void leavingThePageReleasesTheRecorder() throws Exception {
        LiveFragment page = openLivePage();
        page.getView().findViewById(R.id.live_tBtn).performClick();
        assertTrue(drained.await(5, TimeUnit.SECONDS));

        // Menu item 7 swaps the live page out; leaving must release the recorder even though a
        // read is still blocked.
        activity.getMenu().toggle();
        shadowOf(menuList).performItemClick(7);
        assertEquals(AudioRecord.STATE_UNINITIALIZED, record.getState());
    }

    @Test
    public void offBeforeTheCaptureStartsLeavesNoRecorderRecording() throws Exception {
        BluetoothGatt lamp = Lamps.inSlot(0, "00:11:22:33:44:55");
        chunks.add((short) 0x4000); // a frame, were it read
        LiveFragment page = openLivePage();
        View toggle = page.getView().findViewById(R.id.live_tBtn);
        Thread capture;
        // Holding this monitor keeps the capture thread blocked in startCapture; both clicks
        // happen inside it, so the off arrives before any recorder exists. After release the
        // thread must end with no AudioRecord built and no frame written, though a loud chunk
        // waits in the queue.
        synchronized (AudioRecorder.class) { // holds the capture thread before its recorder counts
            toggle.performClick();
            capture = blockedCapture();
            toggle.performClick();
        }
        capture.join(5000);
        assertFalse(capture.isAlive());
        assertNull(record);
        assertNull(Lamps.written(lamp));
    }

    /** The capture thread, once it waits at AudioRecorder's lock in startCapture. */
    private static Thread blockedCapture() throws InterruptedException {
        // Scans every live thread for one BLOCKED with startCapture as its top frame, retrying 500
        // × 10 ms, about 5 s, before failing.
        for (int i = 0; i < 500; i++) {
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                if (t.getKey().getState() == Thread.State.BLOCKED && t.getValue().length > 0
                        && t.getValue()[0].getMethodName().equals("startCapture")) return t.getKey();
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no capture thread");
    }

    private LiveFragment openLivePage() {
        // Menu item 4 opens the live page; executing pending transactions makes the fragment
        // findable at once.
        activity.getMenu().toggle();
        shadowOf(menuList).performItemClick(4);
        activity.getFragmentManager().executePendingTransactions();
        return (LiveFragment) activity.getFragmentManager().findFragmentById(R.id.main_content);
    }

    private static void await(CountDownLatch latch) {
        try {
            // The timeout result is ignored, so a read returns 0 after at most 5 s even if nothing
            // opens the latch; an interrupt is restored rather than swallowed.
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
