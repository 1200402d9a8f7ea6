/*
 * Replays light levels from a text file when live audio gives nothing usable. Each tick reads one
 * four-character record and parses it as a number. When that number differs by 2 or more from the
 * last value sent, it writes the same kind of music command to every connection as the live
 * waveform path. It shares that path's send lock, effect counter and resume delay.
 */
package com.telvitor.ble_light_mn.util;

import android.bluetooth.BluetoothGatt;

import com.telvitor.ble_light_mn.service.BluetoothLeService;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.TimerTask;

/**
 * 示例数据读取处理任务
 */
class WaveformReaderTask extends TimerTask {
    final MediaPlayerManager owner;
    /**
     * 波形数据读取流接口
     */
    private final BufferedReader waveformReader;

    WaveformReaderTask(MediaPlayerManager owner, BufferedReader waveformReader) {
        this.owner = owner;
        this.waveformReader = waveformReader;
    }

    @Override
    public void run() {
        // A tick is skipped without reading while sending is blocked or the player is not playing,
        // so the file position advances only during playback.
        if (owner.canSendData && owner.playState == 1) {
            String data = "null";
            char[] buffer = new char[4];
            try {
                // At end of file read() returns -1 and the tick does nothing; the timer keeps
                // firing until stopDummyTimer() cancels it.
                if (waveformReader.read(buffer) != -1) {
                    // Each record is four characters and is trimmed before parsing, so " 130"
                    // gives 130.
                    data = new String(buffer).trim();
                    int n = Integer.parseInt(data);
                    int change = n - owner.lastValue;
                    if (Math.abs(change) >= 2) {
                        byte[] command = CommandBuilder.buildMusicCommand(owner.effectIndex,
                                Math.abs(change), 4 + Math.abs(change));
                        // 发送到所有已连接设备
                        for (BluetoothGatt connection : BluetoothLeService.gattConnections) {
                            if (connection != null) {
                                owner.canSendData = false;
                                GattHelper.writeCommand(connection, command, 1);
                            }
                        }
                        if (owner.effectIndex == 6) {
                            owner.effectIndex = 0;
                        } else {
                            ++owner.effectIndex;
                        }

                        // 存储当前的波形值
                        owner.lastValue = n;
                        if (!owner.canSendData) {
                            owner.scheduleResume(50 * 5 / 2);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
