/*
 * Time-picker callback that shows the chosen hour and minute on the clock activity's start or stop
 * button and stores them in the matching startHour/startMinute or stopHour/stopMinute fields.
 * Which pair it updates is fixed at construction by isStartTime.
 */
package com.telvitor.ble_light_mn.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * 选择开始/结束时间后的回调：
 * - 更新按钮文本与内存态
 */
class ClockTimeSetListener implements TimePickerDialog.OnTimeSetListener {
  final ClockAddActivity activity;
  private final boolean isStartTime;

  ClockTimeSetListener(ClockAddActivity activity, boolean isStartTime) {
    this.activity = activity;
    this.isStartTime = isStartTime;
  }

  @Override
  public void onTimeSet(TimePicker view, int hour, int minute) {
    String time = activity.formatTwoDigits(hour) + ":" + activity.formatTwoDigits(minute);
    if (isStartTime) {
      activity.startTimeButton.setText(time);
      activity.startHour = hour;
      activity.startMinute = minute;
    } else {
      activity.stopTimeButton.setText(time);
      activity.stopHour = hour;
      activity.stopMinute = minute;
    }
  }
}
