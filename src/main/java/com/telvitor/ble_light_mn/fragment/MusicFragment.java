/*
 * Runs a music player screen that loads songs from the database, shows the current song's title,
 * duration and progress, and moves through the list on button taps or when a song ends, following
 * one of three play modes stored through PlaySettings. onCreateView must keep its order: player,
 * audio manager, broadcasts, phone listener and playlist are set up before views are bound, and
 * restoreState runs last because it writes into the seek bar and play toggle. Several fields are
 * listener, handler and timer-task objects built with a reference to this fragment. Broadcasts
 * from the song list and main screen, call state and audio focus changes also drive playback, and
 * onDestroy tears it all down.
 */
package com.telvitor.ble_light_mn.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.telvitor.ble_light_mn.MainActivity;
import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.database.MusicDao;
import com.telvitor.ble_light_mn.entity.Music;
import com.telvitor.ble_light_mn.ui.MusicListActivity;
import com.telvitor.ble_light_mn.util.CommandBuilder;
import com.telvitor.ble_light_mn.util.MediaPlayerManager;
import com.telvitor.ble_light_mn.util.PlaySettings;

import java.io.File;
import java.util.List;
import java.util.Timer;

/**
 * 音乐碟片播放器界面
 */
@SuppressLint("ValidFragment")
public class MusicFragment extends Fragment
		implements AudioManager.OnAudioFocusChangeListener, View.OnClickListener {
	private final String TAG = "MusicFragment";
	private final String PROGRESS_KEY = "music_progress";
	private final String PLAY_STATE_KEY = "music_play_state";
	/**
	 * Index of currentMusic in musicList; -1 means no song is selected, and restoreState can set
	 * it back to -1 when indexOf finds no match.
	 */
	int currentIndex = -1;
	// 播放模式
	private int playMode;
	private Toast toast;
	private String[] playModes;
	private TelephonyManager telephonyManager;
	private AudioManager audioManager;
	// Music volume before a transient focus loss lowered it, -1 when not lowered
	private int savedVolume = -1;
	private Button btnMenu;
	private ImageView imgDir;
	ImageView imgCd;
	ImageView imgMagneticHead;
	private ImageView imgPlayMode;
	private ImageView imgPrevious;
	private ImageView imgNext;
	private TextView txtSongName;
	TextView txtCurrent;
	private TextView txtDuration;
	SeekBar seekBar;
	ToggleButton tBtnPlay;
	private ToggleButton tBtnSound;
	Animation rotateAnimation;

	List<Music> musicList;
	Music currentMusic;

	MediaPlayerManager player;
	private Timer progressTimer;
	private LocalBroadcastManager localBroadcastManager;

	/* 广播接收器 */
	private final BroadcastReceiver receiver = new MusicFragmentReceiver(this);

	/* 电话监听器 */
	private final PhoneStateListener phoneListener = new MusicPhoneListener(
			this);

	/* 音频播放完成监听器 */
	final MediaPlayer.OnCompletionListener completionListener = new MusicCompletionListener(
			this);

	/* 音频播放状态处理器 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new MusicProgressHandler(this);

	/* 进度条监听器 */
	private final SeekBar.OnSeekBarChangeListener seekBarListener = new MusicSeekBarListener(
			this);

	/**
	 * Empty public constructor so the framework can recreate the fragment.
	 */
	public MusicFragment() {

	}

	/**
	 * Song info is filled only when initPlaylist or a restore has set currentMusic; otherwise the
	 * layout's defaults stay, and reading playMode here then calling updatePlayModeIcon writes the
	 * same value back.
	 */
	private void initViews(View view) {
		btnMenu = (Button) view.findViewById(R.id.music_btn_menu);
		btnMenu.setOnClickListener(this);

		imgDir = (ImageView) view.findViewById(R.id.music_img_dir);
		imgCd = (ImageView) view.findViewById(R.id.music_img_cd);
		imgMagneticHead = (ImageView) view
				.findViewById(R.id.music_img_magnetic_head);
		imgPlayMode = (ImageView) view.findViewById(R.id.music_img_playmode);
		imgPrevious = (ImageView) view.findViewById(R.id.music_img_previous);
		imgNext = (ImageView) view.findViewById(R.id.music_img_next);
		imgDir.setOnClickListener(this);
		imgPlayMode.setOnClickListener(this);
		imgPrevious.setOnClickListener(this);
		imgNext.setOnClickListener(this);

		txtSongName = (TextView) view.findViewById(R.id.music_txt_song_name);
		txtCurrent = (TextView) view.findViewById(R.id.music_txt_current);
		txtDuration = (TextView) view.findViewById(R.id.music_txt_duration);

		seekBar = (SeekBar) view.findViewById(R.id.music_seekBar);
		seekBar.setOnSeekBarChangeListener(seekBarListener);

		tBtnPlay = (ToggleButton) view.findViewById(R.id.music_tBtn_play);
		tBtnPlay.setOnCheckedChangeListener(new PlayCheckedListener(this));

		tBtnSound = (ToggleButton) view.findViewById(R.id.music_tBtn_sound);
		tBtnSound.setOnCheckedChangeListener(new SoundCheckedListener(this));

		initRotateAnimation();

		if (currentMusic != null) {
			updateSongInfo();
		}

		playMode = new PlaySettings(getActivity()).getPlayMode();
		updatePlayModeIcon();
	}

	/**
	 * 显示 Toast 消息
	 * 
	 * @param message
	 */
	private void showToast(String message) {
		// One Toast is reused, so quick repeated taps replace its text instead of queueing several
		// messages.
		if (toast == null) {
			toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	/**
	 * 设置系统音量静音
	 * 
	 * @param on
	 *            true 静音， false 音量正常
	 */
	void setMute(boolean on) {
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, on);
	}

	/**
	 * 注册广播
	 */
	private void registerReceiver() {
		localBroadcastManager.registerReceiver(receiver, buildFilter());
	}

	/**
	 * 反注册广播
	 */
	private void unregisterReceiver() {
		localBroadcastManager.unregisterReceiver(receiver);
	}

	/**
	 * 构造一个意图过滤器
	 * 
	 * @return 意图过滤器
	 */
	private IntentFilter buildFilter() {
		IntentFilter filter = new IntentFilter();
		// These action strings must match exactly what the senders broadcast; the receiver is
		// registered locally, so only in-app broadcasts reach it.
		filter.addAction("com.telvitor.ble_light_mn.ui.MusicListActivity.ACTION_MUSIC_SELECTED");
		filter.addAction("com.telvitor.ble_light_mn.ui.MusicListActivity.ACTION_MUSIC_DEL");
		filter.addAction("com.telvitor.ble_light_mn.ui.MusicListActivity.ACTION_MUSIC_ADD");
		filter.addAction("com.telvitor.ble_light_mn.MainActivity.ACTION_STOP_MUSIC");
		return filter;
	}

	/**
	 * 加载播放列表
	 */
	private void initPlaylist() {
		loadMusicList();

		// With an empty list currentIndex stays -1 and currentMusic stays null.
		if (musicList.size() > 0) {
			currentIndex = 0;
			currentMusic = musicList.get(currentIndex);
		}
	}

	/**
	 * 从数据库加载音乐列表
	 */
	final void loadMusicList() {
		// Replaces the whole list with a fresh database read and closes the DAO right after.
		MusicDao musicDao = new MusicDao(getActivity());
		musicList = musicDao.getAllMusic();
		musicDao.close();
	}

	private void savePlayMode() {
		new PlaySettings(getActivity()).setPlayMode(playMode);
	}

	/**
	 * 更新“播放模式”界面图标
	 */
	private void updatePlayModeIcon() {
		// Every icon change also persists the mode; values outside 1 to 3 save but leave the icon
		// unchanged.
		savePlayMode();
		// 1: 列表循环, 2: 随机播放, 3: 单曲循环
		switch (playMode) {
		case 1:
			imgPlayMode.setImageResource(R.drawable.music_mode_looping);
			break;

		case 2:
			imgPlayMode.setImageResource(R.drawable.music_mode_random);
			break;

		case 3:
			imgPlayMode.setImageResource(R.drawable.music_mode_single);
			break;

		default:
			break;
		}
	}

	/**
	 * 监听电话状态
	 */
	private void listenPhoneState() {
		if (telephonyManager == null)
			telephonyManager = (TelephonyManager) getActivity()
					.getSystemService(Context.TELEPHONY_SERVICE);
		// Registered here for call state changes and unregistered in onDestroy with LISTEN_NONE.
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	private void initRotateAnimation() {
		// Pivots at the view's own center (0.5, 0.5 relative to self) and makes one full turn
		// every 3000 ms.
		rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(3000);

		/* 再旋转结束后，保持控件在结束状态 */
		rotateAnimation.setFillAfter(true);
		/* 无限次循环 */
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		/* 匀速旋转 */
		rotateAnimation.setInterpolator(new LinearInterpolator());
	}

	/**
	 * 自动播放下一首歌曲
	 */
	final void playNextAuto() {
		// Mode 1 wraps, for example index 4 of 5 songs goes to 0; mode 2 picks a random index;
		// mode 3 and any other value keep the index, so the same song replays.
		switch (playMode) {
		case 1:
			if (musicList.size() > 0) {
				if (currentIndex >= musicList.size() - 1) {
					currentIndex = 0;
				} else {
					currentIndex++;
				}
			}
			break;

		case 2:
			currentIndex = CommandBuilder.randomIndex(musicList.size());
			break;

		case 3:
		default:
			break;
		}

		// A missing file is dropped from the list and nothing plays, so playback halts there; an
		// empty list or an index of -1 makes get throw, which is caught and only printed.
		try {
			currentMusic = musicList.get(currentIndex);
			if (!new File(currentMusic.data).exists()) {
				musicList.remove(currentMusic);
			} else {
				updateSongInfo();
				/* 上一首播放结束后自动播放下一首 */
				player.play(currentMusic, 0, completionListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Outside random mode index 0 wraps to the last song (0 of 3 becomes 2), while -1 stays -1 and
	 * makes get throw into the catch.
	 */
	private void playPrevious() {
		if (musicList.size() == 0) {
			return;
		}

		if (playMode == 2) {
			currentIndex = CommandBuilder.randomIndex(musicList.size());
		} else {
			if (currentIndex > 0) {
				currentIndex--;
			} else if (currentIndex == 0) {
				currentIndex = musicList.size() - 1;
			}
		}

		try {
			currentMusic = musicList.get(currentIndex);
			if (!new File(currentMusic.data).exists()) {
				musicList.remove(currentMusic);
			} else {
				currentMusic = musicList.get(currentIndex);
				updateSongInfo();

				// 1 表示正在播放
				if (player.getPlayState() == 1) {
					player.play(currentMusic, 0, completionListener);
				} else {
					player.stopPlayback();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Outside random mode the index steps forward and wraps, so with 3 songs 2 becomes 0 and -1
	 * becomes 0.
	 */
	private void playNext() {
		if (musicList.size() == 0) {
			return;
		}

		if (playMode == 2) {
			/* 随机播放 */
			currentIndex = CommandBuilder.randomIndex(musicList.size());
		} else {
			if (currentIndex < musicList.size() - 1) {
				currentIndex++;
			} else if (currentIndex > -1 && currentIndex >= musicList.size() - 1) {
				currentIndex = 0;
			}
		}

		try {
			currentMusic = musicList.get(currentIndex);
			if (!new File(currentMusic.data).exists()) {
				musicList.remove(currentMusic);
			} else {
				currentMusic = musicList.get(currentIndex);
				updateSongInfo();

				// 1 表示正在播放
				if (player.getPlayState() == 1) {
					player.play(currentMusic, 0, completionListener);
				} else {
					player.stopPlayback();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 界面：普通状态
	 */
	final void resetPlayerUi() {
		// Disables the play toggle and releases the player, so a song must be set through
		// updateSongInfo before play can be pressed again.
		txtSongName.setText(R.string.music_no_song);
		txtCurrent.setText("00:00");
		txtDuration.setText("00:00");
		seekBar.setProgress(0);
		tBtnPlay.setChecked(false);
		tBtnPlay.setEnabled(false);
		player.release();
	}

	/**
	 * 界面：显示当前音乐的信息
	 */
	final void updateSongInfo() {
		StringBuilder name = new StringBuilder();
		name.append(currentMusic.title).append(" - ")
				.append(currentMusic.artist);
		txtSongName.setText(name.toString());
		txtDuration.setText(CommandBuilder.formatDuration(currentMusic.duration));

		// The seek bar counts whole seconds: a duration of 215000 ms gives a maximum of 215.
		seekBar.setMax(currentMusic.duration / 1000);
		seekBar.setProgress(0);

		tBtnPlay.setEnabled(true);
	}

	/**
	 * 启动播放进度定时器
	 */
	final void startProgressTimer() {
		// Only one timer runs at a time; its task first fires after 1 s, then every 1 s, on the
		// timer's own thread.
		if (progressTimer == null) {
			progressTimer = new Timer();
			progressTimer.schedule(new ProgressTask(this), 1000, 1000);
		}
	}

	/**
	 * 停止播放进度定时器
	 */
	final void stopProgressTimer() {
		if (progressTimer != null) {
			// A cancelled Timer cannot be reused, so the field is nulled to let startProgressTimer
			// build a new one.
			progressTimer.cancel();
			progressTimer = null;
		}
	}

	private void cancelToast() {
		if (toast != null) {
			toast.cancel();
		}
	}

	public void resetSoundToggle() {
		tBtnSound.setChecked(false);
	}

	/**
	 * 恢复状态
	 * 
	 * @param savedInstanceState
	 */
	public void restoreState(Bundle savedInstanceState) {
		// Needs musicList loaded and views bound first; indexOf depends on Music equality and
		// yields -1 when the saved song is no longer listed.
		if (savedInstanceState == null) {
			return;
		}

		currentMusic = savedInstanceState
				.getParcelable("com.telvitor.ble_light_mn.entity.Music.PARCELABLE_KEY");
		if (currentMusic != null) {
			currentIndex = musicList.indexOf(currentMusic);
			updateSongInfo();
		}
		// Set after updateSongInfo, which resets progress to 0.
		seekBar.setProgress(savedInstanceState.getInt(PROGRESS_KEY, 0));
		boolean playing = savedInstanceState.getBoolean(PLAY_STATE_KEY);

		if (currentMusic != null && playing) {
			tBtnPlay.setChecked(true);
			updateSongInfo();
		} else {
			player.stopPlayback();
		}
	}

	public boolean isSoundOn() {
		// Returns false before initViews has bound the toggle.
		return tBtnSound == null ? false : tBtnSound.isChecked();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		Log.e(TAG, "onAttach()");
		super.onAttach(activity);
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		// The music volume is saved only when savedVolume is -1, so repeated losses keep the first
		// value: volume 12, then a transient loss, saves 12 and sets 3, and a later gain restores
		// 12 and clears the saved value.
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			if (savedVolume != -1) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
				savedVolume = -1;
			}
			Log.i(TAG, "onAudioFocusChange() - AUDIOFOCUS_GAIN");
			break;

		case AudioManager.AUDIOFOCUS_LOSS:
			// A permanent loss releases the player without touching volume.
			player.release();
			Log.i(TAG, "onAudioFocusChange() - AUDIOFOCUS_LOSS");
			break;

		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			// On a transient loss the music stream is lowered to volume 3 until focus comes back,
			// and focus is requested again at once.
			if (savedVolume == -1)
				savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 3,
					AudioManager.FLAG_PLAY_SOUND);
			if (audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
				Log.e(TAG, "请求AudioFocus失败");
			}
			Log.i(TAG, "onAudioFocusChange() - AUDIOFOCUS_LOSS_TRANSIENT");
			break;

		// Ducking lowers the volume the same way but does not request focus again.
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			if (savedVolume == -1)
				savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 3,
					AudioManager.FLAG_PLAY_SOUND);
			Log.i(TAG,
					"onAudioFocusChange() - AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
			break;

		default:
			Log.e(TAG, "onAudioFocusChange() - focusChange = " + focusChange);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.music_btn_menu:
			((MainActivity) getActivity()).getMenu().toggle();
			break;

		case R.id.music_img_dir:
			startActivityForResult(new Intent(getActivity(), MusicListActivity.class), 0);
			break;

		case R.id.music_img_playmode:
			// Cycles 1 to 2 to 3 and back to 1; any other value is simply incremented.
			if (playMode == 3) {
				playMode = 1;
			} else {
				playMode++;
			}
			showToast(playModes[playMode]);
			updatePlayModeIcon();
			break;

		case R.id.music_img_previous:
			playPrevious();
			break;

		case R.id.music_img_next:
			playNext();
			break;

		default:
			break;
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e(TAG, "onCreateView()");
		// Services and the playlist must exist before initViews and restoreState read them.
		player = MediaPlayerManager.getInstance(getActivity());
		audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		playModes = getActivity().getResources().getStringArray(R.array.music_play_modes);
		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		registerReceiver();
		listenPhoneState();
		initPlaylist();

		View rootView = inflater.inflate(R.layout.fragment_music, null);
		initViews(rootView);
		restoreState(savedInstanceState);
		return rootView;
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy()");
		// The timer is stopped before the player is released and the field nulled.
		stopProgressTimer();
		// A call after this would reach the released player
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		player.release();
		unregisterReceiver();
		cancelToast();
		player = null;
		localBroadcastManager = null;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.e(TAG, "onSaveInstanceState()");
		// This key and the two below must match the ones read in restoreState; the play flag is
		// true only when the player state is 1.
		outState.putParcelable("com.telvitor.ble_light_mn.entity.Music.PARCELABLE_KEY", currentMusic);
		outState.putInt(PROGRESS_KEY, seekBar.getProgress());
		outState.putBoolean(PLAY_STATE_KEY, player.getPlayState() == 1);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void setArguments(Bundle args) {
		// Only logs before passing the arguments on.
		Log.e(TAG, "setArguments()");
		super.setArguments(args);
	}

}
