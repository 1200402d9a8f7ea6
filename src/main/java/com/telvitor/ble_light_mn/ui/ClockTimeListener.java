/*
 * Receives the time chosen in a TimePickerDialog on the clock edit screen and writes it both to
 * one of the activity's two time buttons and to its clock entity. The isStart flag is fixed at
 * construction and picks whether the start fields or the stop fields are updated.
 */
package com.telvitor.ble_light_mn.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * 闹钟时间的监听
 *
 */
class ClockTimeListener implements TimePickerDialog.OnTimeSetListener {
    final ClockEditActivity activity;
    /**
     * 是否是开始时间
     */
    private final boolean isStart;

    /**
     * @param isStart
     *            是否是开始时间
     */
    ClockTimeListener(ClockEditActivity activity, boolean isStart) {
        this.activity = activity;
        this.isStart = isStart;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Hours and minutes go through the activity's formatTwoDigits before being joined with a colon.
        String time = activity.formatTwoDigits(hourOfDay) + ":"
                + activity.formatTwoDigits(minute);
        // The button label and the entity's hour and minute are set together, so the shown text
        // matches the stored values.
        if (isStart) {
            activity.startTimeButton.setText(time);
            activity.clockEntity.setStartHour(hourOfDay);
            activity.clockEntity.setStartMinute(minute);
        } else {
            activity.stopTimeButton.setText(time);
            activity.clockEntity.setStopHour(hourOfDay);
            activity.clockEntity.setStopMinute(minute);
        }
    }
}
