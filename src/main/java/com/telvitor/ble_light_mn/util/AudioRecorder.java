/*
 * Captures microphone sound on the caller's thread and feeds it to an AudioDataCallback.
 * startCapture loops over reads of 16-bit PCM, converts them to 8-bit samples for onAudioData, and
 * calls sendFrame when the coarse average level moves by at least 2. The shared record field and
 * the release counter let release() or a newer startCapture end a running loop from another
 * thread.
 */
package com.telvitor.ble_light_mn.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 从麦克风采集声音：样本交给回调画波形，平均值的变化交给回调发帧(同MediaPlayerManager的音乐帧)
 */
public class AudioRecorder {
    private static final int SAMPLE_RATE = 44100;
    // 每次读1/8秒，所以每125 ms最多发一帧，和音乐发帧后等待的时间一样
    private static final int READ_SAMPLES = SAMPLE_RATE / 8;
    private static volatile AudioRecord record;
    private static volatile int releases;   // release()的次数：采集开始后有过release()的不再录音

    /**
     * 在调用者的线程上采集，直到release()或下一次startCapture才返回；录音建好前已release()的立即返回
     */
    public static void startCapture(AudioDataCallback callback) {
        // Read before the slow AudioRecord construction, so a release() made in the meantime is
        // noticed under the lock below.
        int releasesAtStart = releases;
        // READ_SAMPLES * 2 is 11024 bytes, enough for one 16-bit read of 5512 samples when the
        // platform minimum is smaller.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), READ_SAMPLES * 2);
        AudioRecord current = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        synchronized (AudioRecorder.class) {
            if (releases != releasesAtStart) {
                current.release();
                return;
            }
            // Releases any earlier recorder, which ends that capture's loop because record no
            // longer equals its own recorder.
            release();
            record = current;
        }
        current.startRecording();
        callback.onCaptureStarted();

        short[] pcm = new short[READ_SAMPLES];
        int lastAverage = 128;
        int read;
        // The loop ends when read returns zero or an error code after a release, or when another
        // capture has replaced record.
        while ((read = current.read(pcm, 0, pcm.length)) > 0 && record == current) {
            byte[] samples = new byte[read];
            for (int i = 0; i < read; i++) {
                // Keeps the high byte of each 16-bit sample, giving a signed 8-bit value.
                samples[i] = (byte) (pcm[i] >> 8);
            }
            callback.onAudioData(samples);

            // 每18个样本取一个，按无符号(128为静音)求平均；变化小于2时不发
            int sum = 0;
            int cnt = 0;
            // A full read of 5512 samples uses 307 of them (indices 0, 18, ..., 5508). cnt is at
            // least 1 because read is greater than 0.
            for (int i = 0; i < read; i += 18) {
                sum += samples[i] + 128;
                cnt++;
            }
            int avg = sum / cnt;
            int change = Math.abs(avg - lastAverage);
            // Example: averages of 128 then 131 give a change of 3, so a frame is sent and 131
            // becomes the base. A following 132 gives a change of 1, so nothing is sent and the
            // base stays 131.
            if (change >= 2) {
                callback.sendFrame(change, change);
                lastAverage = avg;
            }
        }
        callback.onCaptureStopped();
    }

    /**
     * 停止并释放正在采集的录音，采集线程随之结束；正在建录音的采集也不再开始
     */
    public static synchronized void release() {
        // The counter rises even when nothing is recording, so a startCapture that is still
        // building its recorder gives up.
        releases++;
        if (record != null) {
            record.release();
            record = null;
        }
    }
}
