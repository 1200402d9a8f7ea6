/*
 * Reads, adds and deletes scenes in table_scene, mapping each row into a DeviceEntity where
 * scene_name becomes the device key and scene_id the channel. When the database is created,
 * DatabaseHelper seeds one scene per SceneConfig.SCENE_IDS entry, using the id as both name and
 * icon. Add and delete identify a scene by scene_name, while getScene uses the row _id.
 */
package com.telvitor.ble_light_mn.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telvitor.ble_light_mn.entity.DeviceEntity;

import java.util.ArrayList;
import java.util.List;

public class SceneDao {

	private final String tag = "SceneDB";
	private DatabaseHelper helper;
	private SQLiteDatabase db;

	public SceneDao(Context context) {
		helper = new DatabaseHelper(context);
		db = helper.getWritableDatabase();
	}

	/**====================================================================================**/
	/*                                   table_scene                                         */
	/**====================================================================================**/
	
	public DeviceEntity getScene(int id) {
		// Stays null when no row has this _id, so callers must check the result.
		DeviceEntity t = null;

		// The parameter is compared with _id, not the scene_id column.
		Cursor cursor = db.rawQuery("select * from table_scene where _id = " + id, null);
		if (cursor.moveToFirst()) {
			t = new DeviceEntity();
			t.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			t.setDeviceKey(cursor.getString(cursor.getColumnIndex("scene_name")));
			t.setChannel(cursor.getInt(cursor.getColumnIndex("scene_id")));
			t.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			t.setColor(cursor.getInt(cursor.getColumnIndex("color")));
			t.setBrightness(cursor.getInt(cursor.getColumnIndex("bright")));
		} else {
			Log.e(tag, id + ": is not exist");
		}
		cursor.close();

		return t;
	}
	
	public List<DeviceEntity> getAllScenes() {
		List<DeviceEntity> scenes = new ArrayList<DeviceEntity>();
		
		// Sorting by scene_id ascending lists scenes by that number rather than by insertion
		// order; rows that share a scene_id have no set order among themselves.
		Cursor cursor = db.rawQuery("select * from table_scene order by scene_id asc", null);
		
		while (cursor.moveToNext()) {
			DeviceEntity scene = new DeviceEntity();
			scene.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			scene.setDeviceKey(cursor.getString(cursor.getColumnIndex("scene_name")));
			scene.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			scene.setChannel(cursor.getInt(cursor.getColumnIndex("scene_id")));
			scene.setColor(cursor.getInt(cursor.getColumnIndex("color")));
			scene.setBrightness(cursor.getInt(cursor.getColumnIndex("bright")));
			scenes.add(scene);
		}
		cursor.close();
		return scenes;
	}
	
	public void deleteScene(String name) {
		// Deletion is by name, so a seeded scene, whose name is its id as a string, can be removed
		// too.
		Cursor cursor = db.rawQuery("select * from table_scene where scene_name = ?", new String[] { String.valueOf(name) });
		
		if (cursor.moveToFirst())
			db.execSQL("delete from table_scene where scene_name = ?", new Object[] { String.valueOf(name) });
		else
			Log.e(tag, name + ": is not exist");
		
		cursor.close();
	}
	
	public boolean addScene(String name, String icon, int color, int bright) {
		// scene_name has no UNIQUE constraint, so this lookup is what rejects a duplicate name
		// with false; every scene added here is stored with scene_id 27.
		Cursor cursor = db.rawQuery("select * from table_scene where scene_name = ?", new String[] { String.valueOf(name) });
		if (!cursor.moveToFirst()) {
			db.execSQL("insert into table_scene(scene_name, icon, scene_id, color, bright)" +
					" values(?,?,?,?,?)", new Object[]{name, icon, 27, color, bright});
		} else {
			Log.e(tag, name + ": is exist");
			cursor.close();
			return false;
		}
		cursor.close();
		return true;
	}

	/*
	 * 关闭数据库
	 */
	public void close() {
		db.close();
	}

}
