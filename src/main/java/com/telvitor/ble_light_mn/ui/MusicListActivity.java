/*
 * Shows the saved play list and reports changes to the music page through local broadcasts.
 * onCreate connects the list, the edit switch and the back and add buttons to listener classes
 * that receive this activity. When the add screen returns RESULT_OK, onActivityResult copies the
 * songs from the database into the adapter, redraws the list and broadcasts ACTION_MUSIC_ADD.
 */
package com.telvitor.ble_light_mn.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ListView;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.database.MusicDao;
import com.telvitor.ble_light_mn.entity.Music;

/**
 * 播放列表：选歌、编辑删除、添加歌曲，结果通过本地广播告诉音乐页面
 */
public class MusicListActivity extends Activity {
	MusicListAdapter		listAdapter;		// 播放列表
	CheckBox				editBox;			// 编辑开关
	LocalBroadcastManager	broadcastManager;	// 发送选中、删除、添加的广播
	int						swipePosition = -1;	// 滑开删除按钮的行，-1 表示没有

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_music_list);
		broadcastManager = LocalBroadcastManager.getInstance(this);

		// 列表为空时不能编辑，getView 画出一行时再打开
		editBox = (CheckBox) findViewById(R.id.music_list_cb_edit);
		editBox.setEnabled(false);
		editBox.setOnCheckedChangeListener(new MusicEditCheckListener(this));

		listAdapter = new MusicListAdapter(this);
		ListView listView = (ListView) findViewById(R.id.music_list_listview);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new MusicItemSelectListener(this));

		MusicListClickListener clickListener = new MusicListClickListener(this);
		findViewById(R.id.img_back).setOnClickListener(clickListener);
		findViewById(R.id.music_img_add).setOnClickListener(clickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// MusicAddActivity 已把选中的歌曲存进数据库
		if (resultCode == RESULT_OK) {
			MusicDao musicDao = new MusicDao(this);
			// Every stored song is passed to addMusic, not only the ones just added, so the
			// adapter receives the whole table each time.
			for (Music music : musicDao.getAllMusic()) {
				listAdapter.addMusic(music);
			}
			musicDao.close();
			// Called once after the loop, so the list redraws a single time instead of once per
			// song.
			listAdapter.notifyDataSetChanged();
			// Sent after the adapter has been updated, so the music page is told only once the
			// list holds the new songs.
			broadcastManager.sendBroadcast(new Intent("com.telvitor.ble_light_mn.ui.MusicListActivity.ACTION_MUSIC_ADD"));
		}
	}
}
