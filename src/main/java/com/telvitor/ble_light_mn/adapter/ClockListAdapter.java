/*
 * Binds the stored clocks to list rows and handles their deletion. A row shows the start time, an
 * optional stop time, the active weekdays, the light name and a scene label. Each row's delete
 * button carries its position as a tag. Deleting a clock removes it from the list and the
 * database, clears its bit in the light's stored clock mask and writes the new mask to the light
 * over GATT. When a deletion or a device removal leaves the list empty, the optional
 * ClockEmptyListener is called.
 */
package com.telvitor.ble_light_mn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.database.ClockDao;
import com.telvitor.ble_light_mn.database.LightDao;
import com.telvitor.ble_light_mn.entity.ClockEntity;
import com.telvitor.ble_light_mn.util.CommandBuilder;
import com.telvitor.ble_light_mn.util.GattHelper;

import java.util.List;
import java.util.Locale;

/**
 * List of stored clocks: light, times, weekdays and scene; in edit mode each row shows a delete
 * button.
 */
public class ClockListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Index i matches getWeekDays()[i]: 0 is Monday and 6 is Sunday.
     */
    private static final int[] DAY_NAMES = { R.string.clock_monday, R.string.clock_tuesday,
            R.string.clock_wednesday, R.string.clock_thursday, R.string.clock_friday,
            R.string.clock_saturday, R.string.clock_sunday };

    private final Context context;
    /**
     * Raw list of ClockEntity; it is not copied, so adds and removals here change the caller's
     * list.
     */
    private List clocks;
    private boolean editMode;
    private ClockEmptyListener emptyListener;

    public ClockListAdapter(Context context, List clocks, boolean editMode) {
        this.context = context;
        this.clocks = clocks;
        this.editMode = editMode;
    }

    public void setEmptyListener(ClockEmptyListener listener) {
        this.emptyListener = listener;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the list for delete buttons
     * to appear or hide.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public ClockEntity getClock(int position) {
        return (ClockEntity) clocks.get(position);
    }

    /**
     * Replaces the backing list and redraws; it does not call the empty listener.
     */
    public void setClocks(List clocks) {
        this.clocks = clocks;
        notifyDataSetChanged();
    }

    public void addClock(ClockEntity clock) {
        clocks.add(clock);
        notifyDataSetChanged();
    }

    /**
     * The deleted light's clocks are already gone from the database, so the list is reloaded.
     */
    public void onDeviceDeleted() {
        ClockDao dao = new ClockDao(context);
        setClocks(dao.getAllClocks());
        dao.close();
        // The listener fires only when the reload produced no clocks and a listener has been set.
        if (clocks.isEmpty() && emptyListener != null) {
            emptyListener.onEmpty();
        }
    }

    /**
     * Changes memory only: every clock whose address equals mac gets the new name, and the
     * database is not touched here.
     */
    public void renameDevice(String mac, String newName) {
        for (Object o : clocks) {
            ClockEntity clock = (ClockEntity) o;
            if (clock.getAddress().equals(mac)) {
                clock.setLightName(newName);
            }
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return clocks.size();
    }

    public Object getItem(int position) {
        return clocks.get(position);
    }

    public long getItemId(int position) {
        // Ids are positions, so they shift after a deletion.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every field below is set on every bind to clear out content
        // left from an earlier row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_clock, parent, false);
        }
        ClockEntity clock = getClock(position);
        // Start 7:05 gives "07:05"; with a nonzero stop switch and a stop time of 22:30 it becomes
        // "07:05 - 22:30". Locale.US keeps the digits ASCII.
        String time = String.format(Locale.US, "%02d:%02d", clock.getStartHour(), clock.getStartMinute());
        if (clock.getStopTimeSwitch() != 0) {
            time += String.format(Locale.US, " - %02d:%02d", clock.getStopHour(), clock.getStopMinute());
        }
        String days = "";
        for (int i = 0; i < 7; i++) {
            // Each nonzero weekday flag adds its name plus a space; the trailing space is trimmed
            // when the text is set.
            if (clock.getWeekDays()[i] != 0) days += context.getString(DAY_NAMES[i]) + " ";
        }
        // Built-in scenes are stored under their number; their label comes from scene_text_N.
        int label = context.getResources().getIdentifier("scene_text_" + clock.getSceneType(), "string", context.getPackageName());
        ((TextView) convertView.findViewById(R.id.item_clock_tv_time)).setText(time);
        ((TextView) convertView.findViewById(R.id.item_clock_tv_light)).setText(clock.getLightName());
        ((TextView) convertView.findViewById(R.id.item_clock_tv_days)).setText(days.trim());
        ((TextView) convertView.findViewById(R.id.item_clock_tv_scene)).setText(label != 0 ? context.getString(label) : clock.getSceneName());
        Button deleteButton = (Button) convertView.findViewById(R.id.item_clock_btn_delete);
        // GONE rather than INVISIBLE, so the button takes no space outside edit mode.
        deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Set on every bind because rows are recycled; onClick reads this position to choose the
        // row.
        deleteButton.setTag(position);
        deleteButton.setOnClickListener(this);
        return convertView;
    }

    /**
     * Delete: the row goes from the database, its slot's bit is cleared in the light's clock mask,
     * and the mask is written to the light (B8 05 01 mask).
     */
    public void onClick(View v) {
        // Casting the tag to int selects remove(int index) rather than remove(Object).
        ClockEntity clock = (ClockEntity) clocks.remove((int) (Integer) v.getTag());
        ClockDao clockDao = new ClockDao(context);
        // The number deleteClock returns is the bit index cleared in the light's mask below.
        int number = clockDao.deleteClock(clock.getClockId());
        clockDao.close();
        LightDao lightDao = new LightDao(context);
        // setClockBit with value 0 clears that bit in the mask stored for this light's address.
        int mask = CommandBuilder.setClockBit(lightDao.getClockState(clock.getAddress()), number, 0);
        lightDao.setClockState(clock.getAddress(), mask);
        lightDao.close();
        // The frame is B8 05 01 followed by the mask cast to one byte, so only its low 8 bits are
        // sent.
        GattHelper.writeCommand(GattHelper.getGatt(clock.getAddress()), new byte[] { (byte) 0xB8, 5, 1, (byte) mask }, 3);
        // Redrawing gives the remaining rows new position tags.
        notifyDataSetChanged();
        if (clocks.isEmpty() && emptyListener != null) {
            emptyListener.onEmpty();
        }
    }
}
