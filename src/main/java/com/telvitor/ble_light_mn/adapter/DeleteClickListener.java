/*
 * Click handler for a scene tile's delete button: it asks a short-lived SceneDao to delete the
 * scene for that entity's device key, removes the entry at the captured position and redraws the
 * grid.
 */
package com.telvitor.ble_light_mn.adapter;

import android.view.View;

import com.telvitor.ble_light_mn.database.SceneDao;
import com.telvitor.ble_light_mn.entity.DeviceEntity;

class DeleteClickListener implements View.OnClickListener {
	
	private final int position;
	
	final SceneAdapter adapter;
	
	DeleteClickListener( SceneAdapter adapter,int position ){
		this.adapter = adapter;
		this.position = position;
		
	}

	@Override
	public void onClick(View v) { 
		SceneDao sceneDao = new SceneDao(adapter.context);
		
		sceneDao.deleteScene(((DeviceEntity) adapter.scenes.get(position)).getDeviceKey());
		
		sceneDao.close();
		
		adapter.scenes.remove(position);
		
		adapter.notifyDataSetChanged();
		
	}

}
