package com.telvitor.ble_light_mn.view;

/**
 * Callbacks from CamberedSeekBar's palette; colours are taken straight from the palette bitmap.
 */
public interface OnColorChangedListener {

	/**
	 * Callback - when user touches or moves his finger on picker&#39;s palette part.
	 *
	 * @param color
	 *            ARGB
	 */
	public void onColorPreview(int color);

	/**
	 * Callback - when user lifts his finger from colorPicker&#39;s palette part.<br>
	 *
	 * @param color
	 *            ARGB
	 */
	public void onColorSelected(int color);
}
