/*
 * The grid lists every saved scene, and a seek bar shows the brightness. Their listeners receive
 * this activity, and onClick returns sceneName, sceneId and brightness as result extras. The
 * incoming scene id preselects its tile by simulating a tap on it.
 */
package com.telvitor.ble_light_mn.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.SeekBar;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.adapter.SceneAdapter;
import com.telvitor.ble_light_mn.database.SceneDao;
import com.telvitor.ble_light_mn.entity.DeviceEntity;

/**
 * Picks the scene and brightness of a clock. It takes the current scene id and brightness and
 * returns the chosen name, id (the scene row _id) and brightness.
 */
public class SceneSelectActivity extends Activity implements View.OnClickListener {

	SceneAdapter sceneAdapter;
	String sceneName = null;
	int sceneId = 0;					// scene row _id
	/**
	 * 0x0f (15) is also the fallback when the intent carries no brightness extra.
	 */
	int brightness = 0x0f;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scene_select_btn_sure:
			// If no tile was ever selected, the result carries a null name and id 0.
			Intent intent = new Intent();
			intent.putExtra("com.telvitor.ble_light_mn.entity.SceneEntity.EXTRA_NAME", sceneName);
			intent.putExtra("com.telvitor.ble_light_mn.entity.SceneEntity.EXTRA_ID", sceneId);
			intent.putExtra("com.telvitor.ble_light_mn.entity.SceneEntity.EXTRA_BRIGHTNESS", brightness);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.scene_select_btn_back:
			// Back finishes without a result, so the caller sees RESULT_CANCELED.
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_scene_select);
		findViewById(R.id.scene_select_btn_back).setOnClickListener(this);
		findViewById(R.id.scene_select_btn_sure).setOnClickListener(this);

		brightness = getIntent().getIntExtra("com.telvitor.ble_light_mn.entity.SceneEntity.EXTRA_BRIGHTNESS", 0x0f);
		SeekBar seekBar = (SeekBar) findViewById(R.id.scene_select_seekbar);
		// The progress is set before the listener is attached, so loading the initial value does
		// not fire the listener.
		seekBar.setProgress(brightness);
		seekBar.setOnSeekBarChangeListener(new SceneSeekBarListener(this));

		sceneAdapter = new SceneAdapter(this);
		SceneDao sceneDao = new SceneDao(this);
		for (DeviceEntity scene : sceneDao.getAllScenes()) {
			sceneAdapter.addScene(scene);
		}
		sceneDao.close();
		GridView gridView = (GridView) findViewById(R.id.scene_select_gridview);
		gridView.setAdapter(sceneAdapter);
		gridView.setOnItemClickListener(new SceneItemClickListener(this));

		// The clock's current scene starts selected.
		int currentSceneId = getIntent().getIntExtra("com.telvitor.ble_light_mn.entity.SceneEntity.EXTRA_ID", 0);
		// performItemClick runs the grid's item listener as if the tile were tapped, but with a
		// null view, so that listener must accept null. The loop does not stop at a match, and
		// when no scene has the incoming id nothing is clicked.
		for (int i = 0; i < sceneAdapter.getCount(); i++) {
			if (((DeviceEntity) sceneAdapter.getItem(i)).getId() == currentSceneId) {
				gridView.performItemClick(null, i, i);
			}
		}
	}
}
