/*
 * Controls either one BLE light or a group of lights. onCreate reads the "light_or_group" extra (0
 * for one light, 1 for a group) and fills up to four paired slots of gatts and characteristics. It
 * then registers the GATT broadcast receiver and builds the views and popups. Listener objects
 * created with this activity call back into the package-visible methods, which build byte commands
 * from the shared fields (red, green, blue, brightness, cctValue, lightMode) and write them to
 * every non-null slot. handleReply decodes replies from a light, either checking its password and
 * then running a timed start-up sequence, or copying its reported state into the switches, palette
 * and seek bars. onActivityResult chains camera or gallery results into CropImageActivity and
 * stores the cropped icon.
 */
package com.telvitor.ble_light_mn.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.config.AppConstants;
import com.telvitor.ble_light_mn.database.ConnectDao;
import com.telvitor.ble_light_mn.database.GroupDao;
import com.telvitor.ble_light_mn.database.LightDao;
import com.telvitor.ble_light_mn.entity.GroupEntity;
import com.telvitor.ble_light_mn.entity.LightEntity;
import com.telvitor.ble_light_mn.service.BluetoothLeService;
import com.telvitor.ble_light_mn.util.CommandBuilder;
import com.telvitor.ble_light_mn.util.GattHelper;
import com.telvitor.ble_light_mn.util.QuoteFilterWatcher;
import com.telvitor.ble_light_mn.view.ColorPaletteView;
import com.telvitor.ble_light_mn.view.ControlMenuPopup;
import com.telvitor.ble_light_mn.view.ImagePickerPopup;
import com.telvitor.ble_light_mn.view.MyToggleButton;
import com.telvitor.ble_light_mn.view.OnColorPickListener;
import com.telvitor.ble_light_mn.view.OnProgressChangedListener;
import com.telvitor.ble_light_mn.view.OnToggleStateListener;
import com.telvitor.ble_light_mn.view.ThemedDialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

/**
 * 灯光/灯组控制
 */
public class LightControlActivity extends Activity {
	/**
	 * Log tag used by applyCurrentState and onActivityResult.
	 */
	private final String	tag	= "LightControlActivity";

	LinearLayout			cctLayout;					// 色温
	TextView				connectionText;				// 连接状态文本
	TextView				menuText;					// 顶部菜单文本
	TextView				nameText;					// RGB页面标题文本
	TextView				wNameText;					// WHITE页面标题文本
	private RadioGroup		modeGroup;					// 工作模式
	MyToggleButton			switch1;					// RGB页面switch1
	MyToggleButton			switch2;					// RGB页面switch2
	MyToggleButton			mainSwitch;					// WHITE页面主switch
	MyToggleButton			wSwitch1;					// WHITE页面switch1
	MyToggleButton			wSwitch2;					// WHITE页面switch2
	private MyToggleButton	inductionSwitch;			// WHITE页面感应开关
	private SeekBar			cctSeekBar;					// 色温Seekbar
	SeekBar					brightnessSeekBar;			// RGB页面亮度Seekbar
	SeekBar					wBrightnessSeekBar;			// WHITE页面亮度Seekbar
	ViewFlipper				controlFlipper;				// 可翻转的视图

	ColorPaletteView		palette;					// 色盘
	private RelativeLayout	paletteLayout;				// 色盘布局
	ControlMenuPopup		controlPanel;				// 设置面板
	ImagePickerPopup		pictureMenu;				// 图片选则面板

	LightEntity				lightEntity;				// 灯光对象
	GroupEntity				groupEntity;				// 灯组对象
	/**
	 * 0 means a single light and 1 a group. Any other value leaves both entities null, loads no
	 * devices and skips the panel setup at the end of onCreate.
	 */
	int						lightOrGroup;				// 判断是灯光还是灯组

	boolean					connected;					// 是否连接
	boolean					powerOn;					// 是否亮灯
	boolean					passwordVerified;			// 密码是否验证通过
	boolean					cctOn;						// 是否处在色温模式
	/**
	 * Value 2 switches sendBrightness to the colour-temperature command and makes sendColor refuse
	 * to send. Value 1 is passed to the control panel as a flag.
	 */
	int						lightMode				= 0; // 工作模式

	// 发送颜色标志
	boolean					canSend					= true;

	/**
	 * 255 cast to byte is -1, which goes on the wire as 0xFF. The colour is kept as signed bytes
	 * so it can be placed directly in command arrays.
	 */
	byte					red						= (byte) 255, green = (byte) 255, blue = (byte) 255;
	/**
	 * Default brightness is 15 until a status reply or a seek bar overwrites it.
	 */
	byte					brightness				= 0x0f;								// 亮度
	/**
	 * Filled from the light entity in initViews. Sent as the last byte of the mode-2 brightness
	 * command.
	 */
	byte					cctValue;													// 色温参数

	/**
	 * Like the other listener fields, this is built during construction, so it already exists when
	 * onCreate wires the views.
	 */
	private View.OnClickListener	panelListener		= new ControlPanelClickListener(this);		// 面板点击事件监听
	private Dialog					connectingDialog;

	/**
	 * Set by connectLight or loadGroupDevices. That is why onCreate loads data before initViews
	 * puts it into the title views.
	 */
	private String title;

	/**
	 * Fixed four slots, filled from index 0. A characteristic shares its index with its gatt.
	 * Every send loop skips null gatt slots.
	 */
	BluetoothGatt[]	gatts			= new BluetoothGatt[4];
	BluetoothGattCharacteristic[] characteristics = new BluetoothGattCharacteristic[4];

	/**
	 * Request codes: 1 comes from takePicture, 0 is handled as picked content, and 2 is the crop
	 * step.
	 */
	private static final int CROP_IMAGE_RESULT = 2;// 裁剪图片标识

	Dialog				passwordDialog;

	private File imageDir; // 拍照文件目录
	private String imageFileName; // 拍照图片名称

	/** 标记可不可以送出弹框 */
	boolean canShowDialog = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_light_control);

		// 获取数据
		lightOrGroup = getIntent().getIntExtra("light_or_group", 0);
		// The light path connects at once from the parcelled entity. The group path rebuilds the
		// entity from the database.
		switch (lightOrGroup) {
		case 0:
			lightEntity = getIntent().getParcelableExtra("com.telvitor.ble_light_mn.entity.LightEntity");
			connectLight();
			break;
		case 1:
			GroupEntity group = getIntent().getParcelableExtra("com.telvitor.ble_light_mn.entity.GroupEntity");
			GroupDao groupDao = new GroupDao(getApplicationContext());
			// Group fields come from GroupDao by name, but the light list is copied from the
			// intent's object. The lookup therefore needs the intent's group to carry its name.
			groupEntity = groupDao.getGroup(group.getGroupName());
			groupEntity.setLightList(group.getLightList());
			// The DAO is closed before loadGroupDevices, which only reads the in-memory light
			// list.
			groupDao.close();
			loadGroupDevices();
			break;
		default:
			break;
		}
		// The receiver is a field built at construction, so it is non-null here. It is
		// unregistered in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(gattReceiver, buildGattFilter());

		// 初始化视图
		initViews();

		// 根据连接状态和亮灯状态设置菜单项的状态
		if (lightOrGroup == 0) {
			// This must come after initViews, because controlPanel is only created by initPanels
			// at the end of it.
			controlPanel.setConnectedItems(connected, powerOn, cctOn, lightMode == 1);
		} else if (lightOrGroup == 1) {
			// A group starts with both the power and CCT menu items shown, whatever the real
			// device state.
			controlPanel.setItemsVisible(true, true, lightMode == 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Unregister before super.onDestroy so no broadcast reaches the views after teardown.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(gattReceiver);
		super.onDestroy();
	}

	/** Gatt广播接收器 */
	private final BroadcastReceiver	gattReceiver		= new GattReceiver(this);

	private void initViews() {
		// 灯光控制flipper
		controlFlipper = (ViewFlipper) findViewById(R.id.ctrl_viewFlipper);
		// 色盘
		paletteLayout = (RelativeLayout) findViewById(R.id.control_relativeLayout_palette);
		// Everything in the palette is sized from the screen width. For example, width 1080 gives
		// a 1080×756 palette and a 756×756 centre image.
		int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		// 控件初始化
		palette = new ColorPaletteView(this, (int) (width * 1.0f), (int) (width * 0.7f));
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams((int) (width * 1.0f), (int) (width * 0.7f));
		lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		palette.setLayoutParams(lParams);
		ImageView centerImage = new ImageView(this);
		RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams((int) (width * 0.7f), (int) (width * 0.7f));
		clp.addRule(RelativeLayout.CENTER_IN_PARENT);
		centerImage.setLayoutParams(clp);
		centerImage.setImageResource(R.drawable.control_palette_center);
		// The palette is added before the centre image, so the image is drawn on top of it,
		// centred in the same layout.
		paletteLayout.addView(palette);
		paletteLayout.addView(centerImage);
		palette.setOnColorChangedListener(colorChangedListener); // 颜色选择器
		((ImageView) findViewById(R.id.back)).setOnClickListener(new BackClickListener(this)); // 返回

		// 初始化textView
		connectionText = (TextView) findViewById(R.id.control_txt_connection);
		menuText = (TextView) findViewById(R.id.control_txt_menu);
		nameText = (TextView) findViewById(R.id.control_txt_name);
		wNameText = (TextView) findViewById(R.id.control_w_txt_name);
		modeGroup = (RadioGroup) findViewById(R.id.control_radiogroup);
		switch1 = (MyToggleButton) findViewById(R.id.control_switch1);
		switch2 = (MyToggleButton) findViewById(R.id.control_switch2);
		mainSwitch = (MyToggleButton) findViewById(R.id.control_w_switch_main);
		wSwitch1 = (MyToggleButton) findViewById(R.id.control_w_switch1);
		wSwitch2 = (MyToggleButton) findViewById(R.id.control_w_switch2);
		inductionSwitch = (MyToggleButton) findViewById(R.id.control_w_switch_induction);
		cctSeekBar = (SeekBar) findViewById(R.id.cct_seekBar);
		brightnessSeekBar = (SeekBar) findViewById(R.id.control_brightness_seekBar);
		wBrightnessSeekBar = (SeekBar) findViewById(R.id.control_w_brightness_seekBar);
		cctLayout = (LinearLayout) findViewById(R.id.cct_lin);

		// 设置文本
		nameText.setText(title);
		wNameText.setText(title);

		// 设置监听
		TitleClickListener titleListener = new TitleClickListener(this);
		menuText.setOnClickListener(new MenuClickListener(this)); // 顶部面板菜单
		nameText.setOnClickListener(titleListener);
		wNameText.setOnClickListener(titleListener);
		switch1.setOnChangeListener(toggleListener);
		switch2.setOnChangeListener(toggleListener);
		mainSwitch.setOnChangeListener(toggleListener);
		wSwitch1.setOnChangeListener(toggleListener);
		wSwitch2.setOnChangeListener(toggleListener);
		inductionSwitch.setOnChangeListener(toggleListener);
		modeGroup.setOnCheckedChangeListener(modeListener); // 工作模式
		cctSeekBar.setOnSeekBarChangeListener(cctListener);
		brightnessSeekBar.setOnSeekBarChangeListener(brightnessListener);
		wBrightnessSeekBar.setOnSeekBarChangeListener(brightnessListener);

		// 根据多灯和多灯组设置初始文本
		if (lightOrGroup == 0) {
			menuText.setVisibility(View.VISIBLE);

			// connected was copied from lightEntity.isPower() in connectLight.
			int connectStatus = connected ? R.string.control_connected : R.string.control_disconnected;
			connectionText.setText(connectStatus);
			// The colour temperature is narrowed to a byte, so only values 0..127 reach the seek bar unchanged.
			cctValue = (byte) lightEntity.getColorTemp();
			cctSeekBar.setProgress(cctValue);
			inductionSwitch.setChecked(lightEntity.isInduction());
			switch2.setChecked(lightEntity.isAutoMode());
			wSwitch2.setChecked(lightEntity.isAutoMode());
			// Auto mode forces the white page's main switch on. Otherwise its initial state is
			// left as the layout defines it.
			if (lightEntity.isAutoMode()) {
				mainSwitch.setChecked(true);

			}
		} else if (lightOrGroup == 1) {
			// For groups the menu text is restyled as the replace-picture action but then hidden.
			// The connection text and induction controls are hidden as well.
			menuText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
			menuText.setText(R.string.control_action_replace_picture);
			menuText.setPadding(0, 0, 0, 0);
			menuText.setVisibility(View.GONE);
			connectionText.setVisibility(View.GONE);
			inductionSwitch.setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.control_w_txt_induction)).setVisibility(View.INVISIBLE);
		}

		// 初始化菜单面板
		initPanels();
	}

	/** 初始化面板对象 */
	private void initPanels() {
		// Both popups take listener fields that already exist, because those fields are
		// initialised at construction.
		pictureMenu = new ImagePickerPopup(this, pictureListener);
		controlPanel = new ControlMenuPopup(this, panelListener);
	}

    /** Handler */
    @SuppressLint("HandlerLeak")
	private Handler handler = new ConnectHandler(this);

	/** 获取单灯的Gatt并查询状态 */
	private void connectLight() {
		// Only a light that reports isPower gets a gatt slot. Any exception, such as a missing
		// service, is printed and swallowed, leaving slot 0 partly filled.
		try {
			title = lightEntity.getName();
			connected = lightEntity.isPower();
			if (connected) {
				// A connected light is assumed to be in CCT mode until a reply or user action says
				// otherwise.
				cctOn = true;
				gatts[0] = GattHelper.getGatt(lightEntity.getMacAddress());
				characteristics[0] = gatts[0].getService(GattHelper.SERVICE_UUID).getCharacteristic(GattHelper.CHARACTERISTIC_UUID);
				// Asks the light for its status. A reply whose second byte is 0x0a is parsed by
				// applyCurrentState.
				GattHelper.writeCommand(gatts[0], AppConstants.QUERY_STATUS, 3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 加载灯组中的灯 */
	private void loadGroupDevices() {
		// Picks, from the service's live connections, those whose device address is in the group's
		// MAC list. The slots keep the order of gattConnections.
		try {
			title = groupEntity.getGroupName();
			List<String> macList = groupEntity.getLightList();
			List<BluetoothGatt> gl = new ArrayList<BluetoothGatt>();
			for (BluetoothGatt gatt : BluetoothLeService.gattConnections) {
				if (gatt != null && macList.contains(gatt.getDevice().getAddress())) {
					gl.add(gatt);
				}
			}
			if (gl.size() > 0) {
				for (int i = 0; i < gl.size(); i++) {
					gatts[i] = gl.get(i);
					BluetoothGattService service = gatts[i].getService(GattHelper.SERVICE_UUID);
					// When the service is not discovered, the gatt is still stored but its
					// characteristic slot stays null.
					if (service != null) {
						characteristics[i] = service.getCharacteristic(GattHelper.CHARACTERISTIC_UUID);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing unless external storage is mounted. The directory is created lazily under the
	 * external storage root.
	 */
	final void takePicture() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				if (imageDir == null) {
					imageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MNCBleLight/images/");
				}
				if (!imageDir.exists()) {
					imageDir.mkdirs();
				}
				// The file name is the current millisecond timestamp plus ".png". It is kept in a
				// field because the camera result (request code 1) rebuilds the file from imageDir
				// and imageFileName.
				imageFileName = String.valueOf(System.currentTimeMillis()) + ".png";
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Uri uri = Uri.fromFile(new File(imageDir, imageFileName));
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, 1);
			} catch (ActivityNotFoundException e) {
				// With no camera activity available, the exception is printed and no result comes
				// back.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 开关状态变更监听
	 */
	private final OnToggleStateListener	toggleListener		= new SwitchChangeListener(this);

	/**
	 * One listener instance serves both the RGB and WHITE brightness seek bars.
	 */
	private final SeekBar.OnSeekBarChangeListener brightnessListener = new BrightnessSeekListener(this);

	/**
	 * 色温点击事件监听
	 */
	private final SeekBar.OnSeekBarChangeListener	cctListener			= new ColorTempSeekListener(this);

	/**
	 * 拍照/选择图片
	 *
	 */
	private final View.OnClickListener	pictureListener		= new PictureSourceClickListener(this);

	/** 发送亮度，命令中使用的是新的亮度值 */
	void sendBrightness(int value) {
		// The new value is stored first, so later colour commands reuse it. For example, 200
		// becomes the byte -56 and is sent as 0xC8.
		brightness = (byte) value;
		byte[] command;
		switch (lightMode) {
		case 2:
			// Mode 2 sends five bytes: 0xB8 (-72), 0x06, 0x01, brightness, then the current colour
			// temperature.
			command = new byte[] { -72, 0x06, 0x01, brightness, cctValue };
			break;
		default:
			// Every other mode resends the current RGB with the new brightness. The trailing byte
			// here is 0x04, while sendColor uses 0x07.
			command = new byte[] { -72, 0x01, red, green, blue, brightness, 0x04 };
			break;
		}
		for (int i = 0; i < gatts.length; i++) {
			if (gatts[i] != null) {
				GattHelper.writeCharacteristic(gatts[i], characteristics[i], command);
			}
		}
	}

	boolean sendColor(int color) {
		// Calls made while the throttle is closed, or in mode 2, return false and leave red, green
		// and blue unchanged.
		if (canSend && (lightMode != 2)) {
			// 节流发送
			canSend = false;
			Timer throttleTimer = new Timer();
			// The throttle is handed to a ThrottleResetTask with this activity and its own timer,
			// scheduled 75 ms later.
			throttleTimer.schedule(new ThrottleResetTask(this, throttleTimer), 75);

			// Channels are cut to signed bytes. For example, colour 0xFF8000 gives red -1, green
			// -128 and blue 0.
			red = (byte) Color.red(color);
			green = (byte) Color.green(color);
			blue = (byte) Color.blue(color);
			byte[] command = new byte[] { -72, 0x01, // 颜色
					red, green, blue, // RGB颜色值
					brightness, // 亮度
					0x07 };
			boolean isCommandSent = false;
			for (int i = 0; i < gatts.length; i++) {
				if (gatts[i] != null) {
					if (GattHelper.writeCharacteristic(gatts[i], characteristics[i], command)) {
						isCommandSent = true;
					}
				}
			}
			// True when at least one slot reports a successful write. False when there are no
			// slots or every write fails.
			return isCommandSent;
		}
		return false;
	}

	/**
	 * 色盘选色监听
	 */
	private final OnColorPickListener colorChangedListener = new ColorPickerListener(this);
	/**
	 * 色轮监听
	 */
	private final OnProgressChangedListener paletteTouchListener = new HueWheelListener(this);
	private void applyCurrentState(String mac, byte[] value) {
		// The reply needs at least 9 bytes. Shorter replies are logged and ignored.
		if (value.length < 9) {
			Log.e(tag, "setCurrentState() - 数据长度有误");
		} else {
			int color = Color.WHITE;
			int[] rgbs = new int[3];

			// Byte 7 equal to zero means bytes 4–6 hold RGB. Any other value leaves the colour
			// white.
			if (value[7] == 0) {
				for (int i = 0; i < 3; i++) {
					// Bytes are signed, so negative values get 256 added. For example, -1 becomes
					// 255 and -128 becomes 128.
					if (value[i + 4] < 0) {
						rgbs[i] = value[i + 4] + 256;
					} else {
						rgbs[i] = value[i + 4];
					}
				}
				color = Color.rgb(rgbs[0], rgbs[1], rgbs[2]);
			}

			// Byte 3 equal to 1 means power on. Only then are the stored RGB and the palette
			// centre updated.
			powerOn = value[3] == 1 ? true : false;
			switch1.setChecked(powerOn);
			wSwitch1.setChecked(powerOn);
			if (powerOn) {
				mainSwitch.setChecked(true);
				red = (byte) Color.red(color);
				green = (byte) Color.green(color);
				blue = (byte) Color.blue(color);
				palette.setCenterColor(color);
			} else {
				// With power off, the main switch stays on for a light in auto mode.
				if (!lightEntity.isAutoMode()) {
					mainSwitch.setChecked(false);
				}
			}

			// 设置亮度条
			brightness = value[8];
			brightnessSeekBar.setProgress(value[8]);
			wBrightnessSeekBar.setProgress(value[8]);
		}

	}

	/**
	 * 设置灯光状态
	 */
	void applyPowerState(boolean opened) {
		// The command is written to every slot, and powerOn is updated without checking whether
		// the writes succeeded.
		for (int i = 0; i < gatts.length; i++) {
			if (gatts[i] != null) {
				byte[] command = opened ? AppConstants.POWER_ON : AppConstants.POWER_OFF;
				GattHelper.writeCommand(gatts[i], command, 1);
			}
		}
		powerOn = opened;

		// 因为改变了电源状态，所以更新当前菜单的状态
		if (lightOrGroup == 0) {
			controlPanel.setConnectedItems(connected, opened, cctOn, lightMode == 1);
		} else if (lightOrGroup == 1) {
			// For a group, the panel is refreshed with the new power state and the current cctOn.
			controlPanel.setItemsVisible(opened, cctOn, lightMode == 1);
		}
	}

	/**
	 * Returns true if any slot accepted the CCT command. cctOn changes either way, and the panel
	 * is refreshed to match.
	 */
	boolean applyCctState(boolean opened) {
		boolean wasSuccess = false;
		for (int i = 0; i < gatts.length; i++) {
			if (gatts[i] != null) {
				byte[] command = opened ? AppConstants.CCT_ON : AppConstants.CCT_OFF;
				if (GattHelper.writeCommand(gatts[i], command, 1)) {
					wasSuccess = true;
				}
			}
		}
		cctOn = opened;

		// 因为改变了色温状态，所以更新当前菜单的状态
		if (lightOrGroup == 0) {
			controlPanel.setConnectedItems(connected, powerOn, opened, lightMode == 1);
		} else if (lightOrGroup == 1) {
			controlPanel.setItemsVisible(powerOn, opened, lightMode == 1);
		}
		return wasSuccess;
	}

	/** gatt连接过滤器 */
	private IntentFilter buildGattFilter() {
		// Listens for the four BluetoothLeService actions: connected, disconnected, services
		// discovered and data available.
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.telvitor.ble_light_mn.service.BluetoothLeService.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.telvitor.ble_light_mn.service.BluetoothLeService.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.telvitor.ble_light_mn.service.BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.telvitor.ble_light_mn.service.BluetoothLeService.ACTION_GATT_DATA_AVAILABLE");
		return intentFilter;
	}

	/** 修改灯状态 */
	private RadioGroup.OnCheckedChangeListener	modeListener		= new ModeCheckListener(this);

	/** 拍照和选取图片返回完成后动作 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results do nothing except reach super.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				if (data != null) {
					Uri uri = data.getData();
					// A content URI is resolved to a file path through the DATA column. A URI with
					// an empty authority is used as a plain path.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
						if (null == cursor) {
							// A null cursor ends handling without starting the crop step.
							return;
						}
						cursor.moveToFirst();
						String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						cursor.close();
						Log.i(tag, "path=" + path);
						Intent cropIntent = new Intent(this, CropImageActivity.class);
						cropIntent.putExtra("path", path);
						startActivityForResult(cropIntent, CROP_IMAGE_RESULT);
					} else {
						Log.i(tag, "path=" + uri.getPath());
						Intent cropIntent = new Intent(this, CropImageActivity.class);
						cropIntent.putExtra("path", uri.getPath());
						startActivityForResult(cropIntent, CROP_IMAGE_RESULT);
					}
				}
				break;
			case 1:
				// The camera writes to the file chosen in takePicture, so this path depends on
				// those fields surviving until the result arrives.
				File imageFile = new File(imageDir, imageFileName);
				Intent cropIntent = new Intent(this, CropImageActivity.class);
				cropIntent.putExtra("path", imageFile.getAbsolutePath());
				startActivityForResult(cropIntent, CROP_IMAGE_RESULT);
				break;
			case CROP_IMAGE_RESULT:
				if (data != null) {
					String path = data.getStringExtra("path");
					// The cropped path is saved as the icon: for a light in its icon field and
					// LightDao, for a group in its icon field and GroupDao. A local broadcast
					// then tells other screens.
					palette.setTargetImage(path);
					// The broadcast carries the MAC for a light or the group id for a group, plus
					// the icon path in both cases.
					Intent intent = new Intent("com.telvitor.ble_light_mn.ui.LightControlActivity.ACTION_ICON_CHANGED");
					switch (lightOrGroup) {
					case 0:
						lightEntity.setIcon(path);
						LightDao dao = new LightDao(getApplicationContext());
						dao.setLightIcon(lightEntity.getMacAddress(), path);
						dao.close();
						intent.putExtra("com.telvitor.ble_light_mn.service.BluetoothLeService.EXTRA_DEVICE_MAC", lightEntity.getMacAddress());
						break;
					case 1:
						groupEntity.setIcon(path);
						GroupDao groupDao = new GroupDao(getApplicationContext());
						groupDao.updateGroupIcon(groupEntity.getGroupName(), path);
						groupDao.close();
						intent.putExtra("com.telvitor.ble_light_mn.ui.LightControlActivity.EXTRA_GROUP_ID", groupEntity.getGroupId());
						break;
					default:
						break;
					}
					intent.putExtra("com.telvitor.ble_light_mn.ui.LightControlActivity.EXTRA_ICON", path);
					LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	final void sendPowerToAll(boolean isOn) {
		// Uses the *_ALL power commands rather than POWER_ON and POWER_OFF, and touches no local
		// state or panel.
		byte[] command = isOn ? AppConstants.POWER_ON_ALL : AppConstants.POWER_OFF_ALL;
		for (BluetoothGatt gatt : gatts) {
			if (gatt != null) {
				GattHelper.writeCommand(gatt, command, 1);
			}
		}
	}

	final void sendModeToAll(boolean isOn) {
		// The induction flag is written to each device and also saved in LightDao as 1 or 0 under
		// that gatt's device address.
		byte[] command = isOn ? AppConstants.INDUCTION_ON : AppConstants.INDUCTION_OFF;
		int onlineInt = isOn ? 1 : 0;
		LightDao dao = new LightDao(getApplicationContext());
		for (int i = 0; i < gatts.length; i++) {
			if (gatts[i] != null) {
				GattHelper.writeCommand(gatts[i], command, 1);
				dao.setInduction(gatts[i].getDevice().getAddress(), onlineInt);
			}
		}
		dao.close();
	}

	final void markConnected() {
		// Only single-light mode is affected. It marks everything on and cancels the pending
		// connect timeout.
		if (lightOrGroup == 0) {
			connected = true;
			switch1.setChecked(true);
			switch2.setChecked(true);
			mainSwitch.setChecked(true);
			wSwitch1.setChecked(true);
			wSwitch2.setChecked(true);
			powerOn = true;
			cctOn = true;
			connectionText.setText(R.string.control_connected);
			controlPanel.setConnectedItems(connected, powerOn, cctOn, lightMode == 1);
			// Removes the timeout that showConnecting posted, so it will not fire after a
			// successful connection.
			handler.removeCallbacks(connectTimeoutTask);
		}
	}

	final void showConnecting() {
		// The dialog is built once and reused. It is non-cancellable and 60% transparent.
		if (connectingDialog == null) {
			connectingDialog = new Dialog(this);
			connectingDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			connectingDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
			connectingDialog.getWindow().getAttributes().alpha = 0.6f;
			connectingDialog.setContentView(R.layout.dialog_connecting);
			connectingDialog.setCancelable(false);
		}
		// The 5-second timeout is posted only when the dialog is newly shown, so repeated calls
		// while it is visible do not stack timeouts.
		if (!connectingDialog.isShowing()) {
			connectingDialog.show();
			handler.postDelayed(connectTimeoutTask, 5000);
		}
	}

	final void dismissConnecting() {
		if ((connectingDialog != null) && connectingDialog.isShowing()) {
			connectingDialog.dismiss();
		}
	}

	/** 连接超时处理 */
	private final Runnable connectTimeoutTask = new ConnectTimeoutTask(this);

	/**
	 * Names are limited to 15 characters and pass through QuoteFilterWatcher. The confirm listener
	 * reads the text from this EditText.
	 */
	final void showRenameDialog() {
		ThemedDialogBuilder builder = new ThemedDialogBuilder(this);
		builder.setTitle(R.string.control_dialog_edit_name_title);

		EditText editText = new EditText(this);
		editText.setTextColor(Color.WHITE);
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
		editText.addTextChangedListener(new QuoteFilterWatcher(editText));
		builder.setView(editText);
		builder.setPositiveButton(R.string.dialog_ensure, new RenameClickListener(this, editText))
				// 取消
				.setNegativeButton(R.string.dialog_cancel, new RenameCancelClickListener(this));

		builder.show();
	}

	/**
	 * Reads the four bytes at indexes 3–6 as an int through CommandBuilder and compares it with
	 * the password stored for this MAC, parsed as an int.
	 */
	private void verifyPassword(String mac, byte[] value) {
		// Bytes转整数
		int password = CommandBuilder.bytesToInt(Arrays.copyOfRange(value, 3, 7));

		// 取已保存的密码进行验证
		LightDao dao = new LightDao(getApplicationContext());
		String oldPassword = dao.getPassword(mac);
		// The connecting dialog is closed on both outcomes, before the success steps or the
		// password prompt.
		dismissConnecting();
		if (password == Integer.parseInt(oldPassword)) {
			passwordVerified = true;
			markConnected();

			// 拿到gatt，用于下面写入属性
			BluetoothGatt gatt = GattHelper.getGatt(mac);

			// 写读取状态命令
			GattHelper.writeCommand(gatt, AppConstants.QUERY_STATUS, 3);

			// 500ms后执行
			new Timer().schedule(new PasswordAckTask(this, gatt), 500);

			// 添加到Connect表
			handleDeviceRecord(mac);

			// 1000ms后按分控状态发送命令
			int clockState = dao.getClockState(mac);
			// Success then runs a staged sequence: status query now, PasswordAckTask at 500 ms,
			// clock state at 1000 ms and the induction command at 1500 ms. Each stage uses its own
			// Timer.
			new Timer().schedule(new SendClockStateTask(this, clockState, gatt), 1000);

			// 1500ms后发送感应开关命令
			byte[] command;
			if (dao.isInduction(mac)) {
				command = AppConstants.INDUCTION_ON;
			} else {
				command = AppConstants.INDUCTION_OFF;
			}
			new Timer().schedule(new SendModeTask(this, gatt, command), 1500);
		} else {
			// On a mismatch, the received password is passed to the dialog, which is built only if
			// none is already open.
			showPasswordDialog(mac, password);
		}
		dao.close();
	}

	/**
	 * 处理灯返回的数据
	 */
	void handleReply(String connectedMac, byte[] value) {
		// Replies shorter than 3 bytes are dropped. The second byte selects the handler: 0x02 for
		// password, 0x0a for status. Other values are ignored.
		if ((value == null) || (value.length < 3)) {
			return;
		}
		byte preCmd = value[1];
		switch (preCmd) {
		case 0x02:
			verifyPassword(connectedMac, value);
			break;
		case 0x0a:
			applyCurrentState(connectedMac, value);
			break;
		default:
			break;
		}
	}

	void handleDeviceRecord(String connectedMac) {
		// 更新连接记录
		ConnectDao connectDao = new ConnectDao(this);
		int result = connectDao.addConnectMac(connectedMac);
		// The retry result is not checked, and pruning happens only for result 2.
		switch (result) {
		// 达到最大连接数量
		case 2:
			// 删除已断开的设备
			removeDisconnectedDevices();
			// 再次添加
			connectDao.addConnectMac(connectedMac);
			break;
		default:
			break;
		}
		connectDao.close();
	}

	@SuppressLint({ "HandlerLeak", "InflateParams" })
	private void showPasswordDialog(final String mac, final int password) {
		// The dialog is built only while none exists. dismissPasswordDialog nulls the field so a
		// later mismatch can build a new one.
		if (passwordDialog == null) {
			canShowDialog = false;
			// 加载对话框布局
			View viewPw = LayoutInflater.from(this).inflate(R.layout.dialog_input_pw, null);
			passwordDialog = new Dialog(this);
			passwordDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			passwordDialog.setContentView(viewPw);
			passwordDialog.setCancelable(false);
			passwordDialog.show();

			EditText editText = (EditText) viewPw.findViewById(R.id.edt_pw);
			TextView textView = (TextView) viewPw.findViewById(R.id.txt_count_down);
			Button btnEnsure = (Button) viewPw.findViewById(R.id.btn_ok);
			Button cancelButton = (Button) viewPw.findViewById(R.id.btn_cancel);

			// 取消
			cancelButton.setOnClickListener(new CancelClickListener(this));
			// 确定
			btnEnsure.setOnClickListener(new PasswordConfirmClickListener(this, editText, password, mac));

			// 倒计时
			TextUpdateHandler countDownHandler = new TextUpdateHandler(this, textView);
			// The countdown task runs immediately and then every 1000 ms, updating the text view
			// through TextUpdateHandler.
			new Timer().schedule(new CountdownTask(this, countDownHandler), 0, 1000);

			passwordDialog.setCancelable(false);
		}
	}

	// 删除密码框
	final void dismissPasswordDialog() {
		// Nulling the field re-arms showPasswordDialog.
		if (passwordDialog != null) {
			passwordDialog.dismiss();
			passwordDialog = null;
		}
	}

	/** 删除连接失败的设备 */
	private void removeDisconnectedDevices() {
		// Deletes every stored MAC that is not among the service's current connections. A gatt
		// whose address cannot be read is skipped, so its MAC counts as disconnected.
		ConnectDao connectDao = new ConnectDao(this);
		List<String> macList = connectDao.getAllMacs();
		List<String> curMacList = new ArrayList<String>();
		for (BluetoothGatt g : BluetoothLeService.gattConnections) {
			if (g != null) {
				try {
					curMacList.add(g.getDevice().getAddress());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if ((macList != null) && (macList.size() > 0)) {
			for (String s : macList) {
				if (!curMacList.contains(s)) {
					connectDao.deleteConnectMac(s);
				}
			}
		}
		connectDao.close();
	}

}
