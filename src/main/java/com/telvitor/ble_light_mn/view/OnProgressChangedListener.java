package com.telvitor.ble_light_mn.view;

/**
 * Values given are handle angles in degrees, 0..30 or 150..359.
 */
public interface OnProgressChangedListener {
	/**
	 * 当在GUI上仅仅用手指去滑动刻度的时候，应该给用户一个回调
	 * @param progress
	 */
	public void onProgressPreview(int progress);

	/**
	 * 这个回调，当你用手指开始滑动，并且抬起的时候，给用户回调告诉他，你现在选择的是 progress 这个刻度
	 * @param progress
	 */
	public void onProgressSelected(int progress);
}
