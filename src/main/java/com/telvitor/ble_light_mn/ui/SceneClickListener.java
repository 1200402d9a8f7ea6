/*
 * Click handler that forwards every click to the custom scene activity's handleSceneClick.
 */
package com.telvitor.ble_light_mn.ui;

import android.view.View;

class SceneClickListener implements View.OnClickListener {
    final CustomSceneActivity activity;

    SceneClickListener(CustomSceneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleSceneClick();
    }
}
