/*
 * Changes or resets the password of a light. The launching intent's extra picks the mode, which is
 * 0 when the extra is absent, and the mode sets both the title and which lights refreshList shows.
 * Tapping a light goes to LightItemClickListener, and replies from the service arrive as
 * broadcasts handled by PwSetReceiver. waitForConnect, startTimeout and cancelTimeout manage the
 * waiting dialog, askNewPassword asks for the new value, and onPasswordSaved records the MAC for
 * reconnection. The receiver is registered in onCreate and removed in onDestroy, together with any
 * pending connectCheck.
 */
package com.telvitor.ble_light_mn.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.database.ConnectDao;
import com.telvitor.ble_light_mn.database.LightDao;
import com.telvitor.ble_light_mn.entity.LightEntity;
import com.telvitor.ble_light_mn.service.BluetoothLeService;
import com.telvitor.ble_light_mn.view.ThemedDialogBuilder;

/**
 * 灯密码：模式0修改已连接的灯的密码，模式1连接选中的灯并复位它的密码
 */
public class PwSetActivity extends Activity {
	int mode;											// 0 修改，1 复位(启动时的extra)
	LightEntity currentLight;							// 选中的灯
	boolean connected;									// 模式1：选中的灯已连接
	int pendingPassword = -1;							// 等灯确认的新密码，-1为没有
	boolean passwordVerified;							// 灯已确认新密码
	final Handler handler = new PwSetHandler(this);		// 超时的失败提示
	final Runnable connectCheck = new ConnectCheckRunnable(this);
	LocalBroadcastManager broadcastManager;
	PwLightListAdapter lightAdapter;
	private ListView listView;
	private ProgressDialog waitDialog;					// 等灯回复
	private final BroadcastReceiver pwSetReceiver = new PwSetReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pw_set);
		mode = getIntent().getIntExtra("com.telvitor.ble_light_mn.ui.PwSetActivity", 0);
		((TextView) findViewById(R.id.pw_set_title)).setText(mode == 0 ? R.string.setting_pw_modify : R.string.setting_pw_reset);
		findViewById(R.id.pw_set_back).setOnClickListener(new PwSetBackClickListener(this));
		listView = (ListView) findViewById(R.id.pw_set_list);
		listView.setEmptyView(findViewById(R.id.pw_set_empty));
		listView.setOnItemClickListener(new LightItemClickListener(this));
		refreshList();

		broadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter("com.telvitor.ble_light_mn.service.BluetoothLeService.ACTION_GATT_CONNECTED");
		filter.addAction("com.telvitor.ble_light_mn.service.BluetoothLeService.ACTION_GATT_DISCONNECTED");
		filter.addAction("com.telvitor.ble_light_mn.service.BluetoothLeService.ACTION_GATT_DATA_AVAILABLE");
		// Registered on the local broadcast manager, so only broadcasts sent through
		// LocalBroadcastManager in this process reach the receiver.
		broadcastManager.registerReceiver(pwSetReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		broadcastManager.unregisterReceiver(pwSetReceiver);
		// Removes a connect check that is still waiting out its 5000 ms, so it cannot run against
		// a destroyed activity.
		handler.removeCallbacks(connectCheck);
		super.onDestroy();
	}

	/**
	 * 模式0列出已连接的灯，模式1列出所有保存的灯
	 */
	void refreshList() {
		// A fresh adapter is built and set on every call, so earlier rows are dropped rather than
		// merged.
		lightAdapter = new PwLightListAdapter(this);
		LightDao dao = new LightDao(this);
		if (mode == 0) {
			// Empty slots in the service's connection array are skipped, and each connected
			// device's MAC is looked up among the saved lights.
			for (BluetoothGatt gatt : BluetoothLeService.gattConnections) {
				if (gatt != null) lightAdapter.addLight(dao.getLight(gatt.getDevice().getAddress()));
			}
		} else {
			for (LightEntity light : dao.getAllLights()) lightAdapter.addLight(light);
		}
		dao.close();
		listView.setAdapter(lightAdapter);
	}

	/**
	 * 等连接：显示等待，到时由connectCheck检查是否连上
	 */
	void waitForConnect() {
		startTimeout();
		// The dialog opens at once, and connectCheck runs 5000 ms later on the handler's thread.
		handler.postDelayed(connectCheck, 5000);
	}

	/**
	 * 显示等待对话框，直到灯回复或超时
	 */
	void startTimeout() {
		// The dialog is indeterminate and cancelable, so the back key can close it while waiting.
		// Each call replaces the waitDialog reference.
		waitDialog = ProgressDialog.show(this, null, getString(R.string.setting_pw_waiting), true, true);
	}

	void cancelTimeout() {
		// Does nothing if no dialog was ever shown; otherwise it dismisses the most recent one.
		if (waitDialog != null) waitDialog.dismiss();
	}

	/**
	 * 灯允许复位(已用它报的密码验证)：输入新密码
	 */
	void askNewPassword() {
		EditText editText = new EditText(this);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// Combined with the numeric password input type, this limits the entry to at most six
		// digits.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		// The dialog is not cancelable, so it closes only through its OK or cancel button.
		new ThemedDialogBuilder(this).setTitle(R.string.setting_dialog_new_pw_title).setView(editText)
				.setPositiveButton(android.R.string.ok, new PwConfirmListener(this, editText))
				// 取消：断开这盏灯
				.setNegativeButton(android.R.string.cancel, new PwSetDialogClickListener(this))
				.setCancelable(false).show();
	}

	/**
	 * 新密码已保存：记入连接表，灯断开后服务用新密码自动重连
	 */
	void onPasswordSaved(String mac) {
		ConnectDao connectDao = new ConnectDao(this);
		connectDao.addConnectMac(mac);
		connectDao.close();
	}
}
