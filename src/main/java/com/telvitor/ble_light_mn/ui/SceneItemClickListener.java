/*
 * Scene list click handler that reads the DeviceEntity at the clicked position and stores its id
 * and a display name in SceneSelectActivity. For channels 1 to 26 the name comes from the string
 * resource numbered like the channel; for any other channel it stays the device key. The clicked
 * position is then marked selected in the scene adapter.
 */
package com.telvitor.ble_light_mn.ui;

import android.view.View;
import android.widget.AdapterView;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.entity.DeviceEntity;

class SceneItemClickListener implements AdapterView.OnItemClickListener {
  final SceneSelectActivity activity;

  SceneItemClickListener(SceneSelectActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
      DeviceEntity device = (DeviceEntity) activity.sceneAdapter.getItem(pos);
      // The device key is the fallback name. It survives only when the channel is outside 1 to 26,
      // because the switch below overwrites it for every channel in that range.
      activity.sceneName = device.getDeviceKey();
      // The scene id is set from the device before the channel lookup.
      activity.sceneId = device.getId();
      // 根据通道编号展示对应风格的文案
      switch (device.getChannel()){
        case 1:
          activity.sceneName = activity.getString(R.string.scene_text_1);
          break;
        case 2:
          activity.sceneName = activity.getString(R.string.scene_text_2);
          break;
        case 3:
          activity.sceneName = activity.getString(R.string.scene_text_3);
          break;
        case 4:
          activity.sceneName = activity.getString(R.string.scene_text_4);
          break;
        case 5:
          activity.sceneName = activity.getString(R.string.scene_text_5);
          break;
        case 6:
          activity.sceneName = activity.getString(R.string.scene_text_6);
          break;
        case 7:
          activity.sceneName = activity.getString(R.string.scene_text_7);
          break;
        case 8:
          activity.sceneName = activity.getString(R.string.scene_text_8);
          break;
        case 9:
          activity.sceneName = activity.getString(R.string.scene_text_9);
          break;
      case 10:
        activity.sceneName = activity.getString(R.string.scene_text_10);
        break;
      case 11:
        activity.sceneName = activity.getString(R.string.scene_text_11);
        break;
      case 12:
        activity.sceneName = activity.getString(R.string.scene_text_12);
        break;
      case 13:
        activity.sceneName = activity.getString(R.string.scene_text_13);
        break;
      case 14:
        activity.sceneName = activity.getString(R.string.scene_text_14);
        break;
      case 15:
        activity.sceneName = activity.getString(R.string.scene_text_15);
        break;
      case 16:
        activity.sceneName = activity.getString(R.string.scene_text_16);
        break;
      case 17:
        activity.sceneName = activity.getString(R.string.scene_text_17);
        break;
      case 18:
        activity.sceneName = activity.getString(R.string.scene_text_18);
        break;
      case 19:
        activity.sceneName = activity.getString(R.string.scene_text_19);
        break;
      case 20:
        activity.sceneName = activity.getString(R.string.scene_text_20);
        break;
      case 21:
        activity.sceneName = activity.getString(R.string.scene_text_21);
        break;
      case 22:
        activity.sceneName = activity.getString(R.string.scene_text_22);
        break;
      case 23:
        activity.sceneName = activity.getString(R.string.scene_text_23);
        break;
      case 24:
        activity.sceneName = activity.getString(R.string.scene_text_24);
        break;
      case 25:
        activity.sceneName = activity.getString(R.string.scene_text_25);
        break;
      case 26:
        activity.sceneName = activity.getString(R.string.scene_text_26);
        break;
        // Channel 0, negative channels and any channel above 26 land here and keep the device key
        // as the name.
        default:
          break;
      }

      // The adapter's selection is updated last, after sceneId and sceneName both hold the new
      // values.
      activity.sceneAdapter.selectPosition(pos);
  }
}
