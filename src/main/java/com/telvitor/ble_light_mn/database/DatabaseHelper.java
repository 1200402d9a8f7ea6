package com.telvitor.ble_light_mn.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.telvitor.ble_light_mn.config.SceneConfig;

/**
 * Single SQLite file shared by every DAO; each DAO makes its own helper and holds its own writable
 * connection to it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	Context context;

	public DatabaseHelper(Context context) {
		// Version 2. Raising it runs onUpgrade, which drops every table and so erases all stored
		// data.
		super(context, "ble_light_mn.db", null, 2);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		/* light 灯表 */
		String sql = "CREATE table IF NOT EXISTS table_light"
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + // 自增id
				"mac TEXT, " + // mac地址
				"name TEXT, " + // 设备名字
				"password TEXT, " + // 密码
				"icon TEXT, " + // 图标
				"color INTEGER, " + // 灯的颜色
				"bright INTEGER, " + // 灯的亮度
				"induction INTEGER, " + // 灯的感应开关
				"x Real, " +// 灯X坐标
				"y Real, " + // 灯Y坐标
				"colortemp INTEGER, " + // 灯的色温
				"enableclock INTEGER, " + // 打开时钟
				"enablescene INTEGER, " + // 打开情景
				"UNIQUE(mac))";

		db.execSQL(sql);

		/* group 群组表 */
		sql = "CREATE table IF NOT EXISTS table_group"
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"group_name TEXT, " + // 群组名字
				"icon TEXT, " + // 群组图标
				"color INTEGER, " + // 群组灯的颜色
				"bright INTEGER, " + // 群组灯的亮度
				"induction INTEGER, " + // 群组灯的感应开关
				"x Real, " + // 群组灯X坐标
				"y Real, " + // 群组灯Y坐标
				"UNIQUE(group_name))";

		db.execSQL(sql);

		/* relation 灯和群组对应表 */
		sql = "CREATE table IF NOT EXISTS table_relation"
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"mac TEXT, " + // 灯mac地址
				"group_name TEXT)"; // 群组名字

		db.execSQL(sql);

		/* scene 情景表 */
		sql = "CREATE table IF NOT EXISTS table_scene"
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"scene_name TEXT, " + // 情景名字
				"scene_id INTEGER, " + // 情景ID
				"icon TEXT, " + // 情景图标
				"color INTEGER, " + // 情景灯的颜色
				"bright INTEGER)"; // 情景灯的亮度

		db.execSQL(sql);

		/* clock 时钟表 */
		sql = "CREATE table IF NOT EXISTS table_clock"
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				"mac TEXT, " + // 灯mac
				"switch INTEGER, " + // 时钟开关
				"start_hour INTEGER, " + // 开始时间的时
				"start_minute INTEGER, " + // 开始时间的分
				"stop_hour INTEGER, " + // 停止时间的时
				"stop_minute INTEGER, " + // 停止时间的分
				"stop_switch INTEGER, " + // 停止时的开关
				"scene_id_primary Integer, " + // 开始情景
				"monday INTEGER, " + // 周一
				"tuesday INTEGER, " + // 周二
				"wednesday INTEGER, " + // 周三
				"thursday INTEGER, " + // 周四
				"friday INTEGER, " + // 周五
				"saturday INTEGER, " + // 周六
				"sunday INTEGER, " + // 周日
				"number INTEGER, " +
				"bright INTEGER)"; // 灯的亮度
		db.execSQL(sql);

		/* connect 最后连接 */
		sql = "CREATE table IF NOT EXISTS table_connect"
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				"mac TEXT)";
		db.execSQL(sql);

		/* 插入默认情景 */
		for (int i = 0; i < SceneConfig.SCENE_IDS.length; i++) {
			// Seeds one row per configured scene id, using the id as text for both name and icon.
			// Since onUpgrade calls onCreate, the default scenes come back after every version
			// change.
			db.execSQL("insert into table_scene(scene_name, icon, scene_id, " +
					"color, bright) values(?,?,?,?,?)", 
					new Object[]{""+SceneConfig.SCENE_IDS[i], ""+SceneConfig.SCENE_IDS[i],SceneConfig.SCENE_IDS[i],0,0});
		}

		/* music 表 */
		sql = "CREATE TABLE IF NOT EXISTS table_music"
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				"audio_id INTEGER, " + // 音乐的id
				"title TEXT, " + // 音乐的标题
				"artist TEXT, " + // 音乐演唱者
				"data TEXT, " + // 音乐的路径
				"duration INTEGER, " + // 时长
				"dummy INTEGER)"; // 冗余

		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Every table is dropped and rebuilt, whatever oldVersion and newVersion are, so no user
		// data survives an upgrade.
		Log.e(getDatabaseName(), "onUpgrade()");

		// 把数据库表清空！
		db.execSQL("DROP table IF EXISTS table_light");
		// IF EXISTS lets an older database that lacks a table upgrade too.
		db.execSQL("DROP table IF EXISTS table_group");
		db.execSQL("DROP table IF EXISTS table_relation");
		db.execSQL("DROP table IF EXISTS table_scene");
		db.execSQL("DROP table IF EXISTS table_clock");
		db.execSQL("DROP table IF EXISTS table_connect");
		db.execSQL("DROP table IF EXISTS table_music");

		/* load onCreate() */
		onCreate(db);
	}

}
