/*
 * Shows the groups and their lights in an expandable list and lets the user create groups. Group
 * names and each group's lights are read fresh from GroupDao and LightDao on every call. They are
 * handed, together with all lights, to GroupExpandAdapter. The click and dialog listeners receive
 * this activity and can use refreshGroups, showAddGroupDialog and broadcastManager.
 */
package com.telvitor.ble_light_mn.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.adapter.GroupExpandAdapter;
import com.telvitor.ble_light_mn.database.GroupDao;
import com.telvitor.ble_light_mn.database.LightDao;
import com.telvitor.ble_light_mn.view.ThemedDialogBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组编辑：新建分组，往组里加灯、从组里去掉灯
 */
public class GroupActivity extends Activity {
	LocalBroadcastManager broadcastManager;		// 通知灯页面分组变了
	private GroupExpandAdapter groupAdapter;	// 分组和组里的灯

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_group);
		broadcastManager = LocalBroadcastManager.getInstance(this);

		LightDao lightDao = new LightDao(this);
		List allLights = lightDao.getAllLights();
		lightDao.close();
		// Index i of the names list and index i of the lights list describe the same group, as
		// long as GroupDao returns the names in the same order on both calls.
		groupAdapter = new GroupExpandAdapter(this, getGroupNames(), getGroupLights(), allLights);
		((ExpandableListView) findViewById(R.id.group_elv)).setAdapter(groupAdapter);

		findViewById(R.id.group_btn_add).setOnClickListener(new GroupClickListener(this));
		findViewById(R.id.group_btn_close).setOnClickListener(new CloseClickListener(this));
	}

	/**
	 * 所有组名，每次返回新的列表
	 */
	public List getGroupNames() {
		GroupDao dao = new GroupDao(this);
		List names = dao.getGroupNames();
		dao.close();
		return names;
	}

	/**
	 * 每个组的灯(LightEntity列表)，和getGroupNames同序，每次返回新的列表
	 */
	public List getGroupLights() {
		List groupLights = new ArrayList();
		GroupDao groupDao = new GroupDao(this);
		LightDao lightDao = new LightDao(this);
		for (String name : groupDao.getGroupNames()) {
			List lights = new ArrayList();
			for (String mac : groupDao.getGroupMacs(name)) {
				// Each MAC becomes whatever getLight returns for it, in the group's MAC order.
				lights.add(lightDao.getLight(mac));
			}
			groupLights.add(lights);
		}
		// Both DAOs stay open for the whole loop and are closed after it.
		lightDao.close();
		groupDao.close();
		return groupLights;
	}

	void refreshGroups() {
		groupAdapter.refresh();
	}

	/**
	 * 新建分组对话框
	 */
	void showAddGroupDialog() {
		EditText editText = new EditText(this);
		editText.setHint(R.string.group_name_hint);
		// The dialog's only content is this EditText, and GroupAddListener holds a reference to
		// it.
		new ThemedDialogBuilder(this).setTitle(R.string.group_new).setView(editText)
				.setPositiveButton(R.string.dialog_ensure, new GroupAddListener(this, editText))
				.setNegativeButton(R.string.dialog_cancel, new GroupCancelListener(this)).show();
	}
}
