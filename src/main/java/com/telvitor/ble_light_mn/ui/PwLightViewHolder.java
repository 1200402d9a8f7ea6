/*
 * Row view cache holding the name view that PwLightListAdapter binds again.
 */
package com.telvitor.ble_light_mn.ui;

import android.widget.TextView;

/**
 * 密码设置列表项视图缓存。
 */
class PwLightViewHolder {
  TextView nameView;
}
