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
    String icon;                 /* 图标 */
    public int color;            /* 颜色 */
    public int brightness;       /* 亮度 */
    /**
     * Stored as int so it can be written with writeInt; setInduction only ever stores 0 or 1.
     */
    public int induction;        /* 感应开关 0:关 1:开 */
    public float x;              /* X坐标 */
    public float y;              /* Y坐标 */
    int power;                   /* 是否开启 0:关闭 1:打开 */
    int enableScene;             /* 打开情景 0:关 1：开 */
    int autoMode;                /* 自动模式 0:关 1：开 */
    /**
     * extraFlags has no accessor here but is still carried through the parcel.
     */
    int extraFlags;
    int colorTemp;

    public static final Creator CREATOR = new LightEntityCreator();

    public LightEntity() {
    }

    /**
     * Other fields keep their defaults: induction, power, enableScene and autoMode start at 0 (off).
     */
    public LightEntity(String macAddress, String name) {
        this.macAddress = macAddress;
        this.name = name;
    }

    /**
     * @param colorTemp the colorTemp to set
     */
    public void setColorTemp(int colorTemp) {
        this.colorTemp = colorTemp;
    }

    /**
     *
     * @return the colorTemp
     */
    public int getColorTemp() {
        return colorTemp;
    }

    /**
     * @param y the y to set
     */
    public void setY(float y) {
        this.y = y;
    }
    /**
     * @param x the x to set
     */
    public void setX(float x) {
        this.x = x;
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
     * @param induction the induction to set
     */
    public void setInduction(boolean induction) {
        // Booleans are kept as 0/1 ints to match the parcel layout.
        this.induction = induction ? 1 : 0;
    }

    /*
    * 是否感应
    **/
    public boolean isInduction() {
        return this.induction != 0;
    }

    /**
     * @param brightness the brightness to set
     */
    public void setBrightness(int brightness) {
        this.brightness = brightness;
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
     * @param icon the icon to set
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * @return the icon
     */
    public String getIcon() {
        return icon;
    }

    /**
     * @param color the color to set
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * @param enableScene the enableScene to set
     */
    public void setEnableScene(boolean enableScene) {
        this.enableScene = enableScene ? 1 : 0;
    }

    /*
     * 是否开启，true-开启 false-关闭
     **/
    public boolean isEnableScene() {
        return enableScene != 0;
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

        dest.writeString(icon);
        dest.writeInt(color);
        dest.writeInt(brightness);

        dest.writeInt(induction);
        dest.writeFloat(x);
        dest.writeFloat(y);

        dest.writeInt(power);
        dest.writeInt(extraFlags);
        dest.writeInt(enableScene);
        dest.writeInt(autoMode);

        dest.writeInt(colorTemp);
    }
}
