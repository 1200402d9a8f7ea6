/*
 * Seek bar listener that keeps the scene activity's brightness equal to the bar's progress. It
 * copies progress on user drags and reads the bar again when a touch starts and ends. Progress
 * changes not made by the user are ignored.
 */
package com.telvitor.ble_light_mn.ui;

import android.widget.SeekBar;

/**
 * 亮度进度变更监听器。
 */
class SceneSeekBarListener implements SeekBar.OnSeekBarChangeListener{
  final SceneSelectActivity activity;

  SceneSeekBarListener(SceneSelectActivity activity) {
    this.activity = activity;
  }

  @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      if (fromUser) {
        activity.brightness = progress;
      }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    activity.brightness = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    activity.brightness = seekBar.getProgress();
    }
}
