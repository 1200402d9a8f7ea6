package com.telvitor.ble_light_mn.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Light group passed as a Parcel; equality is by group name only.
 */
public class GroupEntity implements Parcelable {
    int groupId;        /* 组ID */
    String groupName;   /* 组名 */
    String icon;        /* 图标 */
    int induction;      /* 感应开关 */
    int brightness;     /* 亮度 */
    int color;          /* 颜色 */

    float x;
    float y;
    /**
     * Raw list; writeList and readArrayList can only carry elements Parcel knows how to write,
     * such as Parcelable LightEntity objects.
     */
    List lightList = new ArrayList();//灯光列表

    public static final Creator CREATOR = new GroupEntityCreator();

    /**
     * @param x the x to set
     */
    public void setX(float x) {
        this.x = x;
    }

    /**
     *
     * @param y the y to set
     */
    public void setY(float y) {
        this.y = y;
    }

    /**
     *
     * @param color the color to set
     */
    public void setColor(int color) {
        this.color =color;
    }

    /**
     *
     * @param brightness the brightness to set
     */
    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    /**
     *
     * @param induction the induction to set
     */
    public void setInduction(int induction) {
        this.induction = induction;
    }

    /**
     *
     * @param icon the icon to set
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     *
     * @param groupName the groupName to set
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     *
     * @param groupId the groupId to set
     */
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * @param lightList the lightList to set
     */
    public void setLightList(List lightList) {
        // Stores the caller's list itself, so later changes to it show through here; a null list
        // is written as null and read back as null.
        this.lightList = lightList;
    }

    /**
     *
     * @return the groupId
     */
    public int getGroupId() {
        return groupId;
    }

    /**
     *
     * @return the groupName
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * @return the icon
     */
    public String getIcon() {
        return icon;
    }

    /**
     * @return the lightList
     */
    public List getLightList() {
        return lightList;
    }

    public int describeContents() {

        return 0;
    }

    /**
     * Two groups are equal when their names match, whatever their IDs. Throws NullPointerException
     * if the other group's name is null. hashCode is not overridden, so hash-based collections
     * will not treat equal groups as the same key.
     */
    public boolean equals(Object obj) {
        if (obj instanceof GroupEntity) {
            GroupEntity groupEntity = (GroupEntity) obj;
            return groupEntity.getGroupName().equals(groupName);
        }
        return false;
    }

    /**
     * Order must match GroupEntityCreator.readGroupEntity; the list is written last.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(groupId);
        dest.writeString(groupName);
        dest.writeString(icon);
        dest.writeInt(induction);
        dest.writeInt(brightness);
        dest.writeInt(color);
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeList(lightList);
    }
}
