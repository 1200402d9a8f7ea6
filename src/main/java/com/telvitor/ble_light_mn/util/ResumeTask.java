/*
 * One-shot task that re-enables sending and clears the pending resume timer so a new one can be
 * scheduled.
 */
package com.telvitor.ble_light_mn.util;

import java.util.TimerTask;

/**
 * 可视化数据处理恢复计数器
 */
class ResumeTask extends TimerTask {
    final MediaPlayerManager owner;

    ResumeTask(MediaPlayerManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.canSendData = true;
        owner.cancelResumeTimer();
    }
}
