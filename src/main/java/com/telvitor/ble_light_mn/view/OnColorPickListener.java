package com.telvitor.ble_light_mn.view;

/**
 * Callbacks from ColorPaletteView; press and move both come from the DOWN event because it falls
 * through.
 */
public interface OnColorPickListener {

	/**
	 * 按住色盘时需执行的操作
	 * 
	 * @param color
	 *            ARGB
	 */
	public void onColorPressed(int color);

	/**
	 * 松开色盘时的回调
	 * 
	 * @param color
	 *            ARGB
	 */
	public void onColorReleased(int color);

	/**
	 * Callback - when user move his finger on colorPicker&#39;s center part.
	 * 
	 * @param color
	 *            ARGB
	 */
	public void onColorMoved(int color);
}
