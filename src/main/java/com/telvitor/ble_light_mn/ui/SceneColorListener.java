/*
 * Turns color picker changes on the custom scene screen into a seven-byte packet and writes it to
 * every connected light. Drag previews are throttled through the activity's shared canSend flag:
 * this listener clears the flag, and a ColorThrottleTask sets it again after 75 ms. The final
 * color on release is always sent. Both paths store red, green and blue on the activity for later
 * packets, and both do nothing when controlType is 2.
 */
package com.telvitor.ble_light_mn.ui;

import android.graphics.Color;
import android.util.Log;

import java.util.Timer;

import com.telvitor.ble_light_mn.util.GattHelper;
import com.telvitor.ble_light_mn.view.OnColorChangedListener;

/**
 * 自定义界面颜色设置的监听
 *
 */
class SceneColorListener implements OnColorChangedListener {
    final CustomSceneActivity activity;

    SceneColorListener(CustomSceneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorPreview(int color) {
        // canSend is shared with the wheel listener, so a recent brightness write also holds back
        // a color preview until that listener's own task sets the flag again.
        if (!activity.canSend || activity.controlType == 2) {
            return;
        }
        activity.canSend = false;
        Timer throttleTimer = new Timer();
        throttleTimer.schedule(new ColorThrottleTask(this, throttleTimer), 75);
        // Channels from 0 to 255 are kept as signed bytes; for example, 200 is stored as -56, and
        // the bit pattern sent is the same.
        activity.red = (byte) Color.red(color);
        activity.green = (byte) Color.green(color);
        activity.blue = (byte) Color.blue(color);
        byte[] values = { (byte) 0xb8, (byte) 0x01, activity.red, activity.green,
                activity.blue, activity.level, 0x07 };
        // gatts and characteristics are parallel arrays. Null slots are skipped, and currentColor
        // changes only when at least one light is written.
        for (int i = 0; i < activity.gatts.length; i++) {
            if (activity.gatts[i] != null) {
                GattHelper.writeCharacteristic(activity.gatts[i],
                        activity.characteristics[i], values);
                activity.currentColor = color;
                Log.e("CustomSceneActivity", "发送颜色：" + color);
            }
        }
    }

    @Override
    public void onColorSelected(int color) {
        // Release is not throttled, so the last color reaches the lights even if the last preview
        // was dropped.
        if (activity.controlType == 2) {
            return;
        }
        activity.red = (byte) Color.red(color);
        activity.green = (byte) Color.green(color);
        activity.blue = (byte) Color.blue(color);
        byte[] values = { (byte) 0xb8, (byte) 0x01, activity.red, activity.green,
                activity.blue, activity.level, 0x07 };
        for (int i = 0; i < activity.gatts.length; i++) {
            if (activity.gatts[i] != null) {
                GattHelper.writeCharacteristic(activity.gatts[i], activity.characteristics[i], values);
                activity.currentColor = color;
                Log.e("CustomSceneActivity", "抬手发送颜色：" + color);
            }
        }
    }
}
