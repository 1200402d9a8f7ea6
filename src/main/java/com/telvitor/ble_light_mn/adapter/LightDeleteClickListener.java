/*
 * Deletes one light everywhere the app keeps it: its database record, its connection record and
 * its clocks. It then broadcasts the deletion, drops any open GATT link and removes the light from
 * the grid.
 */
package com.telvitor.ble_light_mn.adapter;

import android.util.Log;
import android.view.View;

import com.telvitor.ble_light_mn.entity.LightEntity;
import com.telvitor.ble_light_mn.util.GattHelper;

class LightDeleteClickListener implements View.OnClickListener{
    final LightGridViewAdapter adapter;
    private final LightEntity light;
    private final int position;

    LightDeleteClickListener(LightGridViewAdapter adp,LightEntity light,int position){
        this.adapter = adp;
        this.light = light;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        String macAddress = light.getMacAddress();
        adapter.removeLightRecord(macAddress);
        adapter.removeConnectMac(macAddress);
        adapter.removeLightClocks(macAddress);
        adapter.sendDeleteDeviceBroadcast(macAddress);
        // Disconnects only when GattHelper still holds a GATT object for this address.
        if(GattHelper.getGatt(macAddress) != null){
            GattHelper.disconnect(macAddress);
        }
        // Removes the light itself; the position captured when the cell was bound may be stale.
        adapter.lights.remove(light);
        
        // Fires onEmpty once the last light is removed, before the grid redraws.
        if(adapter.lights.size() == 0 && adapter.emptyListener != null){
            adapter.emptyListener.onEmpty();
        }

        adapter.notifyDataSetChanged();


        Log.i("", "删除灯：" + position);
    }
}
