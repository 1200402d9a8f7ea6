/*
 * Keeps light groups and group membership in the shared SQLite database. table_group holds one row
 * per group name, and table_relation links a group name to light MAC addresses. Membership rows
 * are keyed by the group's name rather than its _id, so deleteGroup and renameGroup also update
 * table_relation in the same call to keep the two tables in step. The constructor opens a writable
 * database through its own DatabaseHelper, and every method works on that handle until close().
 */
package com.telvitor.ble_light_mn.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telvitor.ble_light_mn.entity.GroupEntity;

import java.util.ArrayList;
import java.util.List;

public class GroupDao {
	
	private final String tag = "GroupDB";
	private DatabaseHelper helper;
	/**
	 * Opened once in the constructor and shared by every method until close().
	 */
	private SQLiteDatabase db;

	public GroupDao(Context context) {
		helper = new DatabaseHelper(context);
		db = helper.getWritableDatabase();
	}

	/**====================================================================================**/
	/*                                   table_group                                         */
	/**====================================================================================**/
	
	public boolean addGroup(String name) {
		// The name is looked up first because group_name is UNIQUE in table_group. A duplicate
		// returns false; otherwise the row is inserted with icon "0" and zero color, brightness
		// and induction, leaving x and y unset, and true is returned.
		Cursor cursor = db.rawQuery("select * from table_group where group_name = ?", new String[] { String.valueOf(name) });
		if (!cursor.moveToFirst()) {
			db.execSQL("insert into table_group(group_name, icon, color, " +
					"bright, induction) values(?,?,?,?,?)", 
					new Object[] {name, "0", 0, 0, 0});
		} else {
			Log.e(tag, name + "is exist");
			cursor.close();
			return false;
		}
		
		cursor.close();
		return true;
	}

	public List<String> getGroupNames() {
		List<String> names = new ArrayList<String>();
		Cursor cursor = db.rawQuery("select group_name from table_group", null);
		while (cursor.moveToNext()) {
			// Only group_name is selected, so each row adds one name; an empty table gives an
			// empty list.
			names.add(cursor.getString(cursor.getColumnIndex("group_name")));
		}
		cursor.close();
		return names;
	}

	public void updateGroupIcon(String name, String icon) {
		Cursor cursor = db.rawQuery("select * from table_group where group_name = ?", new String[] { String.valueOf(name) });

		// Without a matching row the update is skipped and only a log line is written.
		if(cursor.moveToFirst())
			db.execSQL("update table_group set icon = ? where group_name = ?", new Object[] { String.valueOf(icon), String.valueOf(name) });
		else
			Log.e(tag, name + " is not exist!");
		
		cursor.close();
	}

	public List<GroupEntity> getAllGroups() {
		List<GroupEntity> groups = new ArrayList<GroupEntity>();
		Cursor cursor = db.rawQuery("select * from table_group", null);
		while (cursor.moveToNext()) {
			GroupEntity g = new GroupEntity();
			// 根据列的值，从Cursor取出指定数据
			g.setGroupName(cursor.getString(cursor.getColumnIndex("group_name")));
			g.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			g.setColor(cursor.getInt(cursor.getColumnIndex("color")));
			g.setBrightness(cursor.getInt(cursor.getColumnIndex("bright")));
			// The row _id becomes the group id that deleteGroup later takes.
			g.setGroupId(cursor.getInt(cursor.getColumnIndex("_id")));
			g.setInduction(cursor.getInt(cursor.getColumnIndex("induction")));
			
			g.setX(cursor.getFloat(cursor.getColumnIndex("x")));
			g.setY(cursor.getFloat(cursor.getColumnIndex("y")));
			
			groups.add(g);
		}
		cursor.close();
		return groups;
	}
	
	public void deleteGroup(int id) {
		// 删除id对应的组
		Cursor cursor = db.rawQuery("select group_name from table_group where _id = " + id, null);
		
		// The name is read before deleting because table_relation stores members by group name,
		// not by id; an unknown id deletes nothing from either table.
		if (cursor.moveToFirst()) {
			db.execSQL("delete from table_group where _id = " + id);
			// 同时删除灯对应组的关系！
			db.execSQL("delete from table_relation where group_name = ?", new Object[] { String.valueOf(cursor.getString(cursor.getColumnIndex("group_name"))) });
		}
		
		cursor.close();
	}

	public GroupEntity getGroup(String name) {
		// A fresh entity is returned even when the name is missing, so callers get default field
		// values rather than null.
		GroupEntity g = new GroupEntity();

		Cursor cursor = db.rawQuery("select * from table_group where group_name = ?", new String[] { String.valueOf(name) });
		if (cursor.moveToFirst()) {
			g.setGroupId(cursor.getInt(cursor.getColumnIndex("_id")));
			g.setGroupName(cursor.getString(cursor.getColumnIndex("group_name")));
			g.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			g.setColor(cursor.getInt(cursor.getColumnIndex("color")));
			g.setBrightness(cursor.getInt(cursor.getColumnIndex("bright")));
			g.setInduction(cursor.getInt(cursor.getColumnIndex("induction")));
			
			g.setX(cursor.getFloat(cursor.getColumnIndex("x")));
			g.setY(cursor.getFloat(cursor.getColumnIndex("y")));
		} else {
			Log.e(tag, name + " is not exist!");
		}
		cursor.close();

		return g;
	}

	public boolean renameGroup(String oldName, String newName) {
		// The new name is checked first since group_name is UNIQUE; renaming "A" to an existing
		// "B" returns false before anything changes.
		Cursor cursor = db.rawQuery("select * from table_group where group_name = ?", new String[] { String.valueOf(newName) });
		// 已经存在！
		if (cursor.moveToFirst()) {
			Log.e(tag, newName + " IS EXIST!");
			cursor.close();
			return false;
		}
		
		cursor.close();
		
		cursor = db.rawQuery("select * from table_group where group_name = ?", new String[] { String.valueOf(oldName) });
		
		if (cursor.moveToFirst()) {
			// Renaming "A" to "B" also rewrites every table_relation row with group_name "A", so
			// the group keeps its lights.
			db.execSQL("update table_group set group_name = ? where group_name = ?", new Object[] { String.valueOf(newName), String.valueOf(oldName) });
			// 对table_relation里的mac对应的group_name也重命名！
			db.execSQL("update table_relation set group_name = ? where group_name = ?", new Object[] { String.valueOf(newName), String.valueOf(oldName) });
		} else {
			Log.e(tag, oldName + " is not exist!");
		}
		
		cursor.close();
		return true;
	}

	/**====================================================================================**/
	/*                                   table_relation                                         */
	/**====================================================================================**/
	
	public void addRelation(String name, String mac) {
		// table_relation has no UNIQUE constraint, so this lookup is what keeps a group and MAC
		// pair from being stored twice.
		Cursor cursor = db.rawQuery("select * from table_relation where group_name = ? and mac = ?", new String[] { String.valueOf(name), String.valueOf(mac) });
		
		if (!cursor.moveToFirst()) {
			db.execSQL("insert into table_relation(group_name, mac) " +
					"values(?,?)", new Object[]{name, mac});
		}
		
		cursor.close();
	}
	
	public void removeRelation(String name, String mac) {
		
		Cursor cursor = db.rawQuery("select * from table_relation where group_name = ? and mac = ?", new String[] { String.valueOf(name), String.valueOf(mac) });
		
		if (cursor.moveToFirst()) {
			// Only this one pair is removed; the light stays in any other group it belongs to.
			db.execSQL("delete from table_relation where group_name = ? and mac = ?", new Object[] { String.valueOf(name), String.valueOf(mac) });
		} else {
			Log.e(tag, mac + " is not exist!");
		}
		
		cursor.close();
	}
	
	public List<String> getGroupMacs(String group){
		List<String> macs = new ArrayList<String>();
		
		// Matches on the same name key that renameGroup rewrites, so the MAC list follows a
		// renamed group.
		Cursor cursor = db.rawQuery("select * from table_relation where group_name = ?", new String[] { String.valueOf(group) });
		
		while (cursor.moveToNext()) {
			macs.add(cursor.getString(cursor.getColumnIndex("mac")));
		}
		cursor.close();
		
		return macs;
	}

	/*
	 * 关闭数据库
	 */
	public void close() {
		// Closes this object's handle; later calls on this GroupDao would act on a closed
		// database.
		db.close();
	}

}
