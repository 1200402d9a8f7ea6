/*
 * Edits one stored light alarm passed in as the "ClockEntity" parcelable extra and pushes the
 * result to the database and the light. onCreate takes the weekday mask from the entity, and
 * fillViews shows the entity's values on the form. From then on each check-box change, time pick
 * and scene result writes straight into clockEntity. saveClock validates the time range and
 * overlap and updates the row. When the DAO returns 0 it sends a clock command built from eight
 * parameter bytes, updates the light's stored on/off mask, schedules a state command half a second
 * later and tells ClockFragment's handler to refresh.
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
import com.telvitor.ble_light_mn.database.LightDao;
import com.telvitor.ble_light_mn.entity.ClockEntity;
import com.telvitor.ble_light_mn.fragment.ClockFragment;
import com.telvitor.ble_light_mn.util.CommandBuilder;
import com.telvitor.ble_light_mn.util.GattHelper;

import java.util.Timer;

public class ClockEditActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	
	private final String tag = "ClockEditActivity";

	private Button backButton;
	Button startTimeButton;
	Button stopTimeButton;
	private Button saveButton;
	
	private CheckBox clockSwitch;
	private CheckBox stopTimeSwitch;
	private CheckBox mondayCheckBox;
	private CheckBox tuesdayCheckBox;
	private CheckBox wednesdayCheckBox;
	private CheckBox thursdayCheckBox;
	private CheckBox fridayCheckBox;
	private CheckBox saturdayCheckBox;
	private CheckBox sundayCheckBox;
	
	private TextView sceneTextView;
	private TextView lightTextView;
	private RelativeLayout sceneLayout;
	
	/**
	 * Working copy of the clock; every edit on this screen is written into it, and saveClock reads
	 * only from it.
	 */
	ClockEntity clockEntity;
	
	/**
	 * Weekday mask for parameter byte 5, Monday at 0x01 up to Sunday at 0x40. It is loaded from
	 * getWeekBitmask and then flipped on each day-box change, so it tracks the boxes only if the
	 * loaded mask agrees with the weekday flags that fillViews shows.
	 */
	private int repeatBits = 0;
	
	private final int mondayBit = 0x01;
	private final int tuesdayBit = 0x02;
	private final int wednesdayBit = 0x04;
	private final int thursdayBit = 0x08;
	private final int fridayBit = 0x10;
	private final int saturdayBit = 0x20;
	private final int sundayBit = 0x40;
	private final int eighthBit = 0x80;

	
	/**
	 * Left-pads to two digits, so 9 becomes "09" and 45 stays "45"; showTimePicker relies on this
	 * HH:mm text.
	 */
	final String formatTwoDigits(int num) {
		if (num < 10) {
			return "0" + num;
		} else {
			return "" + num;
		}
	}

	/**
	 * Binds the widgets and click listeners only; the check listeners are left to fillViews. The
	 * light is shown in a plain TextView with no listener, so it cannot be changed on this screen.
	 */
	private void bindViews() {

		backButton = (Button) findViewById(R.id.clock_edit_btn_back);
		startTimeButton = (Button) findViewById(R.id.clock_edit_btn_start_time);
		stopTimeButton = (Button) findViewById(R.id.clock_edit_btn_stop_time);
		lightTextView = (TextView) findViewById(R.id.clock_edit_tv_light);
		saveButton = (Button) findViewById(R.id.clock_edit_btn_save);
		
		sceneTextView = (TextView) findViewById(R.id.clock_edit_tv_scene);
		sceneLayout = (RelativeLayout) findViewById(R.id.clock_edit_lay_scene);
		
		clockSwitch = (CheckBox) findViewById(R.id.clock_edit_checkbox_clock_switch);
		stopTimeSwitch = (CheckBox) findViewById(R.id.clock_edit_checkbox_stoptime_switch);
		
		mondayCheckBox = (CheckBox) findViewById(R.id.clock_edit_checkbox_monday);
		tuesdayCheckBox = (CheckBox) findViewById(R.id.clock_edit_checkbox_tuesday);
		wednesdayCheckBox = (CheckBox) findViewById(R.id.clock_edit_checkbox_wednesday);
		thursdayCheckBox = (CheckBox) findViewById(R.id.clock_edit_checkbox_thursday);
		fridayCheckBox = (CheckBox) findViewById(R.id.clock_edit_checkbox_friday);
		saturdayCheckBox = (CheckBox) findViewById(R.id.clock_edit_checkbox_saturday);
		sundayCheckBox = (CheckBox) findViewById(R.id.clock_edit_checkbox_sunday);
		
		// This state is replaced by fillViews from getAlarmOn before any check listener exists.
		clockSwitch.setChecked(true);

		backButton.setOnClickListener(this);
		startTimeButton.setOnClickListener(this);
		stopTimeButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		
		sceneLayout.setOnClickListener(this);
	}

	/**
	 * Presets a 24-hour picker by parsing the "HH:mm" button text, e.g. "21:07" gives hour 21 and
	 * minute 7; the choice goes to ClockTimeListener with this activity and the start/stop flag.
	 */
	private void showTimePicker(boolean isStartTime, String currentTime) {
		String[] ss = currentTime.split(":");
		TimePickerDialog pickerDialog = new TimePickerDialog(this,
				new ClockTimeListener(this, isStartTime),
				Integer.parseInt(ss[0]), Integer.parseInt(ss[1]), true);
		pickerDialog.setTitle(R.string.clock_set_time);
		pickerDialog.show();
	}
	
	/**
	 * Copies the entity into the widgets: times as HH:mm, light and scene names, and each flag as
	 * a check state in which only the value 1 counts as checked.
	 */
	private void fillViews() {
		startTimeButton.setText(formatTwoDigits(clockEntity.getStartHour()) + ":"
				+ formatTwoDigits(clockEntity.getStartMinute()));
		stopTimeButton.setText(formatTwoDigits(clockEntity.getStopHour()) + ":"
				+ formatTwoDigits(clockEntity.getStopMinute()));
		lightTextView.setText(clockEntity.getLightName());
		sceneTextView.setText(clockEntity.getSceneName());
		// Overrides the stored scene name with a built-in label for known scene types 1–26. Any
		// other type keeps getSceneName().
		switch (clockEntity.getSceneType()) {
		case 1:
			sceneTextView.setText(getString(R.string.scene_text_1));
			break;
		case 2:
			sceneTextView.setText(getString(R.string.scene_text_2));
			break;
		case 3:
			sceneTextView.setText(getString(R.string.scene_text_3));
			break;
		case 4:
			sceneTextView.setText(getString(R.string.scene_text_4));
			break;
		case 5:
			sceneTextView.setText(getString(R.string.scene_text_5));
			break;
		case 6:
			sceneTextView.setText(getString(R.string.scene_text_6));
			break;
		case 7:
			sceneTextView.setText(getString(R.string.scene_text_7));
			break;
		case 8:
			sceneTextView.setText(getString(R.string.scene_text_8));
			break;
		case 9:
			sceneTextView.setText(getString(R.string.scene_text_9));
			break;
		case 10:
			sceneTextView.setText(getString(R.string.scene_text_10));
			break;
		case 11:
			sceneTextView.setText(getString(R.string.scene_text_11));
			break;
		case 12:
			sceneTextView.setText(getString(R.string.scene_text_12));
			break;
		case 13:
			sceneTextView.setText(getString(R.string.scene_text_13));
			break;
		case 14:
			sceneTextView.setText(getString(R.string.scene_text_14));
			break;
		case 15:
			sceneTextView.setText(getString(R.string.scene_text_15));
			break;
		case 16:
			sceneTextView.setText(getString(R.string.scene_text_16));
			break;
		case 17:
			sceneTextView.setText(getString(R.string.scene_text_17));
			break;
		case 18:
			sceneTextView.setText(getString(R.string.scene_text_18));
			break;
		case 19:
			sceneTextView.setText(getString(R.string.scene_text_19));
			break;
		case 20:
			sceneTextView.setText(getString(R.string.scene_text_20));
			break;
		case 21:
			sceneTextView.setText(getString(R.string.scene_text_21));
			break;
		case 22:
			sceneTextView.setText(getString(R.string.scene_text_22));
			break;
		case 23:
			sceneTextView.setText(getString(R.string.scene_text_23));
			break;
		case 24:
			sceneTextView.setText(getString(R.string.scene_text_24));
			break;
		case 25:
			sceneTextView.setText(getString(R.string.scene_text_25));
			break;
		case 26:
			sceneTextView.setText(getString(R.string.scene_text_26));
			break;
		}
		
		if (clockEntity.getAlarmOn() == 1) {
			clockSwitch.setChecked(true);
		} else {
			clockSwitch.setChecked(false);
		}
		if (clockEntity.getStopTimeSwitch() == 1) {
			stopTimeSwitch.setChecked(true);
		} else {
			stopTimeSwitch.setChecked(false);
		}
		if (clockEntity.getWeekDay1() == 1) {
			mondayCheckBox.setChecked(true);
		} else {
			mondayCheckBox.setChecked(false);
		}
		if (clockEntity.getWeekDay2() == 1) {
			tuesdayCheckBox.setChecked(true);
		} else {
			tuesdayCheckBox.setChecked(false);
		}
		if (clockEntity.getWeekDay3() == 1) {
			wednesdayCheckBox.setChecked(true);
		} else {
			wednesdayCheckBox.setChecked(false);
		}
		if (clockEntity.getWeekDay4() == 1) {
			thursdayCheckBox.setChecked(true);
		} else {
			thursdayCheckBox.setChecked(false);
		}
		if (clockEntity.getWeekDay5() == 1) {
			fridayCheckBox.setChecked(true);
		} else {
			fridayCheckBox.setChecked(false);
		}
		if (clockEntity.getWeekDay6() == 1) {
			saturdayCheckBox.setChecked(true);
		} else {
			saturdayCheckBox.setChecked(false);
		}
		if (clockEntity.getWeekDay7() == 1) {
			sundayCheckBox.setChecked(true);
		} else {
			sundayCheckBox.setChecked(false);
		}
		
		// Listeners are attached only after every box holds its stored state. If they were
		// attached earlier, each setChecked that changes a box would flip repeatBits away from the
		// loaded mask and write the field back into the entity.
		clockSwitch.setOnCheckedChangeListener(this);
		stopTimeSwitch.setOnCheckedChangeListener(this);
		mondayCheckBox.setOnCheckedChangeListener(this);
		tuesdayCheckBox.setOnCheckedChangeListener(this);
		wednesdayCheckBox.setOnCheckedChangeListener(this);
		thursdayCheckBox.setOnCheckedChangeListener(this);
		fridayCheckBox.setOnCheckedChangeListener(this);
		saturdayCheckBox.setOnCheckedChangeListener(this);
		sundayCheckBox.setOnCheckedChangeListener(this);
	}
	
	/**
	 * No write happens until both checks pass: the time range, then overlap via isTimeAvailable on
	 * the edited entity itself.
	 */
	private void saveClock() {
		// Times are compared as minutes since midnight, so 23:59 becomes 1439. The start must be
		// strictly before the stop, unless the stop-time switch is off. The picked times reach
		// clockEntity through ClockTimeListener.
		int startTime = clockEntity.getStartHour() * 60 + clockEntity.getStartMinute();
		int stopTime = clockEntity.getStopHour() * 60 + clockEntity.getStopMinute();
		if ((clockEntity.getStopTimeSwitch() != 0) && (startTime >= stopTime)) {
			Toast.makeText(this, getString(R.string.clock_wrong_time),
					Toast.LENGTH_LONG).show();
			return;
		}
		boolean safe = CommandBuilder.isTimeAvailable(this, clockEntity);
		if (!safe) {
			Toast.makeText(this, getString(R.string.clock_overlap),
					Toast.LENGTH_SHORT).show();
			return;
		}
		ClockDao clockDao = new ClockDao(this);
		// Writes every editable field under getClockId. Only a returned 0 leads on to the light
		// commands, the handler message and finish(); any other value shows the update-failed
		// toast and leaves the screen open.
		int rows = clockDao.updateClock(clockEntity.getClockId(), 
				clockEntity.getAddress(), clockEntity.getAlarmOn(), clockEntity.getSceneId(), 
				clockEntity.getStartHour(), clockEntity.getStartMinute(), clockEntity.getStopHour(), 
				clockEntity.getStopMinute(), clockEntity.getStopTimeSwitch(), clockEntity.getWeekDay1(), 
				clockEntity.getWeekDay2(), clockEntity.getWeekDay3(), clockEntity.getWeekDay4(), 
				clockEntity.getWeekDay5(), clockEntity.getWeekDay6(), clockEntity.getWeekDay7(),
				clockEntity.getBrightness());
		// send clock instruction to light
		if (rows == 0) {
			// The slot number is read from the database by clock id; it becomes byte 0 of the
			// command and is also passed to setClockBit below.
			int clockNumber = clockDao.getClockNumber(clockEntity.getClockId());
			// Same layout as a new clock: slot, start hour and minute, stop hour and minute,
			// weekday mask, scene id, brightness, each cast to a byte.
			byte[] params = new byte[8];
			params[0] = (byte) clockNumber;
			params[1] = (byte) clockEntity.getStartHour();
			params[2] = (byte) clockEntity.getStartMinute();
			// A disabled stop time is encoded as 24:00, outside the 0–23 hours the picker yields.
			if (clockEntity.getStopTimeSwitch() == 0) {
				params[3] = 24;
				params[4] = 0;
			} else {
				params[3] = (byte) clockEntity.getStopHour();
				params[4] = (byte) clockEntity.getStopMinute();
			}
			params[5] = (byte) repeatBits;
			params[6] = (byte) clockEntity.getSceneId();
			params[7] = (byte) clockEntity.getBrightness();
			byte[] command = CommandBuilder.buildClockCommand(params, this);
			BluetoothGatt gatt = GattHelper.getGatt(clockEntity.getAddress());
			GattHelper.writeCommand(gatt, command, 3);
			// update the clock's on/off state
			LightDao lightDao = new LightDao(getApplicationContext());
			// Sets or clears this slot's bit in the light's stored on/off mask, using isAlarmActive().
			// Only that bit changes, so the other slots keep their state.
			int newState = CommandBuilder.setClockBit(lightDao.getClockState(clockEntity.getAddress()), 
					clockNumber, clockEntity.isAlarmActive() ? 1 : 0);
			lightDao.setClockState(clockEntity.getAddress(), newState);
			lightDao.close();
			// save clock state into light
			byte[] stateCommand = { (byte) 0xB8, 5, 1, (byte) newState};
			Timer stateTimer = new Timer();
			// Runs 500 ms later on its own Timer, which is handed to ClockWriteTask too, so this
			// write is queued half a second after the clock command above and reuses its GATT
			// handle.
			stateTimer.schedule(new ClockWriteTask(this, gatt, stateCommand, stateTimer), 500);
			// notify clock list
			ClockFragment.getHandler()
					.sendEmptyMessage(1002);
			// finish() only schedules the end of the screen, so execution continues and clockDao
			// is still closed below.
			finish();
		} else {
			Toast.makeText(this, getString(R.string.clock_update_failed_text),
					Toast.LENGTH_LONG).show();
		}
		clockDao.close();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data != null) {
			String sceneName = data.getExtras()
					.getString("com.telvitor.ble_light_mn.entity.SceneEntity.EXTRA_NAME");
			if (sceneName != null && sceneName.length() > 0) {
				clockEntity.setSceneName(sceneName);
				sceneTextView.setText(sceneName);
			}
			clockEntity.setSceneId(data.getExtras().getInt(
					"com.telvitor.ble_light_mn.entity.SceneEntity.EXTRA_ID"));
			int brightness = data.getIntExtra("com.telvitor.ble_light_mn.entity.SceneEntity.EXTRA_BRIGHTNESS", 0x0f);
			clockEntity.setBrightness(brightness);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The extra must be present, since the entity is read on the next line; later day changes
		// are XORed onto the mask taken from it here.
		clockEntity = getIntent().getParcelableExtra("ClockEntity");
		repeatBits = clockEntity.getWeekBitmask();
		setContentView(R.layout.activity_edit_clock);
		bindViews();
		fillViews();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int status = 0;
		if (isChecked) {
			status = 1;
		}
		switch (buttonView.getId()) {
		case R.id.clock_edit_checkbox_clock_switch:
			clockEntity.setAlarmOn(status);
			break;
		case R.id.clock_edit_checkbox_stoptime_switch:
			clockEntity.setStopTimeSwitch(status);
			break;
		case R.id.clock_edit_checkbox_monday:
			clockEntity.setWeekDay1(status);
			repeatBits = (repeatBits ^ mondayBit);
			break;
		case R.id.clock_edit_checkbox_tuesday:
			clockEntity.setWeekDay2(status);
			repeatBits = (repeatBits ^ tuesdayBit);
			break;
		case R.id.clock_edit_checkbox_wednesday:
			clockEntity.setWeekDay3(status);
			repeatBits = (repeatBits ^ wednesdayBit);
			break;
		case R.id.clock_edit_checkbox_thursday:
			clockEntity.setWeekDay4(status);
			repeatBits = (repeatBits ^ thursdayBit);
			break;
		case R.id.clock_edit_checkbox_friday:
			clockEntity.setWeekDay5(status);
			repeatBits = (repeatBits ^ fridayBit);
			break;
		case R.id.clock_edit_checkbox_saturday:
			clockEntity.setWeekDay6(status);
			repeatBits = (repeatBits ^ saturdayBit);
			break;
		case R.id.clock_edit_checkbox_sunday:
			clockEntity.setWeekDay7(status);
			repeatBits = (repeatBits ^ sundayBit);
			break;
		}
		Log.e(tag, "重复周期：" + CommandBuilder.toBitString((byte) repeatBits));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clock_edit_btn_back:
			finish();
			break;
		case R.id.clock_edit_btn_start_time:
			showTimePicker(true, startTimeButton.getText().toString());
			break;
		case R.id.clock_edit_btn_stop_time:
			showTimePicker(false, stopTimeButton.getText().toString());
			break;
		case R.id.clock_edit_lay_scene:
			Intent sceneSelectIntent = new Intent(this, SceneSelectActivity.class);
			sceneSelectIntent.putExtra("com.telvitor.ble_light_mn.entity.SceneEntity.EXTRA_ID", clockEntity.getSceneId());
			sceneSelectIntent.putExtra("com.telvitor.ble_light_mn.entity.SceneEntity.EXTRA_BRIGHTNESS", clockEntity.getBrightness());
			startActivityForResult(sceneSelectIntent, 101);
			break;
		case R.id.clock_edit_btn_save:
			saveClock();
			break;
		}
	}
	
}
