/*
 * Forwards colour-picker events to LightControlActivity. Moves and presses send the colour at once
 * through sendColor. A release, unless lightMode is 2, stores the colour's channels in the
 * activity and queues a seven-byte command that DelayedSendTask writes 75 ms later on a Timer
 * thread.
 */
package com.telvitor.ble_light_mn.ui;

import android.graphics.Color;

import com.telvitor.ble_light_mn.view.OnColorPickListener;

import java.util.Timer;

class ColorPickerListener implements OnColorPickListener {
    final LightControlActivity activity;

    ColorPickerListener(LightControlActivity lightControlActivity) {
        this.activity = lightControlActivity;
    }

    @Override
    public void onColorMoved(int color) {
        this.activity.sendColor(color);
    }

    @Override
    public void onColorPressed(int color) {
        // The switch is checked only when sendColor reports true.
        if (this.activity.sendColor(color)) {
            this.activity.switch1.setChecked(true);
        }
    }

    @Override
    public void onColorReleased(int color) {
        // In light mode 2 a release sends nothing, while moves and presses still go through
        // sendColor.
        if (this.activity.lightMode != 2) {
            // Color.red, green and blue return 0 to 255, and the byte cast keeps the same bits.
            // For example, 200 is stored as -56.
            this.activity.red = (byte) Color.red(color);
            this.activity.green = (byte) Color.green(color);
            this.activity.blue = (byte) Color.blue(color);
            // The frame is -72 (0xB8), 1, red, green, blue, the activity's current brightness,
            // then 7.
            byte[] data = new byte[]{-72, 1, this.activity.red, this.activity.green, this.activity.blue, this.activity.brightness, 7};
            new Timer().schedule(new DelayedSendTask(this, data), 75);
        }
    }
}
