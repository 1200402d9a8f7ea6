/*
 * Lets the user pick songs from the phone and saves them to the play list only when OK is tapped.
 * The adapter lists the songs, MusicItemClickListener handles row taps, and selectedMusic holds
 * the picks until onClick writes them through MusicDao. It then returns RESULT_OK, which
 * MusicListActivity answers by reloading its list.
 */
package com.telvitor.ble_light_mn.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.database.MusicDao;
import com.telvitor.ble_light_mn.entity.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加歌曲：列出手机里的歌曲，确定时把选中的存进播放列表
 */
public class MusicAddActivity extends Activity implements View.OnClickListener {
	MusicAddAdapter	adapter;								// 手机里的歌曲
	/**
	 * Nothing in this class adds to the list. OK saves whatever it holds at that moment, in list
	 * order, and an empty list still returns RESULT_OK.
	 */
	List<Music>		selectedMusic = new ArrayList<Music>();	// 选中的歌曲

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_music_add);

		adapter = new MusicAddAdapter(this);
		ListView listView = (ListView) findViewById(R.id.music_add_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MusicItemClickListener(this));

		findViewById(R.id.music_add_btn_back).setOnClickListener(this);
		findViewById(R.id.music_add_btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.music_add_btn_ok:
			MusicDao musicDao = new MusicDao(this);
			for (Music music : selectedMusic) {
				musicDao.addMusic(music);
			}
			musicDao.close();
			setResult(RESULT_OK);
			finish();
			break;

		case R.id.music_add_btn_back:
			// Back finishes without setResult, so the caller gets RESULT_CANCELED and nothing is
			// saved.
			finish();
			break;

		default:
			break;
		}
	}
}
