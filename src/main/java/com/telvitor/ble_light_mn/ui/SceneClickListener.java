package com.telvitor.ble_light_mn.ui;

import android.view.View;

class SceneClickListener implements View.OnClickListener {
    final CustomSceneActivity activity_scl;

    SceneClickListener(CustomSceneActivity activity) {
        activity_scl = activity;
    }

    @Override
    public void onClick(View v) {
        // All handling is delegated to the activity.
        activity_scl.handleSceneClick();
    }
}
