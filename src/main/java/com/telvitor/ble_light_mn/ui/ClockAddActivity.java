/*
 * Collects a new light alarm from a form, validates it, stores it and sends it to the chosen light
 * over Bluetooth LE. onClick, onCheckedChanged and onActivityResult write the user's choices into
 * this activity's fields, including a weekday bit mask kept in step with the day check boxes.
 * saveClock then reads only those fields: it checks the time range, scene, device and overlap, and
 * refuses to add a clock once an address has four. It then inserts a row under the first free
 * clock number, tells ClockFragment's handler to refresh, and writes a clock command built from
 * eight parameter bytes through GattHelper. onCreate must run bindViews before initDefaultTimes,
 * since the latter writes into the bound buttons.
 */
package com.telvitor.ble_light_mn.ui;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.database.ClockDao;
import com.telvitor.ble_light_mn.entity.ClockEntity;
import com.telvitor.ble_light_mn.fragment.ClockFragment;
import com.telvitor.ble_light_mn.util.CommandBuilder;
import com.telvitor.ble_light_mn.util.GattHelper;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;

public class ClockAddActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private final String tag = "ClockAddActivity";

	private Button backButton;
	Button startTimeButton;
	Button stopTimeButton;
	Button lightButton;
	private Button saveButton;

	private TextView sceneTextView;
	private RelativeLayout sceneLayout;

	private CheckBox clockSwitch;
	private CheckBox stopTimeSwitch;
	private CheckBox mondayCheckBox;
	private CheckBox tuesdayCheckBox;
	private CheckBox wednesdayCheckBox;
	private CheckBox thursdayCheckBox;
	private CheckBox fridayCheckBox;
	private CheckBox saturdayCheckBox;
	private CheckBox sundayCheckBox;

	/**
	 * No method of this class assigns deviceAddress; saveClock shows a toast and stops while it is
	 * null.
	 */
	String deviceAddress = null;
	/**
	 * Starts at 1 to match clockSwitch, which bindViews checks before attaching its listener, so
	 * that first setChecked never reaches onCheckedChanged.
	 */
	private int clockEnabled = 1;
	private String sceneName = null;
	/**
	 * A sceneId of 0 means no scene has been picked, and saveClock rejects it; a real id arrives
	 * in onActivityResult.
	 */
	private int sceneId = 0;
	/**
	 * Start and stop times in 24-hour form, seeded with the current time by initDefaultTimes.
	 */
	int startHour = 0;
	int startMinute = 0;
	int stopHour = 0;
	int stopMinute = 0;
	private int stopTimeEnabled = 0;
	private int mondayRepeat = 0;
	private int tuesdayRepeat = 0;
	private int wednesdayRepeat = 0;
	private int thursdayRepeat = 0;
	private int fridayRepeat = 0;
	private int saturdayRepeat = 0;
	private int sundayRepeat = 0;
	/**
	 * Sent as the last parameter byte of the clock command; stays 0x0f (15) unless the scene
	 * screen returns another value.
	 */
	private int brightness = 0x0f;

	/**
	 * Weekday repeat mask sent as parameter byte 5, Monday at bit 0 (0x01) up to Sunday at bit 6
	 * (0x40). onCheckedChanged flips a bit on every change of a day box, so the mask matches the
	 * boxes only because all of them start unchecked with the mask at zero.
	 */
	private byte repeatBits = 0x00;

	private final int mondayBit = 0x01;
	private final int tuesdayBit = 0x02;
	private final int wednesdayBit = 0x04;
	private final int thursdayBit = 0x08;
	private final int fridayBit = 0x10;
	private final int saturdayBit = 0x20;
	private final int sundayBit = 0x40;
	private final int eighthBit = 0x80;

	/**
	 * Pads single digits with a leading zero so the buttons read HH:mm, e.g. 7 gives "07" and 12
	 * gives "12"; showTimePicker parses that text back.
	 */
	final String formatTwoDigits(int num) {
		if (num < 10) {
			return "0" + num;
		} else {
			return "" + num;
		}
	}

	/**
	 * Looks up every widget and registers this activity as the single click and check-change
	 * listener; onClick and onCheckedChanged tell the sources apart by view id.
	 */
	private void bindViews() {

		backButton = (Button) findViewById(R.id.clock_add_btn_back);
		startTimeButton = (Button) findViewById(R.id.clock_add_btn_start_time);
		stopTimeButton = (Button) findViewById(R.id.clock_add_btn_stop_time);
		lightButton = (Button) findViewById(R.id.clock_add_btn_light);
		saveButton = (Button) findViewById(R.id.clock_add_btn_save);

		sceneTextView = (TextView) findViewById(R.id.clock_add_tv_scene);
		sceneLayout = (RelativeLayout) findViewById(R.id.clock_add_lay_scene);

		clockSwitch = (CheckBox) findViewById(R.id.clock_add_checkbox_clock_switch);
		stopTimeSwitch = (CheckBox) findViewById(R.id.clock_add_checkbox_stoptime_switch);

		mondayCheckBox = (CheckBox) findViewById(R.id.clock_add_checkbox_monday);
		tuesdayCheckBox = (CheckBox) findViewById(R.id.clock_add_checkbox_tuesday);
		wednesdayCheckBox = (CheckBox) findViewById(R.id.clock_add_checkbox_wednesday);
		thursdayCheckBox = (CheckBox) findViewById(R.id.clock_add_checkbox_thursday);
		fridayCheckBox = (CheckBox) findViewById(R.id.clock_add_checkbox_friday);
		saturdayCheckBox = (CheckBox) findViewById(R.id.clock_add_checkbox_saturday);
		sundayCheckBox = (CheckBox) findViewById(R.id.clock_add_checkbox_sunday);

		clockSwitch.setChecked(true);

		backButton.setOnClickListener(this);
		startTimeButton.setOnClickListener(this);
		stopTimeButton.setOnClickListener(this);
		lightButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		clockSwitch.setOnCheckedChangeListener(this);
		stopTimeSwitch.setOnCheckedChangeListener(this);
		mondayCheckBox.setOnCheckedChangeListener(this);
		tuesdayCheckBox.setOnCheckedChangeListener(this);
		wednesdayCheckBox.setOnCheckedChangeListener(this);
		thursdayCheckBox.setOnCheckedChangeListener(this);
		fridayCheckBox.setOnCheckedChangeListener(this);
		saturdayCheckBox.setOnCheckedChangeListener(this);
		sundayCheckBox.setOnCheckedChangeListener(this);

		sceneLayout.setOnClickListener(this);
	}

	/**
	 * Opens a 24-hour TimePickerDialog preset from the button text, which must be "HH:mm": "08:05"
	 * splits into "08" and "05", parsed as 8 and 5. isStartTime is handed to ClockTimeSetListener
	 * together with this activity.
	 */
	private void showTimePicker(boolean isStartTime, String currentTime) {
		String[] ss = currentTime.split(":");
		TimePickerDialog pickerDialog = new TimePickerDialog(this,
				new ClockTimeSetListener(this, isStartTime),
				Integer.parseInt(ss[0]), Integer.parseInt(ss[1]), true);
		pickerDialog.setTitle(R.string.clock_set_time);
		pickerDialog.show();
	}

	/**
	 * Start and stop begin equal, so with the stop-time switch on, saving is refused until one of
	 * the two times is changed.
	 */
	private void initDefaultTimes() {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		startHour = hour;
		startMinute = minute;
		stopHour = hour;
		stopMinute = minute;
		startTimeButton.setText(formatTwoDigits(hour) + ":"
				+ formatTwoDigits(minute));
		stopTimeButton.setText(formatTwoDigits(hour) + ":"
				+ formatTwoDigits(minute));
	}

	/**
	 * Builds a partial entity for the overlap check only, holding address, stop-time switch,
	 * weekday flags and times; scene, brightness, clock number and enabled flag are left unset.
	 */
	private ClockEntity buildClockEntity() {
		ClockEntity clockEntity = new ClockEntity();
		clockEntity.setAddress(deviceAddress);
		clockEntity.setStopTimeSwitch(stopTimeEnabled);
		clockEntity.setWeekDay1(mondayRepeat);
		clockEntity.setWeekDay2(tuesdayRepeat);
		clockEntity.setWeekDay3(wednesdayRepeat);
		clockEntity.setWeekDay4(thursdayRepeat);
		clockEntity.setWeekDay5(fridayRepeat);
		clockEntity.setWeekDay6(saturdayRepeat);
		clockEntity.setWeekDay7(sundayRepeat);
		clockEntity.setStartHour(startHour);
		clockEntity.setStartMinute(startMinute);
		clockEntity.setStopHour(stopHour);
		clockEntity.setStopMinute(stopMinute);
		return clockEntity;
	}

	/**
	 * Runs its checks in order, each ending with a toast: time range, scene, device, overlap, then
	 * the per-address limit. Only after all of them pass does it write the database, notify the
	 * list and send the light command.
	 */
	private void saveClock() {
		// Times are compared as minutes since midnight, so 08:30 becomes 510. A start equal to the
		// stop is rejected too. With the stop-time switch off the stop time is unused and not
		// checked.
		int startTime = startHour * 60 + startMinute;
		int stopTime = stopHour * 60 + stopMinute;
		if ((stopTimeEnabled != 0) && (startTime >= stopTime)) {
			Toast.makeText(this, getString(R.string.clock_wrong_time),
					Toast.LENGTH_LONG).show();
			return;
		}
		if (sceneId == 0) {
			Toast.makeText(this, getString(R.string.clock_scene_unselected_text),
					Toast.LENGTH_LONG).show();
			return;
		}
		if (deviceAddress == null) {
			Toast.makeText(this, getString(R.string.clock_lights_unselected_text),
					Toast.LENGTH_LONG).show();
			return;
		}
		// check overlap
		boolean safe = CommandBuilder.isTimeAvailable(this, buildClockEntity());
		// A false result from isTimeAvailable stops the save before anything is stored.
		if (!safe) {
			Toast.makeText(this, getString(R.string.clock_overlap), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		ClockDao clockDao = new ClockDao(this);
		int numOfClocks = clockDao.countClocksForMac(deviceAddress);
		// Four stored clocks is the most one address may have; the DAO opened above is closed on
		// this early return.
		if (numOfClocks >= 4) {
			Toast.makeText(this, getString(R.string.clock_light_toomore_text),
					Toast.LENGTH_SHORT).show();
			clockDao.close();
			return;
		}
		// find a free clock number
		List<Integer> freeClockNumbers = clockDao.getFreeNumbers(deviceAddress);
		for (int num : freeClockNumbers) {
			Log.e(tag, "可用闹钟编号：" + num);
		}
		// Takes the first free number; get(0) requires getFreeNumbers to return at least one
		// entry.
		int freeNumber = freeClockNumbers.get(0);
		// insert into database
		clockDao.insertClock(deviceAddress, clockEnabled, sceneId, startHour,
				startMinute, stopHour, stopMinute, stopTimeEnabled,
				mondayRepeat, tuesdayRepeat, wednesdayRepeat, thursdayRepeat,
				fridayRepeat, saturdayRepeat, sundayRepeat, freeNumber,
				brightness);
		// notify clock list
		ClockFragment.getHandler().sendEmptyMessage(1001);
		// save into light
		byte[] params = new byte[8];
		// Parameter layout: 0 clock number, 1–2 start hour and minute, 3–4 stop hour and minute, 5
		// weekday mask, 6 scene id, 7 brightness. Each int is cast to byte, which keeps only its
		// low 8 bits.
		params[0] = (byte) freeNumber;
		params[1] = (byte) startHour;
		params[2] = (byte) startMinute;
		// With the stop-time switch off the stop is sent as 24:00, a value the picker's 0–23 hours
		// can never produce.
		if (stopTimeEnabled == 0) {
			params[3] = 24;
			params[4] = 0;
		} else {
			params[3] = (byte) stopHour;
			params[4] = (byte) stopMinute;
		}
		params[5] = repeatBits;
		params[6] = (byte) sceneId;
		params[7] = (byte) brightness;
		byte[] command = CommandBuilder.buildClockCommand(params, this);
		BluetoothGatt gatt = GattHelper.getGatt(deviceAddress);
		GattHelper.writeCommand(gatt, command, 3);
		// enable alarm
		if (clockEnabled != 0) {
			Timer timer = new Timer();
			timer.schedule(new ClockSyncTask(this, freeNumber, gatt),
					1000L);
		} else {
			Log.w(tag, "闹钟未启用");
		}
		// finish() only schedules the end of the activity, so the DAO is still closed on the next
		// line.
		finish();
		clockDao.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data != null) {
			sceneName = data.getExtras()
					.getString("com.telvitor.ble_light_mn.entity.SceneEntity.EXTRA_NAME");
			sceneTextView.setText(sceneName);
			sceneId = data.getExtras().getInt(
					"com.telvitor.ble_light_mn.entity.SceneEntity.EXTRA_ID");
			brightness = data.getIntExtra("com.telvitor.ble_light_mn.entity.SceneEntity.EXTRA_BRIGHTNESS", 0x0f);
			Log.e(tag, "设置场景亮度：" + brightness);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int status = 0;
		if (isChecked) {
			status = 1;
		}
		switch (buttonView.getId()) {
		case R.id.clock_add_checkbox_clock_switch:
			clockEnabled = status;
			break;
		case R.id.clock_add_checkbox_stoptime_switch:
			stopTimeEnabled = status;
			break;
		case R.id.clock_add_checkbox_monday:
			mondayRepeat = status;
			repeatBits ^= mondayBit;
			break;
		case R.id.clock_add_checkbox_tuesday:
			tuesdayRepeat = status;
			repeatBits ^= tuesdayBit;
			break;
		case R.id.clock_add_checkbox_wednesday:
			wednesdayRepeat = status;
			repeatBits ^= wednesdayBit;
			break;
		case R.id.clock_add_checkbox_thursday:
			thursdayRepeat = status;
			repeatBits ^= thursdayBit;
			break;
		case R.id.clock_add_checkbox_friday:
			fridayRepeat = status;
			repeatBits ^= fridayBit;
			break;
		case R.id.clock_add_checkbox_saturday:
			saturdayRepeat = status;
			repeatBits ^= saturdayBit;
			break;
		case R.id.clock_add_checkbox_sunday:
			sundayRepeat = status;
			repeatBits ^= sundayBit;
			break;
		}
		Log.e(tag, "重复周期字节：" + CommandBuilder.toBitString(repeatBits));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clock_add_btn_back:
			finish();
			break;
		case R.id.clock_add_btn_start_time:
			showTimePicker(true, startTimeButton.getText().toString());
			break;
		case R.id.clock_add_btn_stop_time:
			showTimePicker(false, stopTimeButton.getText().toString());
			break;
		case R.id.clock_add_btn_light:
			LightSelectDialog lightDialog = new LightSelectDialog(this, this);
			lightDialog.show();
			break;
		case R.id.clock_add_lay_scene:
			Intent sceneSelectIntent = new Intent(this, SceneSelectActivity.class);
			sceneSelectIntent.putExtra("com.telvitor.ble_light_mn.entity.SceneEntity.EXTRA_ID", sceneId);
			sceneSelectIntent.putExtra("com.telvitor.ble_light_mn.entity.SceneEntity.EXTRA_BRIGHTNESS", brightness);
			startActivityForResult(sceneSelectIntent, 101);
			break;
		case R.id.clock_add_btn_save:
			saveClock();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_clock);
		bindViews();
		initDefaultTimes();
	}

}
