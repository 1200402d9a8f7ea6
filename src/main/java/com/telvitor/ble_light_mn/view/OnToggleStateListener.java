package com.telvitor.ble_light_mn.view;

/** 方便便捷地设置开关按钮的，开关状态更新时候的事件监听 */
public interface OnToggleStateListener {
    /**
     * @param toggle the MyToggleButton caller
     * @param turnOn is toggled turn on or off?
     * @param isClick is clicked this toggle to do toggling?
     */
    public void onToggleChanged(MyToggleButton toggle, boolean turnOn, boolean isClick);
}
