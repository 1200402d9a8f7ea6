/*
 * Scans for nearby BLE lights that are not yet saved and returns the ones the user ticks. onCreate
 * loads the saved MACs into savedAddresses, sets up the list and buttons, and then checks the scan
 * switch. setSelectMode starts or stops the LE scan with ScanLeCallback and schedules
 * ScanResetCheckTask after SCAN_PERIOD. OK returns selectedDevices to the caller, and onDestroy
 * always stops scanning.
 */
package com.telvitor.ble_light_mn.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.database.LightDao;
import com.telvitor.ble_light_mn.entity.LightEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描灯：列出还没保存的灯，勾选后把选中的设备(selected_devices)返回给灯页面
 */
public class ScanActivity extends Activity implements View.OnClickListener {
	/**
	 * In milliseconds: a started scan runs for at most 10 s before resetCheckTask fires.
	 */
	private static final long SCAN_PERIOD = 10000;								// 扫描时长
	ScanDeviceAdapter deviceAdapter;											// 扫描到的设备
	ArrayList<BluetoothDevice> selectedDevices = new ArrayList<BluetoothDevice>();	// 勾选的设备
	List<String> savedAddresses = new ArrayList<String>();						// 已保存的灯的MAC，不再列出
	View selectPanel;															// 扫描中的提示
	CompoundButton selectSwitch;												// 扫描开关
	private BluetoothAdapter bluetoothAdapter;
	private final BluetoothAdapter.LeScanCallback leCallback = new ScanLeCallback(this);
	private final Handler handler = new Handler();
	private final Runnable resetCheckTask = new ScanResetCheckTask(this);			// 到时结束扫描

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_scan);
		bluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();

		LightDao dao = new LightDao(this);
		// Loaded before the scan switch is turned on, so the saved MACs are known before any scan
		// result arrives.
		for (LightEntity light : dao.getAllLights()) {
			savedAddresses.add(light.getMacAddress());
		}
		dao.close();

		deviceAdapter = new ScanDeviceAdapter(this);
		ListView listView = (ListView) findViewById(R.id.scan_listview);
		listView.setAdapter(deviceAdapter);
		listView.setOnItemClickListener(new ScanItemClickListener(this));
		selectPanel = findViewById(R.id.scan_lay_select);
		selectSwitch = (CompoundButton) findViewById(R.id.scan_tog_select);
		selectSwitch.setOnCheckedChangeListener(new ScanSwitchListener(this));
		findViewById(R.id.scan_btn_cancel).setOnClickListener(new ScanCancelListener(this));
		findViewById(R.id.scan_btn_ok).setOnClickListener(this);

		// 打开就开始扫描
		selectSwitch.setChecked(true);
	}

	/**
	 * 开始或停止扫描；扫描SCAN_PERIOD后由ScanResetCheckTask关掉开关
	 */
	void setSelectMode(boolean on) {
		if (on) {
			// Results go to leCallback until stopLeScan is called with the same callback object.
			bluetoothAdapter.startLeScan(leCallback);
			// Each start posts a new timeout. The off branch removes every pending copy.
			handler.postDelayed(resetCheckTask, SCAN_PERIOD);
		} else {
			// The pending timeout is removed first, so a manual stop is not followed by a second
			// stop later.
			handler.removeCallbacks(resetCheckTask);
			bluetoothAdapter.stopLeScan(leCallback);
		}
	}

	// 确定：返回选中的设备
	@Override
	public void onClick(View v) {
		// BluetoothDevice is Parcelable, so the whole list travels in the result intent. It is
		// empty if nothing was ticked.
		setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("selected_devices", selectedDevices));
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stops the scan and drops the timeout even when no scan is running, so neither the
		// callback nor the handler outlives the activity.
		setSelectMode(false);
		super.onDestroy();
	}
}
