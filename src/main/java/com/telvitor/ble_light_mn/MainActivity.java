/*
 * Hosts the sliding menu and one content page at a time. It keeps the BLE service bound and a
 * notification posted for as long as it lives. onCreate fills the drawer with the menu fragment,
 * shows page 0 through selectMode, binds the service and posts the notification; onDestroy undoes
 * the binding and the notification. selectMode swaps pages by menu position. The light page is
 * created once and tagged, then only hidden and shown again. Every other page is removed and
 * created anew on each switch, so only the light page keeps its state.
 */
package com.telvitor.ble_light_mn;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;
import android.widget.SlidingDrawer;

import com.telvitor.ble_light_mn.fragment.AboutFragment;
import com.telvitor.ble_light_mn.fragment.ClockFragment;
import com.telvitor.ble_light_mn.fragment.LightFragment;
import com.telvitor.ble_light_mn.fragment.LiveFragment;
import com.telvitor.ble_light_mn.fragment.ModeFragment;
import com.telvitor.ble_light_mn.fragment.MusicFragment;
import com.telvitor.ble_light_mn.fragment.PianoFragment;
import com.telvitor.ble_light_mn.fragment.SceneFragment;
import com.telvitor.ble_light_mn.fragment.SettingFragment;
import com.telvitor.ble_light_mn.fragment.UserGuideFragment;
import com.telvitor.ble_light_mn.service.BluetoothLeService;
import com.telvitor.ble_light_mn.util.AppNotification;

/**
 * 主界面：侧滑菜单和各个功能页面，绑定BLE服务
 */
public class MainActivity extends Activity {
	/**
	 * Static so other screens can reach the service; it stays null until BleServiceConnection
	 * receives the binder.
	 */
	public static BluetoothLeService bleService;		// 绑定后的BLE服务
	public static final String ACTION_STOP_MUSIC = "com.telvitor.ble_light_mn.MainActivity.ACTION_STOP_MUSIC";
	private static final int NOTIFICATION_ID = 1;
	private static final String LIGHT_PAGE = "light";	// 灯页面只建一次，离开时隐藏，灯的连接状态留在它里面
	/**
	 * The same instance must be passed to bindService and unbindService.
	 */
	private final BleServiceConnection serviceConnection = new BleServiceConnection();
	private SlidingDrawer menu;							// 侧滑菜单

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		menu = (SlidingDrawer) findViewById(R.id.main_menu);
		getFragmentManager().beginTransaction().replace(R.id.main_menu_content, new ModeFragment()).commit();
		// With no page shown yet, the early return in selectMode does not apply even though both
		// positions are 0, so the light page is created here.
		selectMode(0, 0);
		bindService(new Intent(this, BluetoothLeService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID,
				AppNotification.buildNotification(this));
	}

	@Override
	protected void onDestroy() {
		unbindService(serviceConnection);
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
		super.onDestroy();
	}

	// 灯页面在编辑模式时，返回键先退出编辑模式
	@Override
	public void onBackPressed() {
		Fragment current = getFragmentManager().findFragmentById(R.id.main_content);
		if (current instanceof LightFragment && ((LightFragment) current).isEditing()) {
			((LightFragment) current).exitEditMode();
		} else {
			super.onBackPressed();
		}
	}

	public SlidingDrawer getMenu() {
		return menu;
	}

	/**
	 * 切换页面，位置和菜单的顺序一致
	 */
	public void selectMode(int oldPos, int newPos) {
		Fragment page;
		Fragment current = getFragmentManager().findFragmentById(R.id.main_content);
		Fragment lights = getFragmentManager().findFragmentByTag(LIGHT_PAGE);
		// Reselecting the page already shown does nothing; the null check lets the first call
		// through.
		if (current != null && oldPos == newPos) return;
		if (current instanceof LightFragment) ((LightFragment) current).exitEditMode();
		if (current instanceof LiveFragment) ((LiveFragment) current).turnOff();
		// 离开音乐页面时停止播放
		if (current instanceof MusicFragment)
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_STOP_MUSIC));
		if (current instanceof ClockFragment) ((ClockFragment) current).uncheckEdit();
		switch (newPos) {
		case 0:
			// Reuses the tagged light page when it exists, so its connections survive.
			page = lights != null ? lights : new LightFragment();
			break;
		case 1:
			page = new SceneFragment();
			break;
		case 2:
			page = new MusicFragment();
			break;
		case 3:
			page = new ClockFragment();
			break;
		case 4:
			page = new LiveFragment();
			break;
		case 5:
			page = new PianoFragment();
			break;
		case 6:
			page = new SettingFragment();
			break;
		case 7:
			page = new AboutFragment();
			break;
		case 8:
			page = new UserGuideFragment();
			break;
		// An unknown position returns after the leave hooks above have run, leaving the page in
		// place.
		default:
			return;
		}
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// The light page is never removed, only hidden: switching 0 to 3 hides it and adds a
		// ClockFragment, and switching 3 back to 0 removes that ClockFragment and shows the same
		// light page.
		if (current != null && current != lights) transaction.remove(current);
		if (lights != null && page != lights) transaction.hide(lights);
		// Only a page added for position 0 gets the LIGHT_PAGE tag, which is how findFragmentByTag
		// finds it on later switches.
		if (page == lights) transaction.show(lights);
		else transaction.add(R.id.main_content, page, newPos == 0 ? LIGHT_PAGE : null);
		transaction.commit();
	}
}
