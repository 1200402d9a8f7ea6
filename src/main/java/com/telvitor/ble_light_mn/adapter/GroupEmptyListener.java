/*
 * Callback that the group grid adapter invokes once its last group is deleted.
 */
package com.telvitor.ble_light_mn.adapter;

public interface GroupEmptyListener {
    void onEmpty();
}
