package com.telvitor.ble_light_mn.entity;

/**
 * Record of one table_scene row, not Parcelable; identity is the key string held in deviceKey.
 */
public class DeviceEntity {
    /**
     * The device key is set by the constructor and setDeviceKey and compared in equals.
     */
    private String deviceKey;       /* ID */
    private int id;
    private boolean selected;       /* 是否选中 */
    private int channel;            /* 频道 */
    private String icon;            /* 图标 */
    private int color;              /* 颜色 */
    private int brightness;         /* 亮度 */

    public DeviceEntity() {
    }

    public DeviceEntity(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @param deviceKey the deviceKey to set
     */
    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    /**
     *
     * @param selected the selected to set
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param channel the channel to set
     */
    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * @param icon the icon to set
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    /**
     * @param color the color to set
     */
    public void setColor(int color) {
        this.color = color;
    }

    public int getChannel() {
        return channel;
    }

    /**
     * @param brightness the brightness to set
     */
    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    /**
     * Equal when keys match; throws NullPointerException if the other device's key is null.
     * hashCode is not overridden.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DeviceEntity) {
            DeviceEntity deviceEntity = (DeviceEntity) obj;
            return deviceEntity.getDeviceKey().equals(deviceKey);
        }
        return false;
    }
}
