/*
 * Two-state toggle drawn only through its background, which swaps between the checked and
 * unchecked drawables whenever the state changes. Lifting a finger flips the state, and setChecked
 * sets it from code. Both refresh the background and call the registered OnToggleStateListener,
 * passing true as the last argument for a touch and false for a change from code, so a listener
 * can tell the two apart.
 */
package com.telvitor.ble_light_mn.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telvitor.ble_light_mn.R;

@SuppressLint("ClickableViewAccessibility")
public class MyToggleButton extends View implements View.OnTouchListener {
    private OnToggleStateListener changeListener;
    private boolean checked;

    public MyToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    public MyToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public MyToggleButton(Context context) {
        super(context);
        setup();
    }

    /**
     * Every constructor starts the view unchecked and registers it as its own touch listener.
     */
    private void setup() {
        setBackgroundResource(R.drawable.control_toggle_unchecked);
        setOnTouchListener(this);
    }

    private void updateBackground() {
        setBackgroundResource(checked ? R.drawable.control_toggle_checked
                : R.drawable.control_toggle_unchecked);
    }

    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger lift toggles, so each tap flips the state once.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                checked = !checked;
                updateBackground();
                if (changeListener != null) {
                    changeListener.onToggleChanged(this, checked, true);
                }
                break;
            default:
                break;
        }
        // Returning true consumes every touch event, so this view receives the whole gesture.
        return true;
    }

    public void setChecked(boolean check) {
        // Setting the current value again does nothing and fires no callback.
        if (check != checked) {
            this.checked = check;
            updateBackground();
            if (changeListener != null) {
                changeListener.onToggleChanged(this, check, false);
            }
        }
    }

    public void setOnChangeListener(OnToggleStateListener listener) {
        changeListener = listener;
    }

}
