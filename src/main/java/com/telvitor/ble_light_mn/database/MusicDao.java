/*
 * Keeps a list of audio entries in table_music keyed by audio_id and checks them against the file
 * system when they are read. getAllMusic returns only entries whose file path still exists and
 * deletes the rows of the others, so the table shrinks as files disappear.
 */
package com.telvitor.ble_light_mn.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.telvitor.ble_light_mn.entity.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 音乐数据库操作类
 */
public class MusicDao {

	private final String tag = "MusicDB";
	private DatabaseHelper helper;
	private SQLiteDatabase db;

	public MusicDao(Context context) {
		helper = new DatabaseHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * 获取所有的音乐
	 */
	public List<Music> getAllMusic() {
		List<Music> musics = new ArrayList<Music>();
		Cursor cursor = db.rawQuery("select * from table_music", null);
		while (cursor.moveToNext()) {
			Music m = new Music();
			// The Music field _id holds audio_id, not the table's own _id, and deleteMusic and
			// addMusic match on that value.
			m._id = (cursor.getInt(cursor.getColumnIndex("audio_id")));
			m.title = (cursor.getString(cursor.getColumnIndex("title")));
			m.artist = (cursor.getString(cursor.getColumnIndex("artist")));
			m.data = (cursor.getString(cursor.getColumnIndex("data")));
			m.duration = (cursor.getInt(cursor.getColumnIndex("duration")));
			m.dummy = (cursor.getInt(cursor.getColumnIndex("dummy")));
			
			/* 判断文件是否存在 */
			File file = new File(m.data);
			
			if (file.exists()) {
				try {
					musics.add(m);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				deleteMusic(m._id);// 音乐文件被删除时！同时删除相应的数据库数据！
			}
		}
		cursor.close();
		return musics;
	}

	/**
	 * 删除一首音乐
	 * 
	 * @param audio_id
	 *            - 音乐id
	 */
	public void deleteMusic(int audio_id) {
		db.execSQL("delete from table_music where audio_id = " + audio_id);
	}

	/**
	 * 添加一首音乐
	 */
	public void addMusic(Music m) {
		// audio_id has no UNIQUE constraint, so this lookup alone keeps an audio_id from being
		// added twice.
		Cursor cursor = db.rawQuery("select audio_id from table_music where audio_id = " + m._id,
				null);
		if (!cursor.moveToFirst()) {
			db.execSQL(
					"insert into table_music(audio_id, title, " + "artist, data, duration, dummy) "
							+ "values (?,?,?,?,?,?)",
					new Object[] { m._id, m.title, m.artist, m.data, m.duration, m.dummy });
		} else
			Log.e(tag, "insertMusic() - Already exist!");

		cursor.close();

	}

	/*
	 * 关闭数据库
	 */
	public void close() {
		// Ends this MusicDao's use of its database handle.
		db.close();
	}

}
