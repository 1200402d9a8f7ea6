/*
 * Keeps the set of connected device macs in table_connect, capped at four entries in total,
 * through a writable SQLite handle opened per instance and released by close(). addConnectMac
 * checks the cap first, then looks for a duplicate, and only then inserts; listing and deletion
 * work on the same table.
 */
package com.telvitor.ble_light_mn.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ConnectDao {
	private final String dbName="ConnectDB";
	
	private SQLiteDatabase db;
	private DatabaseHelper helper;
	public ConnectDao( Context context ){
		helper = new DatabaseHelper(context);
		db = helper.getWritableDatabase();
	}
	
	//添加连接的mac：成功返回0，已存在返回1，已有4个返回2，失败返回-1
	public int addConnectMac( String mac){
		int reCode = 1;
		
		// The cap counts all rows regardless of mac and is checked before the duplicate test, so
		// adding a mac that is already stored while four exist returns 2, not 1.
		Cursor rawCursor = db.rawQuery("select count(mac) from table_connect ", null);
		if ( rawCursor.moveToFirst() ){
			if( rawCursor.getInt(0) >= 4 ){
				rawCursor.close();
				reCode = 2;		
			}
			else
			{
				Cursor rawCusor = db.rawQuery("select mac from table_connect where mac = ?", new String[]{String.valueOf(mac)});
				if( rawCusor.moveToFirst() ){
					rawCursor.close();
					rawCusor.close();
					reCode = 1;
				}
				else{
					String insertSql = "insert into table_connect(mac) values(?)";
					
					db.execSQL(insertSql, new Object[]{mac});
					rawCursor.close();
					rawCusor.close();
					reCode = 0;				
				}
			}
		}else{
			rawCursor.close();
			reCode = -1;
		}
		
		return reCode;
	}
	
	
	public List getAllMacs(){
		List macsList =new ArrayList();
		
		// Returns the macs in query order; an empty table gives an empty list.
		Cursor rawCursor = db.rawQuery("select * from table_connect", null);
		
		while ( rawCursor.moveToNext() ){
			String mac = rawCursor.getString( rawCursor.getColumnIndex("mac") );
			macsList.add(mac);
		}
		
		rawCursor.close();
		
		return macsList;
	}
	
	public void close(){
		db.close();
	}

	public void deleteConnectMac(String mac) {
		Cursor rawCursor = db.rawQuery("select * from table_connect where mac = ?", new String[]{String.valueOf(mac)});
		
		// An absent mac is only logged; nothing is deleted and nothing is thrown.
		if(rawCursor.moveToFirst())
		{
			db.execSQL("delete from table_connect where mac = ?", new Object[]{String.valueOf(mac)});
		}
		else
		{
			Log.e(dbName, mac+" is not exist!");
		}
		rawCursor.close();
	}
}
