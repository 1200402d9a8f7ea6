/*
 * Turns touches on a whole keyboard view into handleTouchPosition calls. Down and move press
 * whatever key lies under the point, up releases, and other actions return false.
 */
package com.telvitor.ble_light_mn.fragment;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class PianoTouchListener implements View.OnTouchListener {
    final PianoFragment piano;

    PianoTouchListener(PianoFragment instance) {
        piano = instance;
    }

    public boolean onTouch(View view, MotionEvent event) {
        boolean handled = true;

        // The view's right and bottom edges are passed as width and height, which equal its size
        // only when its left and top are 0 within its parent.
        float width = view.getRight(), height = view.getBottom();
        float x = event.getX(), y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:

                piano.handleTouchPosition(width, height, x, y, true);
                break;

            case MotionEvent.ACTION_DOWN:

                // The down point is stored first because handleTouchPosition reads downX to ignore
                // presses that began below x = 144.
                piano.downX = x;
                piano.downY = y;
                Log.i("PianoFragment", "按下坐标(" + piano.downX + ", " + piano.downY + ")");

                piano.handleTouchPosition(width, height, x, y, true);
                break;

            case MotionEvent.ACTION_UP:

                piano.handleTouchPosition(width, height, x, y, false);
                break;

            default:

                handled = false;
                break;
        }
        return handled;
    }
}
