/*
 * Maps the brightness wheel's position to a level byte and writes it to every connected light.
 * When controlType is 2 it uses the five-byte white form; otherwise it uses the seven-byte color
 * form with the stored red, green and blue. Previews share the activity's canSend flag with the
 * color listener and are held to one write per 75 ms by a WheelThrottleTask. The release value is
 * always written.
 */
package com.telvitor.ble_light_mn.ui;

import java.util.Timer;

import com.telvitor.ble_light_mn.util.GattHelper;
import com.telvitor.ble_light_mn.view.OnProgressChangedListener;

/**
 * 自定义界面Wheel转动监听
 *
 */
class SceneWheelListener implements OnProgressChangedListener {
    final CustomSceneActivity activity;

    SceneWheelListener(CustomSceneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressPreview(int progress) {
        if (!activity.canSend) {
            return;
        }
        activity.canSend = false;
        new Timer().schedule(new WheelThrottleTask(this), 75);
        // Positions up to 30 are shifted by 360. The level is then (progress - 150) / 15,
        // truncated toward zero. For example, 300 gives 10; 20 becomes 380 and gives 15; and 31
        // gives -7.
        if (progress <= 30) {
            progress += 360;
        }
        activity.level = (byte) ((progress - 150) / 15f);
        byte[] values;
        switch (activity.controlType) {
            case 2:
                values = new byte[] { (byte) 0xb8, (byte) 0x06, 0x01,
                        activity.level, 0x00 };
                break;
            default:
                // This packet ends with 0x04, while the color and mode listeners end the same
                // layout with 0x07.
                values = new byte[] { (byte) 0xb8, (byte) 0x01,
                        activity.red, activity.green, activity.blue,
                        activity.level, 0x04 };
                break;
        }
        for (int i = 0; i < activity.gatts.length; i++) {
            if (activity.gatts[i] != null) {
                GattHelper.writeCharacteristic(activity.gatts[i],
                        activity.characteristics[i], values);
            }
        }
    }

    @Override
    public void onProgressSelected(int progress) {
        // Uses the same wrap and scaling as the preview path, so a release at a given position
        // sends the same level its preview would.
        if (progress <= 30) {
            progress += 360;
        }
        activity.level = (byte) ((progress - 150) / 15f);
        byte[] values;
        switch (activity.controlType) {
            case 2:
                values = new byte[] { (byte) 0xb8, (byte) 0x06, 0x01,
                        activity.level, 0x00 };
                break;
            default:
                values = new byte[] { (byte) 0xb8, (byte) 0x01,
                        activity.red, activity.green, activity.blue,
                        activity.level, 0x04 };
                break;
        }
        for (int i = 0; i < activity.gatts.length; i++) {
            if (activity.gatts[i] != null) {
                GattHelper.writeCharacteristic(activity.gatts[i],
                        activity.characteristics[i], values);
            }
        }
    }
}
