/*
 * Callback that the light grid adapter invokes once its last light is deleted.
 */
package com.telvitor.ble_light_mn.adapter;

public interface LightEmptyListener {
    void onEmpty();
}
