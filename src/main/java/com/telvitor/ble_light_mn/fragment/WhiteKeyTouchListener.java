/*
 * Handles touches on one white piano key button. A press at x of 144 or more plays its sound,
 * shows its note's pressed drawable from keyDrawable and sends its light command to every non-null
 * GATT connection. Release, or sliding above or below the key, shows the normal drawable again.
 */
package com.telvitor.ble_light_mn.fragment;

import android.bluetooth.BluetoothGatt;
import android.view.MotionEvent;
import android.view.View;

import com.telvitor.ble_light_mn.service.BluetoothLeService;
import com.telvitor.ble_light_mn.util.GattHelper;

class WhiteKeyTouchListener implements View.OnTouchListener {
    final PianoFragment piano;

    WhiteKeyTouchListener(PianoFragment instance) {
        piano = instance;
    }

    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down left of x = 144 changes nothing, but later up and move events still
                // restore the drawable.
                if (!(event.getX() < 144)) {
                    piano.onKeyView(view);
                    piano.playSound(view.getId());
                    view.setBackgroundResource(piano.keyDrawable(view.getId(), true));
                    BluetoothGatt[] gatts = BluetoothLeService.gattConnections;
                    for (BluetoothGatt gatt : gatts) {
                        if (gatt != null) {
                            GattHelper.writeCommand(gatt, piano.keyCommand(view.getId()), 1);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                view.setBackgroundResource(piano.keyDrawable(view.getId(), false));
                break;
            // Only a vertical exit is checked, so sliding sideways off the key leaves it pressed
            // until release.
            case MotionEvent.ACTION_MOVE:
                int top = (int) event.getY();
                if (top < 0 || top > view.getBottom() - view.getTop()) {
                    view.setBackgroundResource(piano.keyDrawable(view.getId(), false));
                }
                break;
        }
        // Consuming every event keeps the rest of the gesture coming here and skips the button's
        // own touch handling.
        return true;
    }
}
