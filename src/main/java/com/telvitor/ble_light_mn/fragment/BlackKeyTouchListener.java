/*
 * Handles touches on one black piano key button. A press at x of 144 or more plays the key's
 * sound, shows the black pressed drawable and sends the key's light command to every non-null GATT
 * connection. Release, or sliding off the key, shows the normal drawable again.
 */
package com.telvitor.ble_light_mn.fragment;

import android.bluetooth.BluetoothGatt;
import android.view.MotionEvent;
import android.view.View;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.service.BluetoothLeService;
import com.telvitor.ble_light_mn.util.GattHelper;

class BlackKeyTouchListener implements View.OnTouchListener {

    private final PianoFragment piano;

    BlackKeyTouchListener(PianoFragment instance) {
        piano = instance;
    }

    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!(event.getX() < 144)) {
                    piano.onKeyView(view);
                    piano.playSound(view.getId());
                    view.setBackgroundResource(R.drawable.piano_key_black_pre);
                    // Each connection slot may be null, and keyCommand rebuilds the same command
                    // for every live connection.
                    BluetoothGatt[] gatts = BluetoothLeService.gattConnections;
                    for (BluetoothGatt gatt : gatts) {
                        if (gatt != null) {
                            GattHelper.writeCommand(gatt, piano.keyCommand(view.getId()), 1);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                view.setBackgroundResource(R.drawable.piano_key_black_nor);
                break;
            // Coordinates are relative to the key, so its height is bottom minus top. Once the
            // drawable is restored, it is not pressed again if the finger comes back.
            case MotionEvent.ACTION_MOVE:
                int left = (int) event.getX();
                int top = (int) event.getY();
                // Leaving through the right edge also releases the key.
                if (top < 0 || top > view.getBottom() - view.getTop() || left > view.getRight() - view.getLeft()) {
                    view.setBackgroundResource(R.drawable.piano_key_black_nor);
                }
                break;
        }
        // Returning false leaves each event unconsumed, so the button's own touch handling still
        // runs.
        return false;
    }
}
