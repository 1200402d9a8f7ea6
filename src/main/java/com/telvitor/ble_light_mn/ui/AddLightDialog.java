/*
 * Dialog for adding lights to one group. It keeps the lights not yet in the group and a parallel
 * list of check flags, all starting at 0. The list adapter, the OK listener and the cancel
 * listener all receive the dialog and can reach these fields.
 */
package com.telvitor.ble_light_mn.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.telvitor.ble_light_mn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 往组里加灯：列出还不在组里的灯，确定后把勾选的灯加入该组。用cancel()关闭，好让分组列表刷新
 */
public class AddLightDialog extends Dialog {
	Context context;
	List lights;							// 还不在组里的灯
	List checkStates = new ArrayList();		// 每盏灯是否勾选，1勾选 0没勾选，和lights同序
	String groupName;						// 组名

	public AddLightDialog(GroupActivity activity, List allLights, String groupName, List groupLights) {
		super(activity);
		context = activity;
		this.groupName = groupName;
		// Copied first, so removeAll does not change the caller's list; removeAll matches group
		// members using the lights' equals method.
		lights = new ArrayList(allLights);
		lights.removeAll(groupLights);
		for (int i = 0; i < lights.size(); i++) {
			checkStates.add(0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.group_add_lights);
		setContentView(R.layout.dialog_add_light);
		((ListView) findViewById(R.id.add_light_lv)).setAdapter(new ExpandChildAdapter(this));
		findViewById(R.id.add_light_btn_ok).setOnClickListener(new GroupConfirmListener(this));
		findViewById(R.id.add_light_btn_cancel).setOnClickListener(new AddLightCancelClickListener(this));
	}
}
