/*
 * Lists the built-in scene numbers, 1 through 26, in order.
 */
package com.telvitor.ble_light_mn.config;

/**
 * 内置情景的ID，对应情景帧里的情景号和图片scene_01..scene_26
 */
public class SceneConfig {
    public static final int[] SCENE_IDS = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13,
            14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26 };
}
