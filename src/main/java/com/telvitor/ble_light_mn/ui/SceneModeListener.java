/*
 * Switches the custom scene screen between three control modes chosen by radio button and tells
 * every connected light. Each case stores controlType, which the color and wheel listeners read,
 * refreshes the options menu and enables or disables the color picker. It then writes a packet
 * with writeCommand to each non-null connection. The default and custom modes resend the stored
 * red, green, blue and level in the seven-byte color form, while the white mode sends a five-byte
 * form that carries only the level.
 */
package com.telvitor.ble_light_mn.ui;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.util.GattHelper;

/**
 * 自定义界面Mode设置的监听
 *
 */
class SceneModeListener implements RadioGroup.OnCheckedChangeListener {
    final CustomSceneActivity activity;

    SceneModeListener(CustomSceneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.control_radio_default: {// 默认
                activity.controlType = 0;
                activity.invalidateOptionsMenu();
                activity.colorPicker.setColorEnabled(true);
                // Only this mode sets the palette resource; the other modes leave the current
                // palette as it is.
                activity.colorPicker
                        .setPaletteResource(R.drawable.control_palette);
                byte[] values = { (byte) 0xb8, (byte) 0x01,
                        activity.red, activity.green, activity.blue,
                        activity.level, 0x07 };
                for (int i = 0; i < activity.gatts.length; i++) {
                    if (activity.gatts[i] != null) {
                        GattHelper
                                .writeCommand(activity.gatts[i], values, 1);
                    }
                }
                break;
            }
            case R.id.control_radio_custom: {// 自定义
                activity.controlType = 1;
                activity.invalidateOptionsMenu();
                activity.colorPicker.setColorEnabled(true);
                byte[] values = { (byte) 0xb8, (byte) 0x01,
                        activity.red, activity.green, activity.blue,
                        activity.level, 0x07 };
                // The image popup opens at the bottom centre of the control view each time custom
                // is checked, before the stored color is sent.
                activity.pickerPopup.showAtLocation(
                        (View) activity.findViewById(R.id.control),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                for (int i = 0; i < activity.gatts.length; i++) {
                    if (activity.gatts[i] != null) {
                        GattHelper
                                .writeCommand(activity.gatts[i], values, 1);
                    }
                }
                break;
            }
            case R.id.control_radio_white: {// 白灯
                activity.controlType = 2;
                activity.invalidateOptionsMenu();
                // Disabling the picker goes with controlType 2, the mode in which the color
                // listener ignores all color events.
                activity.colorPicker.setColorEnabled(false);
                byte[] values = { (byte) 0xb8, (byte) 0x06, 0x01,
                        activity.level, 0x00 };
                for (int i = 0; i < activity.gatts.length; i++) {
                    if (activity.gatts[i] != null) {
                        GattHelper
                                .writeCommand(activity.gatts[i], values, 1);
                    }
                }
                Log.e("CustomSceneActivity", "白灯");
                break;
            }
            // An id that matches no radio button leaves controlType and the lights unchanged.
            default: {// 其他
                break;
            }
        }
    }
}
