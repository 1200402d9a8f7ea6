/*
 * Stores alarm-clock rows in table_clock through a writable SQLite handle opened in the
 * constructor, which stays open until close() is called. Clocks are addressed by _id and grouped
 * by mac; insertClock refuses a fifth clock for a mac, and getFreeNumbers reports which clock
 * numbers 1 to 4 are still unused. The three readers (getAllClocks, getLastClock, getClocksByMac)
 * fill each ClockEntity from the clock row, add scene details from table_scene matched on
 * scene_id_primary, and add a light name from table_light matched on mac, running two extra
 * queries per clock. deleteClock returns the number it freed so it can be handed out again.
 */
package com.telvitor.ble_light_mn.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telvitor.ble_light_mn.entity.ClockEntity;

import java.util.ArrayList;
import java.util.List;

public class ClockDao {
	/**
	 * Used only as the log tag.
	 */
	private final String dbName = "ClockDB";
	
	private SQLiteDatabase db;
	private DatabaseHelper helper;
	
	public ClockDao(Context context){
		helper = new DatabaseHelper(context);
		// Every method goes through this single handle; each ClockDao gets it from its own
		// DatabaseHelper, so each instance needs its own close().
		db = helper.getWritableDatabase();
	}
	
	//获取指定_id 闹钟的编号，不存在返回-1
	public int getClockNumber(int _id)
	{
		int number = -1;
		
		// _id is an int, so concatenating it into the SQL always yields a plain numeric literal.
		Cursor rawCursor = db.rawQuery("select * from table_clock where _id = "+_id, null);
		
		if ( rawCursor.moveToNext() ){


			String mac = rawCursor.getString(rawCursor.getColumnIndex("mac"));

			number = rawCursor.getInt(rawCursor.getColumnIndex("number"));
								
			// Logs the row's mac and number at error level as a trace; only number is returned.
			Log.e(dbName, mac+" 闹钟"+number);
			rawCursor.close();
			
		}else{
			rawCursor.close();
			
			return number;
		}
		
		
		return number;
	}
	
	/**
	 * Returns 0 when the row existed and was updated, -1 when _id is absent; mac and bright are bound,
	 * the int fields are concatenated.
	 */
	public int updateClock(int _id, String mac, int mode_switch, int scene_id_primary, int start_hour, int start_minute, int stop_hour, int stop_minute, int stop_switch,
			int monday, int tuesday, int wednesday, int thursday, int friday, int saturday, int sunday, int bright){
		
		int reid = 0;
		
		// This query is only an existence check: the row's contents are never read, and the cursor
		// just decides between running the update and returning -1.
		Cursor  rawCursor = db.rawQuery( "select * from table_clock where _id = "+_id+" order by _id asc", null );
		
		//更新语句
		if ( rawCursor.moveToFirst() ){
			
			// Integer columns are concatenated as literals, except scene_id_primary, which is
			// written quoted as text (5 becomes '5'); the two ? placeholders take mac and then
			// bright, in that order.
			String sql = "update table_clock set mac = ?, "
						+ "switch = " + mode_switch + ","
						+ "scene_id_primary = '" + scene_id_primary + "', "
						+ "start_hour = "+start_hour + ", "
						+ "start_minute = "+start_minute + ", "
						+ "stop_hour = "+stop_hour + ", "
						+ "stop_minute = "+ stop_minute + ", "
						+ "stop_switch = "+stop_switch  + ", "		
						+ "monday = "+ monday + ", "
						+ "tuesday ="+tuesday  + ", "
						+ "wednesday = "+wednesday + ", "
						+ "thursday = "+thursday + ", "
						+ "friday = "+friday + ", "		
						+ "saturday = "+ saturday + ", "
						+ "sunday = "+ sunday + ", "
						+ "bright = ?"
						
						+ " where _id = "+_id;
						
			// String.valueOf turns a null mac into the text "null" rather than SQL NULL.
			db.execSQL(sql, new Object[]{String.valueOf(mac), bright});
			rawCursor.close();
		}else{
			reid = -1;
			Log.e(dbName, _id+":_id不存在");
			rawCursor.close();

		}	
		
		return reid;
	}
	//得到相同mac 下的 闹钟个数
	public int countClocksForMac(String mac){
		int count = 0;
		
		// count(mac) without GROUP BY always yields exactly one row, so an unknown mac gives 0
		// rather than an empty cursor.
		Cursor rawCursor = db.rawQuery("select count(mac) from table_clock where mac = ?", new String[]{String.valueOf(mac)});
		
		if (rawCursor.moveToFirst()){
			
			count = rawCursor.getInt(0);
			rawCursor.close();			
			Log.e(dbName, mac+"下闹钟个数："+count);
		}
		else{
			
			rawCursor.close();
		}
		
		return count;
	}
	
	//添加闹钟，成功返回0,失败返回-1
	public int insertClock( 
			String mac, int mode_switch, int scene_id_primary, int start_hour, int start_minute, int stop_hour, int stop_minute, int stop_switch,
			int monday, int tuesday, int wednesday, int thursday, int friday, int saturday, int sunday, int number, int bright){
		
		int reid = 0;
		
		//先判断该mac下是否有4个闹钟，有则返回-1，无则继续
		Cursor rawCursor = db.rawQuery("select count(mac) from table_clock where mac = ?", new String[]{String.valueOf(mac)});
		
		if (rawCursor.moveToFirst()){
			// Example: with three clocks already stored for the mac, the count is 3, so the insert
			// runs and 0 is returned; the next call sees 4 and returns -1 without writing
			// anything. number is stored exactly as passed, which is why getFreeNumbers exists to
			// supply an unused one.
			if( rawCursor.getInt(0)>=4){
				Log.e(dbName, "该mac 已有四个闹钟");
				rawCursor.close();
				
				return -1;
			}
			else
			{
				// 17 placeholders match the 17 listed columns in order.
				db.execSQL( "insert into table_clock(mac, switch, scene_id_primary, start_hour, start_minute, stop_hour, stop_minute, stop_switch, monday, tuesday, wednesday, thursday, friday, saturday, sunday, number, bright) " +
						
						"values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{mac, mode_switch, scene_id_primary,start_hour,start_minute,stop_hour,stop_minute,stop_switch,
						monday, tuesday, wednesday , thursday , friday,saturday , sunday,number,bright});	
				 rawCursor.close();
			}
		}else
		{
			reid = -1;
			rawCursor.close();
		}	
		
		return reid;
	}
	
	/**
	 * Builds one ClockEntity per table_clock row in query order; an empty table gives an empty
	 * list. When the scene or light lookup finds nothing, those entity fields are left unset
	 * rather than causing a failure.
	 */
	public List getAllClocks(){
		List clockList = new ArrayList();
		
		Cursor rawCursor = db.rawQuery("select * from table_clock", null);
		
		while ( rawCursor.moveToNext() ){
			
			Cursor rawTmpCursor = db.rawQuery("select * from table_scene where _id = "+rawCursor.getInt(rawCursor.getColumnIndex("scene_id_primary")), null);
			
			Cursor rawLightCursor = db.rawQuery("select * from table_light where mac = ?", new String[]{String.valueOf(rawCursor.getString(rawCursor.getColumnIndex("mac")))});
			
			ClockEntity entity = new ClockEntity();
			
			//闹钟设置
			entity.setClockId( rawCursor.getInt(rawCursor.getColumnIndex("_id")) );			//闹钟id
			entity.setAddress( rawCursor.getString(rawCursor.getColumnIndex("mac")) );
			entity.setAlarmOn( rawCursor.getInt(rawCursor.getColumnIndex("switch")) );		//闹钟开关
			entity.setStartHour( rawCursor.getInt(rawCursor.getColumnIndex("start_hour")) );
			entity.setStartMinute( rawCursor.getInt(rawCursor.getColumnIndex("start_minute")) );	//初始开关灯时间
			entity.setStopHour( rawCursor.getInt(rawCursor.getColumnIndex("stop_hour")) );	//结束开关灯时间
			entity.setStopMinute( rawCursor.getInt(rawCursor.getColumnIndex("stop_minute")) );
			entity.setStopTimeSwitch( rawCursor.getInt(rawCursor.getColumnIndex("stop_switch")) );	//结束模式
			entity.setWeekDay1( rawCursor.getInt(rawCursor.getColumnIndex("monday")) );
			entity.setWeekDay2( rawCursor.getInt(rawCursor.getColumnIndex("tuesday")) );
			entity.setWeekDay3( rawCursor.getInt(rawCursor.getColumnIndex("wednesday")) );
			entity.setWeekDay4( rawCursor.getInt(rawCursor.getColumnIndex("thursday")) );
			entity.setWeekDay5( rawCursor.getInt(rawCursor.getColumnIndex("friday")) );
			entity.setWeekDay6( rawCursor.getInt(rawCursor.getColumnIndex("saturday")) );
			entity.setWeekDay7( rawCursor.getInt(rawCursor.getColumnIndex("sunday")) );
			// The clock number goes into the state field; of the three readers, only this one sets
			// it.
			entity.setState( rawCursor.getInt(rawCursor.getColumnIndex("number")) );
			entity.setBrightness( rawCursor.getInt(rawCursor.getColumnIndex("bright")) );
			
			//闹钟场景
			if ( rawTmpCursor.moveToFirst() ){
				entity.setSceneName( rawTmpCursor.getString(rawTmpCursor.getColumnIndex("scene_name")) );
				entity.setSceneIcon( rawTmpCursor.getString(rawTmpCursor.getColumnIndex("icon")) );
				entity.setSceneId( rawTmpCursor.getInt(rawTmpCursor.getColumnIndex("_id")) );
				entity.setSceneType( rawTmpCursor.getInt(rawTmpCursor.getColumnIndex("scene_id")) );
				entity.setSceneColor( rawTmpCursor.getInt(rawTmpCursor.getColumnIndex("color")) );
			}
			//闹钟针对的灯
			if( rawLightCursor.moveToFirst()){
				entity.setLightName( rawLightCursor.getString( rawLightCursor.getColumnIndex("name") ));
			}
			
			clockList.add(entity);
			
			// Both lookup cursors are closed on every iteration so open cursors do not pile up
			// while the outer cursor walks the table.
			rawTmpCursor.close();
			rawLightCursor.close();
		}
		
		rawCursor.close();
		
		return clockList;
	}
	
	//删除指定_id 的闹钟，返回其编号，不存在返回-1
	public int deleteClock(int _id){
		int el = -1;
		
		Cursor rawCursor = db.rawQuery("select * from table_clock where _id = "+_id, null);
		
		if ( rawCursor.moveToFirst() ){
			
	
			// number has to be read before the delete because the row is gone afterwards; e.g.
			// deleting a clock numbered 3 returns 3, and getFreeNumbers then lists 3 again for
			// that mac.
			el = rawCursor.getInt(rawCursor.getColumnIndex("number"));
			
			String sql = "delete from table_clock where _id = " + _id;
			db.execSQL(sql);
			rawCursor.close();

		}else{
			Log.e(dbName, _id+":_id不存在");
			rawCursor.close();
			
			return el;
		}
		
		return el;
	}
	
	//得到最近存储的闹钟
	public ClockEntity getLastClock()
	{
		// Returned as-is when the table is empty, so callers always get a non-null entity, blank
		// when no clock exists.
		ClockEntity entity = new ClockEntity();
		Cursor  rawCursor = db.rawQuery( "select * from table_clock order by _id asc", null );
		
		// Sorting by _id ascending and moving to the last row picks the clock with the largest
		// _id.
		if ( rawCursor.moveToLast() ){
			Cursor rawTmpCursor = db.rawQuery("select * from table_scene where _id = "+rawCursor.getInt(rawCursor.getColumnIndex("scene_id_primary")), null);
			
			Cursor rawLightCursor = db.rawQuery("select * from table_light where mac = ?", new String[]{String.valueOf(rawCursor.getString(rawCursor.getColumnIndex("mac")))});
			
			//闹钟设置
			entity.setClockId( rawCursor.getInt(rawCursor.getColumnIndex("_id")) );			//闹钟id
			entity.setAddress( rawCursor.getString(rawCursor.getColumnIndex("mac")) );
			entity.setAlarmOn( rawCursor.getInt(rawCursor.getColumnIndex("switch")) );		//闹钟开关
			entity.setStartHour( rawCursor.getInt(rawCursor.getColumnIndex("start_hour")) );
			entity.setStartMinute( rawCursor.getInt(rawCursor.getColumnIndex("start_minute")) );	//初始开关灯时间
			entity.setStopHour( rawCursor.getInt(rawCursor.getColumnIndex("stop_hour")) );	//结束开关灯时间
			entity.setStopMinute( rawCursor.getInt(rawCursor.getColumnIndex("stop_minute")) );
			entity.setStopTimeSwitch( rawCursor.getInt(rawCursor.getColumnIndex("stop_switch")) );	//结束模式
			entity.setWeekDay1( rawCursor.getInt(rawCursor.getColumnIndex("monday")) );
			entity.setWeekDay2( rawCursor.getInt(rawCursor.getColumnIndex("tuesday")) );
			entity.setWeekDay3( rawCursor.getInt(rawCursor.getColumnIndex("wednesday")) );
			entity.setWeekDay4( rawCursor.getInt(rawCursor.getColumnIndex("thursday")) );
			entity.setWeekDay5( rawCursor.getInt(rawCursor.getColumnIndex("friday")) );
			entity.setWeekDay6( rawCursor.getInt(rawCursor.getColumnIndex("saturday")) );
			entity.setWeekDay7( rawCursor.getInt(rawCursor.getColumnIndex("sunday")) );
			entity.setBrightness( rawCursor.getInt(rawCursor.getColumnIndex("bright")) );
			
			//闹钟场景
			if ( rawTmpCursor.moveToFirst() ){
				entity.setSceneName( rawTmpCursor.getString(rawTmpCursor.getColumnIndex("scene_name")) );
				entity.setSceneIcon( rawTmpCursor.getString(rawTmpCursor.getColumnIndex("icon")) );
				entity.setSceneId( rawTmpCursor.getInt(rawTmpCursor.getColumnIndex("_id")) );
				entity.setSceneType( rawTmpCursor.getInt(rawTmpCursor.getColumnIndex("scene_id")) );
				entity.setSceneColor( rawTmpCursor.getInt(rawTmpCursor.getColumnIndex("color")) );
			}
			//闹钟针对的灯
			if( rawLightCursor.moveToFirst()){
				entity.setLightName( rawLightCursor.getString( rawLightCursor.getColumnIndex("name") ));
			}
			

			rawTmpCursor.close();
			rawLightCursor.close();
		}
		
		
		rawCursor.close();
		
		return entity;
	}
	
	//返回该mac下尚未使用的闹钟编号(1-4)
	public List getFreeNumbers(String mac){
		
		List emptyList = new ArrayList();
		List<Integer> exist = new ArrayList<Integer>();
		
		Cursor rawCursor = db.rawQuery("select number from table_clock where mac = ?", new String[]{String.valueOf(mac)});
		
		// Duplicates do no harm here, since exist is only used for contains checks.
		while( rawCursor.moveToNext()){
			exist.add(rawCursor.getInt(rawCursor.getColumnIndex("number")));
		}
		
		rawCursor.close();
		
		// Reports each of 1 to 4 not found: stored numbers 1 and 3 give [2, 4], and no clocks give
		// [1, 2, 3, 4]; stored values outside 1 to 4 do not affect the result.
		for (int i=1; i<5; i++){
			if( !exist.contains(i)){
				emptyList.add(i);
			}
		}
		
		return emptyList;
	}
	
	/**
	 * Same row-to-entity mapping as getAllClocks, limited to one mac and without the number/state
	 * field; the light lookup uses the row's mac, which equals the argument.
	 */
	public List getClocksByMac(String mac){

		List clockList = new ArrayList();
		
		Cursor rawCursor = db.rawQuery("select * from table_clock where mac = ?", new String[]{String.valueOf(mac)});
		
		while ( rawCursor.moveToNext() ){
			
			ClockEntity entity = new ClockEntity();
			
			Cursor rawTmpCursor = db.rawQuery("select * from table_scene where _id = "+rawCursor.getInt(rawCursor.getColumnIndex("scene_id_primary")), null);
			
			Cursor rawLightCursor = db.rawQuery("select * from table_light where mac = ?", new String[]{String.valueOf(rawCursor.getString(rawCursor.getColumnIndex("mac")))});
			
			//闹钟设置
			entity.setClockId( rawCursor.getInt(rawCursor.getColumnIndex("_id")) );			//闹钟id
			entity.setAddress( rawCursor.getString(rawCursor.getColumnIndex("mac")) );
			entity.setAlarmOn( rawCursor.getInt(rawCursor.getColumnIndex("switch")) );		//闹钟开关
			entity.setStartHour( rawCursor.getInt(rawCursor.getColumnIndex("start_hour")) );
			entity.setStartMinute( rawCursor.getInt(rawCursor.getColumnIndex("start_minute")) );	//初始开关灯时间
			entity.setStopHour( rawCursor.getInt(rawCursor.getColumnIndex("stop_hour")) );	//结束开关灯时间
			entity.setStopMinute( rawCursor.getInt(rawCursor.getColumnIndex("stop_minute")) );
			entity.setStopTimeSwitch( rawCursor.getInt(rawCursor.getColumnIndex("stop_switch")) );	//结束模式
			entity.setWeekDay1( rawCursor.getInt(rawCursor.getColumnIndex("monday")) );
			entity.setWeekDay2( rawCursor.getInt(rawCursor.getColumnIndex("tuesday")) );
			entity.setWeekDay3( rawCursor.getInt(rawCursor.getColumnIndex("wednesday")) );
			entity.setWeekDay4( rawCursor.getInt(rawCursor.getColumnIndex("thursday")) );
			entity.setWeekDay5( rawCursor.getInt(rawCursor.getColumnIndex("friday")) );
			entity.setWeekDay6( rawCursor.getInt(rawCursor.getColumnIndex("saturday")) );
			entity.setWeekDay7( rawCursor.getInt(rawCursor.getColumnIndex("sunday")) );
			entity.setBrightness( rawCursor.getInt(rawCursor.getColumnIndex("bright")) );
			
			//闹钟场景
			if ( rawTmpCursor.moveToFirst() ){
				entity.setSceneName( rawTmpCursor.getString(rawTmpCursor.getColumnIndex("scene_name")) );
				entity.setSceneIcon( rawTmpCursor.getString(rawTmpCursor.getColumnIndex("icon")) );
				entity.setSceneId( rawTmpCursor.getInt(rawTmpCursor.getColumnIndex("_id")) );
				entity.setSceneType( rawTmpCursor.getInt(rawTmpCursor.getColumnIndex("scene_id")) );
				entity.setSceneColor( rawTmpCursor.getInt(rawTmpCursor.getColumnIndex("color")) );
			}
			//闹钟针对的灯
			if( rawLightCursor.moveToFirst()){
				entity.setLightName( rawLightCursor.getString( rawLightCursor.getColumnIndex("name") ));
			}
			rawTmpCursor.close();
			rawLightCursor.close();
			
			clockList.add(entity);
		}
		
		rawCursor.close();
		
		return clockList;
	}
	/**
	 * Must be the last call on this instance, since every method uses this handle.
	 */
	public void close(){
		db.close();
	}

	public void deleteClocksByMac(String mac) {
		Cursor rawCursor = db.rawQuery("select * from table_clock where mac = ?", new String[]{String.valueOf(mac)});
		
		// Removes every clock for the mac in one statement; an unknown mac deletes nothing and
		// raises no error.
		db.execSQL("delete from table_clock where mac = ?", new Object[]{String.valueOf(mac)});
		rawCursor.close();
	}
}
