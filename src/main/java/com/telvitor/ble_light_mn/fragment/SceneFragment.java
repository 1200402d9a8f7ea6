/*
 * Shows the scene grid and a brightness bar for lights that have scenes enabled. onCreate loads
 * the saved lights, and onCreateView, which the fragment lifecycle runs afterwards, fills the grid
 * from saved scenes and opens the light selection dialog when no light has scenes enabled.
 * sendBrightness writes a brightness command to each open GATT connection whose device belongs to
 * such a light. BrightnessSeekBarListener throttles those sends through sendAllowed. The add
 * button starts CustomSceneActivity, and its result becomes a new scene in the adapter.
 */
package com.telvitor.ble_light_mn.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SeekBar;

import com.telvitor.ble_light_mn.MainActivity;
import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.adapter.SceneAdapter;
import com.telvitor.ble_light_mn.database.LightDao;
import com.telvitor.ble_light_mn.database.SceneDao;
import com.telvitor.ble_light_mn.entity.DeviceEntity;
import com.telvitor.ble_light_mn.entity.LightEntity;
import com.telvitor.ble_light_mn.service.BluetoothLeService;
import com.telvitor.ble_light_mn.ui.CustomSceneActivity;
import com.telvitor.ble_light_mn.util.GattHelper;

import java.util.List;

@SuppressLint("ValidFragment")
public class SceneFragment extends Fragment implements View.OnClickListener {

	private final String TAG = "SceneFragment";

	private Button menuButton, lightButton, addButton;
	private SeekBar brightnessBar;
	private GridView gridView;
	SceneAdapter sceneAdapter;

	/**
	 * Raw list of LightEntity loaded in onCreate; the helpers cast it when iterating.
	 */
	List lights;
	/**
	 * Latest seek bar value, written by the brightness listener and sent by sendBrightness.
	 */
	int brightness = 15;
	/**
	 * Placed in byte 2 of the brightness command.
	 */
	int mode = 0x01;

	/**
	 * Returns false for an empty list and stops at the first light with scenes enabled.
	 */
	private boolean hasLightOn() {
		boolean has = false;
		for (LightEntity light : (List<LightEntity>) lights) {
			if (light.isEnableScene()) {
				has = true;
				break;
			}
		}
		return has;
	}

	/**
	 * Matches by MAC address string; an address with no light in the list counts as off.
	 */
	private boolean isLightOn(String macAddress) {
		boolean isOn = false;
		for (LightEntity light : (List<LightEntity>) lights) {
			if (light.getMacAddress().equals(macAddress)) {
				isOn = light.isEnableScene();
				break;
			}
		}
		return isOn;
	}

	/**
	 * Cleared by BrightnessSeekBarListener when it sends, and set again by ResetFlagTask 100 ms
	 * later.
	 */
	boolean sendAllowed = true;

	final void sendBrightness() {
		// Layout: 0xB8 and 0x02, then mode, three zero bytes, then brightness. The casts keep only
		// the low eight bits, so 15 stays 0x0F.
		byte[] sendBuffer = new byte[7];
		sendBuffer[0] = (byte) 0xB8;
		sendBuffer[1] = 0x02;
		sendBuffer[2] = (byte) mode;
		sendBuffer[6] = (byte) brightness;

		BluetoothGatt[] gatts = BluetoothLeService.gattConnections;
		for (BluetoothGatt gatt : gatts) {
			// Connections whose device is not an enabled light are skipped.
			if (gatt != null && isLightOn(gatt.getDevice().getAddress())) {
				GattHelper.writeCommand(gatt, sendBuffer, 1);
			}
		}
	}

	private final SeekBar.OnSeekBarChangeListener brightnessListener = new BrightnessSeekBarListener(this);

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so layout params on the XML root are not applied.
		View layout = inflater.inflate(R.layout.fragment_scene, null);
		menuButton = (Button) layout.findViewById(R.id.scene_btn_menu);
		lightButton = (Button) layout.findViewById(R.id.scene_btn_light);
		addButton = (Button) layout.findViewById(R.id.scene_btn_add);
		brightnessBar = (SeekBar) layout.findViewById(R.id.brightness_seekBar);
		gridView = (GridView) layout.findViewById(R.id.scene_gridview);

		menuButton.setOnClickListener(this);
		lightButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		brightnessBar.setOnSeekBarChangeListener(brightnessListener);

		initScenes();

		// lights is already set here because onCreate runs before onCreateView.
		if (!hasLightOn()) {
			new SceneLightSelectDialog(this, this.getActivity()).show();
		}

		return layout;
	}

	private void initScenes() {
		sceneAdapter = new SceneAdapter(getActivity());
		gridView.setAdapter(sceneAdapter);
		// The DAO is closed as soon as the list has been read.
		SceneDao sceneDao = new SceneDao(getActivity());
		List<DeviceEntity> scenes = sceneDao.getAllScenes();
		sceneDao.close();

		for (DeviceEntity sceneEntity : scenes) {
			sceneAdapter.addScene(sceneEntity);
		}
		sceneAdapter.notifyDataSetChanged();

		gridView.setOnItemClickListener(new SceneItemClickListener(this));
		gridView.setOnItemLongClickListener(new SceneItemLongClickListener(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the one the add button uses.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {

			String name = data.getStringExtra("com.telvitor.ble_light_mn.entity.SceneEntity.EXTRA_NAME");
			// Missing extras default to colour 0xFFFFFFFF and brightness 0x0F.
			int color = data.getIntExtra("com.telvitor.ble_light_mn.entity.SceneEntity.EXTRA_COLOR", 0xFFFFFFFF);
			// This local brightness shadows the field, so the seek bar value is left unchanged.
			byte brightness = data.getByteExtra("com.telvitor.ble_light_mn.entity.SceneEntity.EXTRA_BRIGHTNESS", (byte) 0x0F);

			Log.i(TAG, "添加自定义场景返回：color = " + color + ", 亮度：" + brightness);

			DeviceEntity customScene = new DeviceEntity(name);
			// The entity fields carry scene data: the colour and the brightness.
			customScene.setChannel(27);
			customScene.setColor(color);
			customScene.setBrightness(brightness);
			sceneAdapter.addScene(customScene);
			sceneAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.scene_btn_menu:
			((MainActivity) getActivity()).getMenu().toggle();
			break;
		case R.id.scene_btn_light:
			new SceneLightSelectDialog(this, this.getActivity()).show();
			break;
		case R.id.scene_btn_add:
			startActivityForResult(new Intent(getActivity(), CustomSceneActivity.class), 0);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LightDao lightDao = new LightDao(getActivity());
		lights = lightDao.getAllLights();
		lightDao.close();
	}

	@Override
	public void onDestroy() {
		// Drops the adapter reference; initScenes builds a new one when the view is created again.
		sceneAdapter = null;
		super.onDestroy();
	}

}
