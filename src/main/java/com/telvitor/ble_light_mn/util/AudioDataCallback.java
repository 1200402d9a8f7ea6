package com.telvitor.ble_light_mn.util;

/**
 * AudioRecorder的回调，都在采集线程上调用
 */
public interface AudioDataCallback {
    /**
     * 开始采集
     */
    void onCaptureStarted();

    /**
     * 采到的声音：8位有符号样本，0为静音
     */
    void onAudioData(byte[] samples);

    /**
     * 声音平均值变化够大时发一帧给灯
     */
    void sendFrame(int startOffset, int size);

    /**
     * 采集结束
     */
    void onCaptureStopped();
}
