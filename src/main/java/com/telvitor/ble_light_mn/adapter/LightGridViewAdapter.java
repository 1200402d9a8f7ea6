/*
 * Feeds a grid of lights loaded from the database, each cell showing the light's name, a connected
 * or disconnected icon chosen by its power flag and, in delete mode, a delete icon. Tapping that
 * icon runs LightDeleteClickListener. That listener calls the package-level helpers here to purge
 * the light's database, connection and clock records and to announce the deletion by local
 * broadcast. addLight and toggleDeleteMode change state without redrawing, so the grid reflects
 * them only after notifyDataSetChanged.
 */
package com.telvitor.ble_light_mn.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.database.ClockDao;
import com.telvitor.ble_light_mn.database.ConnectDao;
import com.telvitor.ble_light_mn.database.LightDao;
import com.telvitor.ble_light_mn.entity.LightEntity;

import java.util.ArrayList;
import java.util.List;

public class LightGridViewAdapter extends BaseAdapter {
    List lights;
    LightEmptyListener emptyListener;
    private Context context;
    private boolean deleteMode;
    private LocalBroadcastManager localBroadcastManager;

    public LightGridViewAdapter(Context context) {
        this.context = context;
        this.localBroadcastManager = LocalBroadcastManager.getInstance(context);
        LightDao lightDao = new LightDao(context);
        this.lights = lightDao.getAllLights();
        lightDao.close();
        // Falls back to an empty list when the DAO returns null, so getCount and the lookups never
        // meet a null list.
        if(lights == null){
            lights = new ArrayList();
        }
    }

    /**
     * Sends through LocalBroadcastManager, so only receivers registered with it in this process
     * get the action, with the MAC address as its extra.
     */
    final void sendDeleteDeviceBroadcast(String DeviceMac) {
        Intent delDeviceIntent = new Intent("com.telvitor.ble_light.adapter.LightGridViewAdapter.ACTION_DELETE_DEVICE");
        delDeviceIntent.putExtra("com.telvitor.ble_light_mn.service.BluetoothLeService.EXTRA_DEVICE_MAC", DeviceMac);
        this.localBroadcastManager.sendBroadcast(delDeviceIntent);
    }

    /**
     * Each remove helper opens its own DAO, deletes the rows for the MAC address and closes it, so
     * the three run independently of one another.
     */
    final void removeLightRecord(String mac){
        LightDao lightDao = new LightDao(context);
        lightDao.deleteLight(mac);
        lightDao.close();
    }

    final void removeConnectMac(String mac){
        ConnectDao connectDao = new ConnectDao(context);
        connectDao.deleteConnectMac(mac);
        connectDao.close();
    }

    final void removeLightClocks(String mac){
        ClockDao clockDao = new ClockDao(context);
        clockDao.deleteClocksByMac(mac);
        clockDao.close();
    }

    /**
     * Linear scan comparing stored addresses with equals; returns null when none match, including
     * for a null argument.
     */
    public LightEntity findLightByMac(String mac){
        for(Object o:lights){
            LightEntity entity = (LightEntity)o;
            if(entity.getMacAddress().equals(mac)){
                return entity;
            }
        }
        return null;
    }

    public void setEmptyListener(LightEmptyListener listener) {
        this.emptyListener = listener;
    }

    /**
     * Skips a light already present according to its equals method and does not notify, so the
     * grid shows it only on its next redraw.
     */
    public void addLight(LightEntity light){
        if(!lights.contains(light)){
            lights.add(light);
        }
    }

    public boolean getDeleteMode() {
        return deleteMode;
    }

    public void toggleDeleteMode() {
        deleteMode = !deleteMode;
    }

    public int getCount() {
        return lights.size();
    }

    public Object getItem(int position) {
        return lights.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final LightGridViewHolder holder;
        if (convertView == null) {
            holder = new LightGridViewHolder(this);
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_light_gridview, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.txt_name);
            holder.headView = (ImageView) convertView.findViewById(R.id.img_head);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.img_delete);
            convertView.setTag(holder);
        } else {
            holder = (LightGridViewHolder) convertView.getTag();
        }
        final LightEntity light = (LightEntity) lights.get(position);
        holder.nameView.setText(light.getName());
        // isPower picks the icon: light_conn when true, light_discon otherwise.
        if (light.isPower()) {
            holder.headView.setImageResource(R.drawable.light_conn);
        } else {
            holder.headView.setImageResource(R.drawable.light_discon);
        }
        if (deleteMode) {
            holder.deleteView.setVisibility(View.VISIBLE);
            // The listener removes the captured light object rather than the entry at the
            // position. Outside delete mode the listener is cleared, so recycled cells keep none.
            holder.deleteView.setOnClickListener(new LightDeleteClickListener(this, light, position));
        } else {
            holder.deleteView.setVisibility(View.GONE);
            holder.deleteView.setOnClickListener(null);
        }
        return convertView;
    }
}
