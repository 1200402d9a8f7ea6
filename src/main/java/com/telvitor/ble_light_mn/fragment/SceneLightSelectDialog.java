/*
 * A dialog in which the user picks which lights take part in scenes. Ticking rows changes the
 * isEnableScene flags of the fragment's LightEntity objects in memory only. Pressing the confirm
 * button closes the dialog and writes each light's flag, as 1 or 0, to LightDao by MAC address.
 * The views are looked up in onCreate, after setContentView.
 */
package com.telvitor.ble_light_mn.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.database.LightDao;
import com.telvitor.ble_light_mn.entity.LightEntity;

import java.util.ArrayList;
import java.util.Iterator;

class SceneLightSelectDialog extends Dialog implements android.view.View.OnClickListener 
{
	private Button sureButton;
	
	private ListView lightListView;
	
	final SceneFragment fragment;
	
	public SceneLightSelectDialog(final SceneFragment sceneFragment, Context context) 
	{
		super(context);
		
		this.fragment = sceneFragment;
		
		// An empty list is created when the fragment has none, so SceneLightAdapter's size and get
		// calls always have a list to work on.
		if (sceneFragment.lights == null)
		{
			sceneFragment.lights = new ArrayList<LightEntity>();
		}
	}
	
	private void initViews()
	{
		sureButton = (Button) this.findViewById(R.id.scene_select_light_btn_sure);
		lightListView = (ListView) this.findViewById(R.id.scene_select_light_lv_light);
		
		sureButton.setOnClickListener(this);
		
		SceneLightAdapter adapter = new SceneLightAdapter(this);
		lightListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		case R.id.scene_select_light_btn_sure:
		{
			// Closing first does not stop this method, so the saves below still run after the
			// dialog is gone.
			this.cancel();
			
			LightDao dao = new LightDao(fragment.getActivity());
			
			// Every light is written, checked or not, so unchecking a light also clears its stored
			// flag.
			for (final Iterator<LightEntity> iterator = fragment.lights.iterator(); iterator.hasNext();)
			{
				LightEntity entity = iterator.next();
				
				int enabled = entity.isEnableScene() ? 1 : 0;
				dao.setSceneState(entity.getMacAddress(), enabled);
			}
			
			dao.close();
		}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		this.setTitle(R.string.setting_dialog_title);
		this.setContentView(R.layout.dialog_scene_select_light);
		
		this.initViews();
	}
}
