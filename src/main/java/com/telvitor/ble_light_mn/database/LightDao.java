/*
 * Stores per-light settings in table_light, one row per MAC address, and reads them back as
 * LightEntity objects. Each set method first queries the row by MAC and only runs the update when
 * it exists, logging otherwise, so calls for unknown lights change nothing. deleteLight also
 * removes the light's rows from table_relation, the table GroupDao uses for group membership. The
 * constructor opens a writable database through its own DatabaseHelper, and close() ends use of
 * that handle.
 */
package com.telvitor.ble_light_mn.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telvitor.ble_light_mn.entity.LightEntity;

import java.util.ArrayList;
import java.util.List;

public class LightDao {

	private final String tag = "LightDB";
	private DatabaseHelper helper;
	/**
	 * Shared by all methods from construction until close().
	 */
	private SQLiteDatabase db;

	public LightDao(Context context) {
		helper = new DatabaseHelper(context);
		db = helper.getWritableDatabase();
	}

	public void addLight(String mac, String name) {
		// mac is UNIQUE in table_light, so this lookup turns a repeat add into a logged no-op. A
		// new row starts with password "000000", icon "0" and zeroed color, brightness, induction
		// and position, while colortemp, enableclock and enablescene are left unset.
		Cursor cursor = db.rawQuery("select mac from table_light where mac = ?", new String[] { String.valueOf(mac) });
		if (!cursor.moveToFirst()) {
			db.execSQL("insert into table_light(mac, name, password, icon, "
					+ "color, bright, induction, x, y) values" + "(?,?,?,?,?,?,?,?,?)", new Object[] { mac, name,
					"000000", "0", 0, 0, 0, 0, 0 });
		} else {
			Log.e(tag, mac + " is exist");
		}

		cursor.close();
	}

	public void deleteLight(String mac) {
		Cursor cursor = db.rawQuery("select mac from table_light where mac = ?", new String[] { String.valueOf(mac) });
		if (cursor.moveToFirst()) {
			// Removing the relation rows as well keeps a deleted light out of every group's MAC
			// list.
			db.execSQL("delete from table_light where mac = ?", new Object[] { String.valueOf(mac) });
			// 删除关系！
			db.execSQL("delete from table_relation where mac = ?", new Object[] { String.valueOf(mac) });
		} else
			Log.e(tag, "mac:" + mac + " is not exist");

		cursor.close();
	}


	/*
	 * 灯的图标更改
	 */
	public void setLightIcon(String mac, String icon) {
		Cursor cursor = db.rawQuery("select mac from table_light where mac = ?", new String[] { String.valueOf(mac) });

		if (cursor.moveToFirst())
			db.execSQL("update table_light set icon = ? where mac = ?", new Object[] { String.valueOf(icon), String.valueOf(mac) });
		else
			Log.e(tag, "mac:" + mac + " is not exist");

		cursor.close();
	}
	
	/*
	 * 灯名更改
	 */
	public void setLightName(String mac, String name) {
		Cursor cursor = db.rawQuery("select mac from table_light where mac = ?", new String[] { String.valueOf(mac) });

		if (cursor.moveToFirst())
			db.execSQL("update table_light set name = ? where mac = ?", new Object[] { String.valueOf(name), String.valueOf(mac) });
		else
			Log.e(tag, "mac:" + mac + " is not exist");

		cursor.close();
	}

	/*
	 * 灯色温更改
	 */
	public void setColorTemp(String mac, int temp) {
		// The accepted range is 0 to 20 inclusive: 20 is stored, while 21 or -1 returns before any
		// query.
		if(temp < 0 || temp > 20) {
			Log.e(tag, "setColorTemp() - 超出范围的色温：" + temp);
			return;
		}
		Cursor cursor = db.rawQuery("select mac from table_light where mac = ?", new String[] { String.valueOf(mac) });

		if (cursor.moveToFirst())
			db.execSQL("update table_light set colortemp = " + temp + " where mac = ?", new Object[] { String.valueOf(mac) });
		else
			Log.e(tag, mac + " is not exist");

		cursor.close();
	}

	/*
	 * 时钟开关状态
	 */
	public void setClockState(String mac, int switcher) {
		Cursor cursor = db.rawQuery("select * from table_light where mac = ?", new String[] { String.valueOf(mac) });
		if(cursor.moveToFirst()) {
			// switcher is written as given, with no range check, into enableclock, which
			// getClockState reads back.
			db.execSQL("update table_light set enableclock = " + switcher + " where mac = ?", new Object[] { String.valueOf(mac) });
		} else
			Log.e(tag, "updateColokState() - " + mac + " is not exist");
		
		cursor.close();
	}
	public int getClockState(String mac) {
		// 0 is returned for an unknown MAC, so an unknown MAC and a stored 0 look the same to
		// callers.
		int state = 0x00;
		Cursor cursor = db.rawQuery("select * from table_light where mac = ?", new String[] { String.valueOf(mac) });
		if(cursor.moveToFirst()) {
			state = cursor.getInt(cursor.getColumnIndex("enableclock"));
		} else
			Log.e(tag, "updateColokState() - " + mac + " is not exist");
		
		cursor.close();
		return state;
	}
	
	/*
	 * 情景开关状态
	 */
	public void setSceneState(String mac, int switcher) {
		Cursor cursor = db.rawQuery("select * from table_light where mac = ?", new String[] { String.valueOf(mac) });
		if(cursor.moveToFirst()) {
			// Stores the value that getAllLights and getLight turn into enableScene, where any
			// nonzero value means true.
			db.execSQL("update table_light set enablescene = " + switcher + " where mac = ?", new Object[] { String.valueOf(mac) });
		} else
			Log.e(tag, "updateSceneState() - " + mac + " is not exist");
		
		cursor.close();
	}

	/*
	 * 是否是感应灯
	 */
	public boolean isInduction(String mac) {
		boolean result = false;
		Cursor cursor = db.rawQuery("select induction from table_light where mac = ?", new String[] { String.valueOf(mac) });

		if (cursor.moveToFirst()) {
			int induction = cursor.getInt(cursor.getColumnIndex("induction"));
			// Only a stored value of exactly 1 gives true; 0, 2 or a missing row all give false.
			if (induction == 1)
				result = true;
		} else
			Log.e(tag, "mac:" + mac + " is not exist");

		cursor.close();
		return result;
	}

	/*
	 * 修改感应开关
	 */
	public void setInduction(String mac, int induction) {
		Cursor cursor = db.rawQuery("select mac from table_light where mac = ?", new String[] { String.valueOf(mac) });

		// induction is written as given, so any int can be stored, not only 0 or 1.
		if (cursor.moveToFirst())
			db.execSQL("update table_light set induction = " + induction + " where mac = ?", new Object[] { String.valueOf(mac) });
		else
			Log.e(tag, "mac:" + mac + " is not exist");

		cursor.close();
	}

	/*
	 * 密码更改
	 */
	public void setPassword(String mac, String pwd) {
		Cursor cursor = db.rawQuery("select mac from table_light where mac = ?", new String[] { String.valueOf(mac) });

		if (cursor.moveToFirst()) {
			db.execSQL("update table_light set password = ? where mac = ?", new Object[] { String.valueOf(pwd), String.valueOf(mac) });
		} else
			Log.e(tag, "mac:" + mac + " is not exist");

		cursor.close();

	}

	/*
	 * 密码读取
	 */
	public String getPassword(String mac) {
		// Stays null when the MAC has no row, so callers must check the result before using it.
		String res = null;
		Cursor cursor = db.rawQuery("select password from table_light where mac = ?", new String[] { String.valueOf(mac) });

		if (cursor.moveToFirst())
			res = cursor.getString(cursor.getColumnIndex("password"));
		else
			Log.e(tag, "mac:" + mac + " is not exist");

		cursor.close();
		return res;

	}

	/**====================================================================================**/
	/*                                    table_light                                        */
	/**====================================================================================**/
	
	/*
	 * 获取所有灯
	 */
	public List<LightEntity> getAllLights() {
		List<LightEntity> lights = new ArrayList<LightEntity>();
		// Rows are mapped field by field; induction and enablescene become booleans by testing for
		// nonzero.
		Cursor cursor = db.rawQuery("select * from table_light", null);
		while (cursor.moveToNext()) {
			LightEntity device = new LightEntity();
			device.setMacAddress(cursor.getString(cursor.getColumnIndex("mac")));
			device.setName(cursor.getString(cursor.getColumnIndex("name")));
			device.setPassword(cursor.getString(cursor.getColumnIndex("password")));
			device.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			device.setColor(cursor.getInt(cursor.getColumnIndex("color")));
			device.setBrightness(cursor.getInt(cursor.getColumnIndex("bright")));
			device.setInduction(cursor.getInt(cursor.getColumnIndex("induction")) != 0);
			
			device.setX(cursor.getFloat(cursor.getColumnIndex("x")));
			device.setY(cursor.getFloat(cursor.getColumnIndex("y")));
			
			device.setColorTemp(cursor.getInt(cursor.getColumnIndex("colortemp")));
			device.setEnableScene(cursor.getFloat(cursor.getColumnIndex("enablescene")) != 0);
			lights.add(device);
		}
		cursor.close();
		return lights;
	}

	public LightEntity getLight(String mac) {
		// An entity is returned even for an unknown MAC; its fields then keep their defaults and
		// the MAC stays unset, since setMacAddress runs only on a match.
		LightEntity device = new LightEntity();

		Cursor cursor = db.rawQuery("select * from table_light where mac = ?", new String[] { String.valueOf(mac) });
		if (cursor.moveToFirst()) {
			device.setMacAddress(mac);
			device.setName(cursor.getString(cursor.getColumnIndex("name")));
			device.setPassword(cursor.getString(cursor.getColumnIndex("password")));
			device.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			device.setColor(cursor.getInt(cursor.getColumnIndex("color")));
			device.setBrightness(cursor.getInt(cursor.getColumnIndex("bright")));
			device.setInduction(cursor.getInt(cursor.getColumnIndex("induction")) != 0);
			device.setX(cursor.getFloat(cursor.getColumnIndex("x")));
			device.setY(cursor.getFloat(cursor.getColumnIndex("y")));
			
			device.setColorTemp(cursor.getInt(cursor.getColumnIndex("colortemp")));
			device.setEnableScene(cursor.getFloat(cursor.getColumnIndex("enablescene")) != 0);
		} else
			Log.e(tag, "mac:" + mac + " is not exist");

		cursor.close();
		return device;
	}

	/*
	 * 关闭数据库
	 */
	public void close() {
		// After this call, the other methods of this LightDao act on a closed database.
		db.close();
	}

}
