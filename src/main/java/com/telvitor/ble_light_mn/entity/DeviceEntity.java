package com.telvitor.ble_light_mn.entity;

/**
 * Plain device record with no Parcelable support; identity is the key string held in deviceName.
 */
public class DeviceEntity {
    /**
     * Despite its name, this field holds the device key that is set by the constructor and
     * setDeviceKey and compared in equals.
     */
    private String deviceName;      /* ID */
    private int deviceType;
    private boolean connected;      /* 是否已经链接 */
    private int channel;            /* 频道 */
    private String deviceName2;    /* 设备名称 */
    private int signal;             /* 信号强度 */
    private int battery;            /* 电量 */

    public DeviceEntity() {
    }

    public DeviceEntity(String deviceKey) {
        this.deviceName = deviceKey;
    }

    /**
     * @param deviceType the deviceType to set
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * @param deviceKey the deviceKey to set
     */
    public void setDeviceKey(String deviceKey) {
        this.deviceName = deviceKey;
    }

    /**
     *
     * @param connected the connected to set
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * @return the deviceType
     */
    public int getDeviceType() {
        return deviceType;
    }

    /**
     * @param channel the channel to set
     */
    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * @param deviceName the deviceName to set
     */
    public void setDeviceName(String deviceName) {
        // Writes deviceName2, not deviceName, so renaming a device does not change its key or its
        // equality.
        this.deviceName2 = deviceName;
    }

    public String getDeviceKey() {
        return deviceName;
    }

    /**
     * @param signal the signal to set
     */
    public void setSignal(int signal) {
        this.signal = signal;
    }

    public int getChannel() {
        return channel;
    }

    /**
     * @param battery the battery to set
     */
    public void setBattery(int battery) {
        this.battery = battery;
    }

    /**
     * Equal when keys match; throws NullPointerException if the other device's key is null.
     * hashCode is not overridden.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DeviceEntity) {
            DeviceEntity deviceEntity = (DeviceEntity) obj;
            return deviceEntity.getDeviceKey().equals(deviceName);
        }
        return false;
    }
}
