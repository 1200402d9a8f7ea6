/*
 * Plays one local audio track at a time and turns its sound into light commands for connected
 * Bluetooth devices. play() records the track and start position and prepares the player
 * asynchronously, and onPrepared() seeks and starts it. The Visualizer on the player's session
 * feeds onWaveFormDataCapture(), which averages each frame and, when the average moves, writes a
 * command to every connection in BluetoothLeService.gattConnections. It then blocks further sends
 * through canSendData until a ResumeTask clears it. When frames stay flat, a WaveformReaderTask
 * sends values from a raw resource instead, using the same package-private fields from a Timer
 * thread.
 */
package com.telvitor.ble_light_mn.util;

import android.bluetooth.BluetoothGatt;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.entity.Music;
import com.telvitor.ble_light_mn.service.BluetoothLeService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 多媒体管理类，播放声音和可视化数据处理
 *
 */
public class MediaPlayerManager implements MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, Visualizer.OnDataCaptureListener {

    private final String logTag = "MediaUtil";
    /**
     * Created by the first getInstance() call and kept afterwards; it holds the Context given on
     * that first call.
     */
    private static MediaPlayerManager instance;
    /**
     * Null until the first track is prepared and again after release(); preparePlayer() recreates
     * it, together with a new Visualizer and Equalizer.
     */
    private MediaPlayer player;
    private Visualizer visualizer;
    private Equalizer equalizer;
    private Music currentMusic; // 当前准备播放的Music对象
    /**
     * Non-null only while a resume is pending; scheduleResume() does nothing while it is set, so
     * at most one resume is queued at a time.
     */
    private Timer resumeTimer; // 计数器，避免频繁发送BLE数据
    private int seekPosition; // 从指定位置开始播放
    /**
     * 0-停止，1-播放，2-暂停
     */
    int playState = 0;
    /**
     * Average of the last frame that produced a send. 128 is the middle of the 0-255 range the
     * samples are mapped into, so a new track is compared against a flat level.
     */
    private int lastAverage = 128;
    int lastValue = 128;
    /**
     * While true, flat frames count toward switching to the file data; the first frame that moves
     * the average sets it false.
     */
    private boolean usingDummyData = true; // 是否使用示例数据(注意初始化为true)
    Timer dummyTimer;
    private BufferedReader dummyReader; // 示例数据读取流，定时器停止时关闭
    /**
     * Cleared right after a command is written and set again by ResumeTask, so the live path and
     * the file path together send at most once per resume delay.
     */
    boolean canSendData = true;
    /**
     * Cycles 0 to 6 and advances after every send from either path, so successive commands step
     * through seven effect values.
     */
    int effectIndex; // 可视化效果标记
    private int silentCount; // 静音计数
    private Context context;

    private MediaPlayerManager(Context context) {
        this.context = context;
    }

    public static MediaPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new MediaPlayerManager(context);
        }
        return instance;
    }

    /**
     * 计划恢复计数器
     */
    void scheduleResume(int delay) {
        // Schedules a one-shot ResumeTask after delay milliseconds. Because that task cancels and
        // clears resumeTimer, the next call after it runs can schedule again.
        if (resumeTimer == null) {
            resumeTimer = new Timer();
            resumeTimer.schedule(new ResumeTask(MediaPlayerManager.this), delay);
        }
    }

    /**
     * 准备播放
     */
    private boolean preparePlayer(String datasource) {
        // Returns false only when setDataSource() or prepareAsync() throws; failures during the
        // asynchronous prepare arrive later through onError().
        boolean result = true;
        if (player == null) {
            initPlayer();
        } else {
            // An existing player is stopped and reset so it is back in the idle state, where
            // setDataSource() is allowed.
            stopPlayback();
        }

        try {
            stopDummyTimer();
            player.setDataSource(datasource);
            // Returns at once; playback begins in onPrepared().
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * 初始化资源数据
     */
    private void initPlayer() {
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(this);
            player.setOnErrorListener(this);
            player.setWakeMode(context.getApplicationContext(),
                    PowerManager.PARTIAL_WAKE_LOCK);

            // The Visualizer and Equalizer are tied to this player's audio session. They are
            // created together with each new player.
            visualizer = new Visualizer(player.getAudioSessionId());
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            // Captures at half the maximum rate and asks for both waveform and FFT data, but only
            // the waveform callback does any work.
            visualizer.setDataCaptureListener(
                    MediaPlayerManager.this,
                    Visualizer.getMaxCaptureRate() / 2, true, true);
            visualizer.setEnabled(true);
            equalizer = new Equalizer(0, player.getAudioSessionId());
            equalizer.setEnabled(true);
        }
    }

    /**
     * 释放音频资源
     */
    private void releasePlayer() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
            playState = 0;
        }

    }

    /**
     * 释放均衡器资源
     */
    private void releaseEqualizer() {
        if (equalizer != null) {
            equalizer.release();
        }
    }

    /**
     * 释放可视化资源
     */
    private void releaseVisualizer() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    /**
     * 取消恢复计数器
     */
    final void cancelResumeTimer() {
        // Called by ResumeTask from the timer's own thread. Clearing the field here is what lets
        // scheduleResume() queue the next resume.
        if (resumeTimer != null) {
            resumeTimer.cancel();
            resumeTimer = null;
        }
    }

    /**
     * 启动示例数据读取定时器
     */
    private void startDummyTimer() {
        if (dummyTimer == null) {
            // 构建读取波形数据的文件读取流
            InputStream is = context.getResources().openRawResource(
                    R.raw.little_apple_waveform);
            InputStreamReader isr = null;
            try {
                isr = new InputStreamReader(is, "gbk");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            dummyReader = new BufferedReader(isr);

            dummyTimer = new Timer();
            // Runs immediately and then every 100 ms until stopDummyTimer() cancels it.
            dummyTimer.schedule(new WaveformReaderTask(MediaPlayerManager.this,
                    dummyReader), 0, 100);
        }
    }

    /**
     * 停止示例数据读取定时器
     */
    private void stopDummyTimer() {
        if (dummyTimer != null) {
            dummyTimer.cancel();
            dummyTimer = null;
            try {
                dummyReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.e(logTag, "stopDummyTimer");
        }
    }

    /**
     * 获取当前正在播放的Music
     */
    public Music getCurrentMusic() {
        return currentMusic;
    }

    /**
     * 根据指定数据开始新的播放任务
     */
    public boolean play(Music music, int seek, MediaPlayer.OnCompletionListener l) {
        // Returns true once preparation has started. The completion listener is attached only in
        // that case, and a null music leaves all state unchanged.
        boolean result = false;

        if (music != null) {
            this.currentMusic = music;
            this.seekPosition = seek;
            // Per-track detection state restarts, so the new track is not compared against the
            // previous one.
            lastAverage = 128;
            silentCount = 0;

            // 判断是否(支持)有示例数据
            switch (currentMusic.dummy) {
                case Music.DUMMY_NOT_YET_PLAYED:
                    Log.e(logTag, "尚未播放过");
                    usingDummyData = true;
                    break;
                case Music.DUMMY_CANNOT_OBTAIN_AUDIO_DATA:
                    usingDummyData = false;
                    break;
                case Music.DUMMY_CAN_OBTAIN_AUDIO_DATA:
                    usingDummyData = false;
                    break;
            }

            if (preparePlayer(currentMusic.data)) {
                player.setOnCompletionListener(l);

                result = true;
            }
        }

        return result;
    }

    /**
     * 加载音乐数据集合
     */
    public List loadMusicList() {
        List<Music> musicList = new ArrayList<Music>();
        // Queries all audio on external storage, sorted by artist in descending order; cursor
        // column indexes 0 to 4 follow the projection order.
        Uri mediaUri = MediaStore.Audio.Media.getContentUri("external");
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(mediaUri, new String[]{
                        BaseColumns._ID, MediaStore.Audio.AudioColumns.ARTIST,
                        MediaStore.Audio.AudioColumns.DATA,
                        MediaStore.Audio.AudioColumns.TITLE,
                        MediaStore.Audio.AudioColumns.DURATION}, null, null,
                MediaStore.Audio.AudioColumns.ARTIST + " desc");
        while (cursor.moveToNext()) {
            Music music = new Music();
            music._id = cursor.getInt(0);
            music.artist = cursor.getString(1);
            music.data = cursor.getString(2);
            music.title = cursor.getString(3);
            music.duration = cursor.getInt(4);

            musicList.add(music);
        }
        cursor.close();// 释放
        return musicList;
    }

    /**
     * 开始播放
     */
    public void startPlayback() {
        // An exception from start() in a wrong player state is printed and leaves playState
        // unchanged.
        if (player != null) {
            try {
                player.start();
                playState = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlayback() {
        if (player != null && player.isPlaying()) {
            try {
                player.pause();
                playState = 2;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            // reset() returns the player to idle so preparePlayer() can give it a new data source;
            // the Visualizer and Equalizer are not touched.
            player.reset();
            playState = 0;
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Releases all three objects; the next preparePlayer() builds new ones.
        releasePlayer();
        releaseVisualizer();
        releaseEqualizer();
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    public int getPlayState() {
        return playState;
    }

    /**
     * 出错时记录错误，释放播放器并重新准备当前音乐
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true at the end marks the error as handled, so MediaPlayer does not also call
        // the completion listener.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            Log.e(logTag, "MediaPlayer.MEDIA_ERROR_SERVER_DIED");
        } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            Log.e(logTag, "MediaPlayer.MEDIA_ERROR_UNKNOWN");
        }
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                Log.e(logTag, "MediaPlayer.MEDIA_ERROR_IO");
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                Log.e(logTag, "MediaPlayer.MEDIA_ERROR_MALFORMED");
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                Log.e(logTag, "MediaPlayer.MEDIA_ERROR_UNSUPPORTED");
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                Log.e(logTag, "MediaPlayer.MEDIA_ERROR_TIMED_OUT");
                break;
            default:
                Log.e(logTag, "onError() - extra = " + extra);
                break;
        }
        // After an error the player, its Visualizer and Equalizer are destroyed. Only when the
        // media server died is the same track prepared again; a track that fails to decode or read
        // would fail again. The new player gets no completion listener.
        mp.reset();
        release();
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            preparePlayer(currentMusic.data);
        }
        return true;
    }

    /**
     * 实现OnPreparedListener接口
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Seeks before starting so playback begins at seekPosition.
        try {
            mp.seekTo(seekPosition);
            mp.start();
            playState = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重写OnDataCaptureListener 数据处理
     */
    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft,
                                 int samplingRate) {
    }

    /**
     * Handles each captured waveform frame; nothing happens while a send is blocked or the player
     * is not playing.
     */
    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform,
                                      int samplingRate) {
        if (canSendData && playState == 1) {
            int cnt = 0;
            int sum = 0;
            // 实时平均值
            int avg = 0;
            int value = 0;

            // Samples every 18th byte. With a 1024-byte capture that is indexes 0, 18, ... 1008,
            // or 57 samples.
            for (int i = 0; i < waveform.length; i += 18) {
                // Bytes are read as unsigned 0-255: -128 becomes 128 and -1 becomes 255.
                if (waveform[i] < 0) {
                    value = waveform[i] + 256;
                    sum += value;
                } else {
                    sum += waveform[i];
                }
                cnt++;
            }

            // Integer division truncates; for example, a sum of 7400 over 57 samples gives 129.
            avg = sum / cnt;
            // Compared with the last sent average, not with the previous frame. lastAverage
            // changes only after a send, so slow drift adds up: 128 to 129 is skipped, but a later
            // 130 sends with change 2.
            int change = avg - lastAverage;

            Log.e(logTag, "change = " + Math.abs(change) + ", avg = " + avg);
            // 平均值变化过小时不发送数据，直接返回
            if (Math.abs(change) < 2) {
                // The fallback starts on exactly the 50th consecutive flat frame. The counter
                // keeps growing after that, so later flat frames do not call startDummyTimer()
                // again.
                if (usingDummyData) {
                    // 连续50次获取不到音频数据
                    if (++silentCount == 50) {
                        startDummyTimer();
                        Log.e(logTag, "获取不到音频数据，启用小苹果模式...");
                    }
                }
                return;
            }

            // 重置计数器
            silentCount = 0;
            // 已参与过音频数据的统计，所以usingDummyData设置为false
            usingDummyData = false;

            stopDummyTimer();

            // The arguments are the effect index, the size of the change and that size plus 4; a
            // change of -10 gives 10 and 14.
            byte[] command = CommandBuilder.buildMusicCommand(effectIndex, Math.abs(change),
                    4 + Math.abs(change));

            // 发送到所有已连接设备
            for (BluetoothGatt connection : BluetoothLeService.gattConnections) {
                // canSendData turns false only when at least one connection is non-null; with
                // none, nothing is sent and no resume is scheduled.
                if (connection != null) {
                    canSendData = false;
                    GattHelper.writeCommand(connection, command, 1);
                }
            }
            if (effectIndex == 6) {
                effectIndex = 0;
            } else {
                ++effectIndex;
            }

            // 存储当前的平均值
            lastAverage = avg;

            if (!canSendData) {
                // 50 * 5 / 2 is 125, so sending resumes 125 ms later.
                scheduleResume(50 * 5 / 2);
            }
        }
    }
}
