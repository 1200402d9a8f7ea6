/*
 * Robolectric tests for the music page. Songs are empty temp files registered with
 * ShadowMediaPlayer with a length in milliseconds, then stored through MusicDao or listed by a
 * fake media-store provider. Each test opens the page from menu item 2 and works it through the
 * playlist and add screens, the transport buttons and play modes, the seek bar, call and broadcast
 * interruptions, audio focus, visualizer captures that become frames on lamps in gattConnections,
 * activity recreation and player errors. A shadow gives Visualizer a capture size range. Teardown
 * destroys the activity, empties gattConnections and clears MediaPlayerManager's static instance
 * by reflection, so no player carries over into the next test.
 */
package com.telvitor.ble_light_mn.fragment;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telvitor.ble_light_mn.Lamps;
import com.telvitor.ble_light_mn.MainActivity;
import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.database.MusicDao;
import com.telvitor.ble_light_mn.entity.Music;
import com.telvitor.ble_light_mn.service.BluetoothLeService;
import com.telvitor.ble_light_mn.ui.MusicAddActivity;
import com.telvitor.ble_light_mn.ui.MusicListActivity;
import com.telvitor.ble_light_mn.util.CommandBuilder;
import com.telvitor.ble_light_mn.util.MediaPlayerManager;
import com.telvitor.ble_light_mn.util.PlaySettings;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MusicFragmentTest.VisualizerSizes.class)
public class MusicFragmentTest {
    /**
     * Holds the song files; each test gets a fresh folder, removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        // main stays null in a test that never opened the page.
        if (main != null) main.pause().stop().destroy();
        Arrays.fill(BluetoothLeService.gattConnections, null);
        // Without this the next test would reuse the previous test's manager and player.
        ReflectionHelpers.setStaticField(MediaPlayerManager.class, "instance", null);
    }

    @Test
    public void twoSongsAddedFromTheDeviceListReachThePlaylistAndThePage() throws IOException {
        // Durations are in milliseconds: 215400 ms is shown as 03:35 and 5000 ms as 00:05.
        Music a = song(11, "Alpha", "Zed", 215400), b = song(12, "Beta", "Yan", 61000), c = song(13, "Gamma", "Xu", 5000);
        onDevice(a, b, c);
        MusicFragment page = openMusicPage();
        // With nothing stored, the song label shows the no-song string.
        assertEquals(app.getString(R.string.music_no_song), text(page, R.id.music_txt_song_name));

        MusicListActivity list = openPlaylist(page);
        list.findViewById(R.id.music_img_add).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        // The add screen lists the three songs from the fake media store.
        MusicAddActivity add = Robolectric.buildActivity(MusicAddActivity.class, addIntent).setup().get();
        ListView songs = (ListView) add.findViewById(R.id.music_add_listview);
        assertEquals(3, songs.getAdapter().getCount());
        // Row 0 is picked by an item click and row 2 by its checkbox, so a and c are chosen and b
        // is left out.
        shadowOf(songs).performItemClick(0);
        songs.getChildAt(2).findViewById(R.id.checkBox1).performClick();
        add.findViewById(R.id.music_add_btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // The two activities were built separately, so the OK result is handed to the playlist by
        // hand.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);
        idle();
        ListView playlist = (ListView) list.findViewById(R.id.music_list_listview);
        assertEquals(2, playlist.getAdapter().getCount());
        // Order follows the rows picked, a then c, and the page shows the first of them.
        assertEquals(Arrays.asList(a, c), page.musicList);
        assertEquals("Alpha - Zed", text(page, R.id.music_txt_song_name));
        // 215400 ms is 215 s, which is 3 min 35 s.
        assertEquals("03:35", text(page, R.id.music_txt_duration));

        // Tapping a playlist row closes the playlist and starts that song on the page.
        shadowOf(playlist).performItemClick(1);
        idle();
        assertTrue(list.isFinishing());
        assertEquals("Gamma - Xu", text(page, R.id.music_txt_song_name));
        assertEquals(c, page.player.getCurrentMusic());
        // In these tests 1 is the state of a started song and 2 that of a paused one.
        assertEquals(1, page.player.getPlayState());
    }

    @Test
    public void deletingInEditModeDropsTheSongFromTheStoreAndThePage() throws IOException {
        Music a = song(21, "Alpha", "Zed", 5000), b = song(22, "Beta", "Yan", 6000);
        store(a, b);
        MusicFragment page = openMusicPage();
        MusicListActivity list = openPlaylist(page);
        CheckBox edit = (CheckBox) list.findViewById(R.id.music_list_cb_edit);
        // Edit mode shows a delete control on each row.
        edit.performClick();
        idle();
        ListView rows = (ListView) list.findViewById(R.id.music_list_listview);
        View delete = rows.getChildAt(0).findViewById(R.id.item_music_lay_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());

        // Deleting row 0 removes a from the database and from the page's list, and the page moves
        // on to b.
        delete.performClick();
        idle();
        assertEquals(Collections.singletonList(b), page.musicList);
        assertEquals("Beta - Yan", text(page, R.id.music_txt_song_name));
        MusicDao dao = new MusicDao(app);
        assertEquals(Collections.singletonList(b), dao.getAllMusic());
        dao.close();

        // Deleting the last song leaves no current song, and disables both play and the edit box.
        rows.getChildAt(0).findViewById(R.id.item_music_lay_delete).performClick();
        idle();
        assertNull(page.currentMusic);
        assertEquals(app.getString(R.string.music_no_song), text(page, R.id.music_txt_song_name));
        assertFalse(page.tBtnPlay.isEnabled());
        assertFalse(edit.isEnabled());
    }

    @Test
    public void playNextPreviousAndThePlayModesPickTheRightSong() throws IOException {
        Music a = song(31, "Alpha", "Zed", 5000), b = song(32, "Beta", "Yan", 6000), c = song(33, "Gamma", "Xu", 7000);
        store(a, b, c);
        MusicFragment page = openMusicPage();
        // Play starts the first stored song, a.
        page.tBtnPlay.performClick();
        idle();
        assertPlaying(page, a);
        click(page, R.id.music_img_next);
        assertPlaying(page, b);
        // From b, previous goes to a and then wraps from the first song to the last, c.
        click(page, R.id.music_img_previous);
        click(page, R.id.music_img_previous);
        assertPlaying(page, c);

        // List loop: the last song's end goes round to the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(c.duration));
        assertPlaying(page, a);

        // Two presses from list loop reach single loop, which is saved as mode 3; a's end then
        // replays a.
        click(page, R.id.music_img_playmode);
        click(page, R.id.music_img_playmode);
        assertEquals("Single loop", ShadowToast.getTextOfLatestToast());
        assertEquals(3, new PlaySettings(app).getPlayMode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(a.duration));
        assertPlaying(page, a);

        // Two more presses reach shuffle; the next song is random, so only its membership and
        // playing state are checked.
        click(page, R.id.music_img_playmode);
        click(page, R.id.music_img_playmode);
        assertEquals("Shuffle", ShadowToast.getTextOfLatestToast());
        click(page, R.id.music_img_next);
        assertTrue(page.musicList.contains(page.player.getCurrentMusic()));
        assertEquals(1, page.player.getPlayState());
    }

    @Test
    public void seekAndTicksFollowThePlayerAndPlayResumesWhereItPaused() throws IOException {
        store(song(41, "Alpha", "Zed", 215400));
        MusicFragment page = openMusicPage();
        page.tBtnPlay.performClick();
        idle();
        SeekBar bar = page.seekBar;
        // 215400 ms gives a max of 215, so the bar counts whole seconds.
        assertEquals(215, bar.getMax());
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // While tracking, progress 65 is shown as 01:05 without seeking; stopping seeks to 65 ×
        // 1000 = 65000 ms.
        drag.onStartTrackingTouch(bar);
        bar.setProgress(65);
        assertEquals("01:05", text(page, R.id.music_txt_current));
        drag.onStopTrackingTouch(bar);
        idle();
        assertEquals(65000, page.player.getPlayer().getCurrentPosition());

        // At 125400 ms, one progress tick truncates to 125 s, showing 02:05 and moving the bar to
        // 125.
        shadowOf(page.player.getPlayer()).setCurrentPosition(125400);
        new ProgressTask(page).run();
        idle();
        assertEquals("02:05", text(page, R.id.music_txt_current));
        assertEquals(125, bar.getProgress());

        // Pause then play, and the position is not reset, so playback resumes at 125400 ms or
        // later.
        page.tBtnPlay.performClick();
        assertEquals(2, page.player.getPlayState());
        page.tBtnPlay.performClick();
        assertEquals(1, page.player.getPlayState());
        assertTrue(page.player.getPlayer().getCurrentPosition() >= 125400);
    }

    @Test
    public void aCallOrTheStopBroadcastPausesAndTheSoundToggleMutes() throws IOException {
        store(song(51, "Alpha", "Zed", 5000));
        MusicFragment page = openMusicPage();
        page.tBtnPlay.performClick();
        idle();
        // A ringing call must pause playback and uncheck the play toggle.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertFalse(page.tBtnPlay.isChecked());
        assertEquals(2, page.player.getPlayState());

        page.tBtnPlay.performClick();
        assertEquals(1, page.player.getPlayState());
        // The stop broadcast, sent locally, must have the same effect as the call.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(MainActivity.ACTION_STOP_MUSIC));
        idle();
        assertFalse(page.tBtnPlay.isChecked());
        assertEquals(2, page.player.getPlayState());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The sound toggle mutes STREAM_MUSIC on one press and unmutes it on the next.
        click(page, R.id.music_tBtn_sound);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        click(page, R.id.music_tBtn_sound);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void aVisualizerCaptureWritesAMusicFrameToEveryConnectedLight() throws IOException {
        // Lamps sit in slots 0 and 2 with slot 1 empty; each connected one must get the frame.
        BluetoothGatt first = Lamps.inSlot(0, "00:11:22:33:44:55"), third = Lamps.inSlot(2, "00:11:22:33:44:66");
        store(song(61, "Alpha", "Zed", 5000));
        MusicFragment page = openMusicPage();
        page.tBtnPlay.performClick();
        idle();
        // Every sample at 168 (unsigned): 40 above the silent 128.
        capture(page, (byte) 168);
        // 168 − 128 = 40; the third value is four above the level, as in the other frame checks.
        byte[] frame = CommandBuilder.buildMusicCommand(0, 40, 44);
        assertArrayEquals(frame, Lamps.written(first));
        assertArrayEquals(frame, Lamps.written(third));
    }

    @Test
    public void aSilentTrackPlaysTheWaveformFileToTheLights() throws Exception {
        final List<byte[]> frames = Collections.synchronizedList(new ArrayList<byte[]>());
        // The callback copies each value written to this gatt into frames, so the frames sent to
        // slot 1 can be inspected in order.
        BluetoothGatt gatt = Lamps.gatt("00:11:22:33:44:55", new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                frames.add(c.getValue().clone());
            }
        });
        gatt.discoverServices();
        BluetoothLeService.gattConnections[1] = gatt;
        store(song(71, "Alpha", "Zed", 5000));
        MusicFragment page = openMusicPage();
        page.tBtnPlay.performClick();
        idle();

        // Forty-nine silent captures write nothing; the fiftieth starts playing the waveform file,
        // off the test thread, so frames are polled up to 500 × 10 ms.
        for (int i = 0; i < 49; i++) capture(page, (byte) 128);
        assertTrue(frames.isEmpty());
        capture(page, (byte) 128);
        for (int i = 0; i < 500 && frames.isEmpty(); i++) Thread.sleep(10);

        // The file's first four bytes hold an ASCII number; its distance from 128 is the level of
        // the first frame, so a record of 150 would give frame (0, 22, 26).
        InputStream in = app.getResources().openRawResource(R.raw.little_apple_waveform);
        byte[] record = new byte[4];
        assertEquals(4, in.read(record));
        in.close();
        int level = Math.abs(Integer.parseInt(new String(record, "US-ASCII").trim()) - 128);
        assertFalse(frames.isEmpty());
        assertArrayEquals(CommandBuilder.buildMusicCommand(0, level, 4 + level), frames.get(0));
    }

    @Test
    public void theCurrentSongKeepsItsPlaceWhenSongsLeaveTheList() throws IOException {
        Music a = song(81, "Alpha", "Zed", 5000), b = song(82, "Beta", "Yan", 6000), c = song(83, "Gamma", "Xu", 7000);
        store(a, b, c);
        MusicFragment page = openMusicPage();
        // Two presses of next make c the current song.
        click(page, R.id.music_img_next);
        click(page, R.id.music_img_next);
        MusicListActivity list = openPlaylist(page);
        list.findViewById(R.id.music_list_cb_edit).performClick();
        idle();
        ((ListView) list.findViewById(R.id.music_list_listview)).getChildAt(0)
                .findViewById(R.id.item_music_lay_delete).performClick();
        idle();
        // With a deleted, previous from c lands on b.
        click(page, R.id.music_img_previous);
        assertEquals("Beta - Yan", text(page, R.id.music_txt_song_name));

        // The last song's file is gone: next drops it, and the next press goes round to the first.
        assertTrue(new File(c.data).delete());
        click(page, R.id.music_img_next);
        click(page, R.id.music_img_next);
        // With a deleted and c dropped, b is the only song left, so wrapping comes back to it.
        assertEquals(b, page.currentMusic);
    }

    @Test
    public void aPausedSongComesBackWithItsInfoAndPlaceAfterTheActivityIsRecreated() throws IOException {
        // The second song is 215400 ms long, so the bar max is 215 and progress 100 is within
        // range.
        store(song(91, "Alpha", "Zed", 5000), song(92, "Beta", "Yan", 215400));
        MusicFragment page = openMusicPage();
        click(page, R.id.music_img_next);
        page.seekBar.setProgress(100);
        // Recreating the activity must restore the paused song's name, bar range and position;
        // next then wraps from the last song to the first.
        main.recreate();
        page = (MusicFragment) main.get().getFragmentManager().findFragmentById(R.id.main_content);
        assertEquals("Beta - Yan", text(page, R.id.music_txt_song_name));
        assertEquals(215, page.seekBar.getMax());
        assertEquals(100, page.seekBar.getProgress());
        click(page, R.id.music_img_next);
        assertEquals("Alpha - Zed", text(page, R.id.music_txt_song_name));
    }

    @Test
    public void theVolumeLoweredForAnotherAppsShortSoundComesBackWithTheFocus() throws IOException {
        MusicFragment page = openMusicPage();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // No song is needed here; the volume starts at 10.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
        page.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        page.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // After a transient loss and then a duck, the volume drops to 3; regaining focus brings
        // back the 10 set before.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        page.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void aSongThatFailsToDecodeStopsAndADeadMediaServerGetsAFreshPlayer() throws IOException {
        Music a = song(81, "Alpha", "Zed", 5000);
        store(a);
        MusicFragment page = openMusicPage();
        page.tBtnPlay.performClick();
        idle();
        // A malformed-media error must leave the manager with no player, rather than one prepared
        // again only to fail.
        shadowOf(page.player.getPlayer()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
        idle();
        assertNull(page.player.getPlayer()); // not prepared again, to fail again

        // After these two presses the manager has a player and a visualizer again for the next
        // error to act on.
        page.tBtnPlay.performClick();
        page.tBtnPlay.performClick();
        idle();
        final boolean[] released = new boolean[1];
        Visualizer visualizer = ReflectionHelpers.getField(page.player, "visualizer");
        ((ShadowVisualizer) Shadow.extract(visualizer)).setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public void release() {
                released[0] = true;
            }
        });
        // A server-died error must release the old visualizer and leave a playing again on a fresh
        // player.
        shadowOf(page.player.getPlayer()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        idle();
        assertTrue(released[0]);
        assertPlaying(page, a);
    }

    /** A song file on the device that the player can open. */
    private Music song(int id, String title, String artist, int duration) throws IOException {
        Music music = new Music();
        music._id = id;
        music.title = title;
        music.artist = artist;
        music.duration = duration;
        music.data = folder.newFile(title + ".mp3").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.data), new ShadowMediaPlayer.MediaInfo(duration, 0));
        return music;
    }

    /**
     * Songs go into the app's own database; the DAO is closed after writing.
     */
    private void store(Music... songs) {
        MusicDao dao = new MusicDao(app);
        for (Music music : songs) dao.addMusic(music);
        dao.close();
    }

    /** The device's media store lists these songs. */
    private static void onDevice(Music... songs) {
        // Registers the provider under the media-store authority and sets the songs it returns.
        Robolectric.buildContentProvider(DeviceSongs.class).create(MediaStore.AUTHORITY).get().songs = songs;
    }

    private MusicFragment openMusicPage() {
        // Called before building the activity, as in the live page's tests; menu item 2 opens the
        // music page.
        Lamps.bindableService();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ListView menuList = (ListView) ((ViewGroup) main.get().findViewById(R.id.main_menu_content)).getChildAt(0);
        shadowOf(menuList).performItemClick(2);
        main.get().getFragmentManager().executePendingTransactions();
        return (MusicFragment) main.get().getFragmentManager().findFragmentById(R.id.main_content);
    }

    private MusicListActivity openPlaylist(MusicFragment page) {
        click(page, R.id.music_img_dir);
        // The playlist is opened by intent, so it is rebuilt here from the intent the page
        // started.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        return Robolectric.buildActivity(MusicListActivity.class, intent).setup().get();
    }

    /** One visualizer capture whose samples are all the given byte. */
    private static void capture(MusicFragment page, final byte sample) {
        // Replaces the visualizer's source with one that fills every sample with the byte, then
        // fires one capture.
        Visualizer visualizer = ReflectionHelpers.getField(page.player, "visualizer");
        ShadowVisualizer shadow = Shadow.extract(visualizer);
        shadow.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                Arrays.fill(waveform, sample);
                return Visualizer.SUCCESS;
            }
        });
        shadow.triggerDataCapture();
    }

    /**
     * The page and the manager must agree on the song, and the shadow player must be really
     * playing.
     */
    private static void assertPlaying(MusicFragment page, Music music) {
        assertEquals(music, page.currentMusic);
        assertEquals(music, page.player.getCurrentMusic());
        assertEquals(1, page.player.getPlayState());
        assertTrue(shadowOf(page.player.getPlayer()).isReallyPlaying());
    }

    private static void click(MusicFragment page, int id) {
        page.getView().findViewById(id).performClick();
        idle();
    }

    private static String text(MusicFragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /**
     * Runs every task pending on the main looper, posted work included.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static class DeviceSongs extends ContentProvider {
        Music[] songs = new Music[0];

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // MediaPlayerManager asks for _id, artist, data, title, duration.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Music music : songs) {
                cursor.addRow(new Object[] { music._id, music.artist, music.data, music.title, music.duration });
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not supported: insert gives null, and delete and update report no rows
         * changed.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Robolectric's Visualizer gives no capture size range; a device's is 128..1024. */
    @Implements(Visualizer.class)
    public static class VisualizerSizes extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            // Lower and upper capture sizes, in that order.
            return new int[] { 128, 1024 };
        }
    }
}
