package com.telvitor.ble_light_mn.adapter;

/**
 * Called when the clock list has no clocks left.
 */
public interface ClockEmptyListener {
    /**
     * Fires after a delete or a reload leaves the list with no clocks.
     */
    void onEmpty();
}
