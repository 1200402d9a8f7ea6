package com.telvitor.ble_light_mn.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One light, identified by MAC address, passed as a Parcel through LightEntityCreator.
 */
public class LightEntity implements Parcelable {
    public String name;          /* 灯光名称 */
    public String password;      /* 密码 */
    public String macAddress;    /* MAC地址 */
    String uuid;                 /* UUID */
    public int type;
    public int status;
    /**
     * Stored as int so it can be written with writeInt; setOnline only ever stores 0 or 1.
     */
    public int online;           /* 是否在线 0:离线 1:在线 */
    public float brightness;     /* 亮度 */
    public float colorTemp;      /* 颜色 */
    int power;                   /* 是否开启 0:关闭 1:打开 */
    int enabled;                 /* 是否开启 0:关 1：开 */
    int autoMode;                /* 自动模式 0:关 1：开 */
    /**
     * extraFlags has no accessor here but is still carried through the parcel.
     */
    int extraFlags;
    int level;

    public static final Creator CREATOR = new LightEntityCreator();

    public LightEntity() {
    }

    /**
     * Other fields keep their defaults: online, power, enabled and autoMode start at 0 (off).
     */
    public LightEntity(String macAddress, String name) {
        this.macAddress = macAddress;
        this.name = name;
    }

    /**
     * @param level the level to set
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     *
     * @return the level
     */
    public int getLevel() {
        return level;
    }

    /**
     * @param colorTemp the colorTemp to set
     */
    public void setColorTemp(float colorTemp) {
        this.colorTemp = colorTemp;
    }
    /**
     * @param brightness the brightness to set
     */
    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    /**
     * @param power the power to set
     */
    public void setPower(int power) {
        this.power = power;
    }


    /*
    * 是否开启
    **/
    public boolean isPower() {
        return this.power != 0;
    }

    /**
     * @param online the online to set
     */
    public void setOnline(boolean online) {
        // Booleans are kept as 0/1 ints to match the parcel layout.
        this.online = online ? 1 : 0;
    }

    /*
    * 是否在线
    **/
    public boolean isOnline() {
        return this.online != 0;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @param macAddress the macAddress to set
     */
    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * @return the macAddress
     */
    public String getMacAddress() {
        return macAddress;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param uuid the uuid to set
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * @return the uuid
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @param enabled the enabled to set
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled ? 1 : 0;
    }

    /*
     * 是否开启，true-开启 false-关闭
     **/
    public boolean isEnabled() {
        return enabled != 0;
    }

    /**
     * @param autoMode the autoMode to set
     */
    public void setAutoMode(boolean autoMode) {
        this.autoMode = autoMode ? 1 : 0;
    }
    /*
    * 是否自动模式
    **/
    public boolean isAutoMode() {
        return autoMode != 0;
    }

    public int describeContents() {

        return 0;
    }

    /**
     * Equal when MAC addresses match; throws NullPointerException if the other light's MAC is
     * null. hashCode is not overridden, so this equality does not carry over to hash-based
     * collections.
     */
    public boolean equals(Object obj) {
        if (obj instanceof LightEntity) {
            LightEntity lightEntity = (LightEntity) obj;
            return lightEntity.getMacAddress().equals(macAddress);
        }
        return false;
    }

    /**
     * Field order here is the parcel format and must match LightEntityCreator.readLightEntity
     * exactly.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(macAddress);
        dest.writeString(name);
        dest.writeString(password);

        dest.writeString(uuid);
        dest.writeInt(type);
        dest.writeInt(status);

        dest.writeInt(online);
        dest.writeFloat(brightness);
        dest.writeFloat(colorTemp);

        dest.writeInt(power);
        dest.writeInt(extraFlags);
        dest.writeInt(enabled);
        dest.writeInt(autoMode);

        dest.writeInt(level);
    }
}
