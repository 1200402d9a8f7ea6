package com.telvitor.ble_light_mn.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Alarm settings passed between components as a Parcel; ClockEntityCreator rebuilds it by reading
 * fields in the same order writeToParcel writes them.
 */
public class ClockEntity implements Parcelable {
    int clockId;
    String address;     //燈的地址
    String lightName;   //燈名
    int alarmOn;        //鬧鐘狀態 0:關閉 1:開啟
    String sceneName;   //情景名稱
    String sceneIcon;   //情景圖標
    int sceneId;        //情景_id
    int sceneType;      //情景scene_id
    int sceneColor;     //情景顏色
    int brightness;     //亮度
    int startHour;      //開始時
    int startMinute;    //開始分
    int stopHour;       //結束時

    int stopMinute;     //結束分
    int stopTimeSwitch; //結束時間開關

    int weekDay1;//星期一 0:關 1:開
    int weekDay2;//星期二 0:關 1:開
    int weekDay3;//星期三 0:關 1:開
    int weekDay4;//星期四 0:關 1:開
    int weekDay5;//星期五 0:關 1:開
    int weekDay6;//星期六 0:關 1:開
    int weekDay7;//星期日 0:關 1:開

    /**
     * state is set but never written to the parcel, so it is lost (reset to 0) after a round trip
     * through ClockEntityCreator.
     */
    private int state;

    /**
     * Raw Creator type; ClockEntityCreator reads the fields back in exactly the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator CREATOR = new ClockEntityCreator();

    /**
     * @return the day of week
     */
    public int[] getWeekDays(){
        // Index 0 is weekDay1 (Monday per the field notes) and index 6 is weekDay7 (Sunday).
        return new int[]{weekDay1,weekDay2,weekDay3,weekDay4,weekDay5,weekDay6,weekDay7};
    }

    /**
     * @return weekBitmask
     */
    public int getWeekBitmask(){

        // Builds a binary string with weekDay7 as the highest bit and weekDay1 as bit 0, e.g. only
        // Monday and Wednesday on gives "00000101" = 5. Each day must be 0 or 1; any other value,
        // such as 2 or -1, makes the string invalid and parseInt throws NumberFormatException.
        return Integer.valueOf("0"+ weekDay7+weekDay6+ weekDay5+ weekDay4+ weekDay3+ weekDay2+weekDay1,2);
    }

    /**
     * @return if the alarm is active
     */
    public boolean isAlarmActive(){
        // Any non-zero alarmOn counts as active, not only 1.
        return alarmOn != 0 ;
    }

    /**
     * @return true if the stop time is switched on
     */
    public boolean isStopTimeOn(){
        // Any non-zero stopTimeSwitch value counts as on.
        return stopTimeSwitch !=0;
    }

    /**
     * @param weekDay2 the weekDay2 to set
     */
    public void setWeekDay2(int weekDay2) {
        this.weekDay2 = weekDay2;
    }

    /**
     * @return the weekDay2
     */
    public int getWeekDay2() {
        return weekDay2;
    }

    /**
     * @param weekDay3 the weekDay3 to set
     */
    public void setWeekDay3(int weekDay3) {
        this.weekDay3 = weekDay3;
    }

    /**
     * @return the weekDay3
     */
    public int getWeekDay3() {
        return weekDay3;
    }

    /**
     * @param weekDay4 the weekDay4 to set
     */
    public void setWeekDay4(int weekDay4) {
        this.weekDay4 = weekDay4;
    }

    /**
     * @return the weekDay4
     */
    public int getWeekDay4() {
        return weekDay4;
    }

    /**
     * @param weekDay5 the weekDay5 to set
     */
    public void setWeekDay5(int weekDay5) {
        this.weekDay5 = weekDay5;
    }

    /**
     * @return the weekDay5
     */
    public int getWeekDay5() {
        return weekDay5;
    }

    /**
     * @param weekDay6 the weekDay6 to set
     */
    public void setWeekDay6(int weekDay6) {
        this.weekDay6 = weekDay6;
    }

    /**
     * @return the weekDay6
     */
    public int getWeekDay6() {
        return weekDay6;
    }

    /**
     * @param weekDay7 the weekDay7 to set
     */
    public void setWeekDay7(int weekDay7) {
        this.weekDay7 = weekDay7;
    }

    /**
     * @return the weekDay7
     */
    public int getWeekDay7() {
        return weekDay7;
    }

    /**
     * @param weekDay1 the weekDay1 to set
     */
    public void setWeekDay1(int weekDay1) {
        this.weekDay1 = weekDay1;
    }

    /**
     * @return the weekDay1
     */
    public int getWeekDay1() {
        return weekDay1;
    }

    /**
     * @param address the address to set
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * @param lightName the lightName to set
     */
    public void setLightName(String lightName) {
        this.lightName = lightName;
    }

    /**
     * @return the lightName
     */
    public String getLightName() {
        return lightName;
    }

    /**
     * @return the address
     */
    public String getAddress() {
        return address;
    }

    /**
     * @param stopMinute the stopMinute to set
     */
    public void setStopMinute(int stopMinute) {
        this.stopMinute = stopMinute;
    }

    /**
     * @return the stopMinute
     */
    public int getStopMinute() {
        return stopMinute;
    }

    /**
     * @param stopTimeSwitch the stopTimeSwitch to set
     */
    public void setStopTimeSwitch(int stopTimeSwitch) {
        this.stopTimeSwitch = stopTimeSwitch;
    }

    /**
     * @return the stopTimeSwitch
     */
    public int getStopTimeSwitch() {
        return stopTimeSwitch;
    }

    /**
     * @param clockId the clockId to set
     */
    public void setClockId(int clockId) {
        this.clockId = clockId;
    }

    /**
     * @return the clockId
     */
    public int getClockId() {
        return clockId;
    }

    /**
     * @param sceneId the sceneId to set
     */
    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    /**
     * @return the sceneId
     */
    public int getSceneId() {
        return sceneId;
    }

    /**
     * @param sceneName the sceneName to set
     */
    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    /**
     * @return the sceneName
     */
    public String getSceneName() {
        return sceneName;
    }

    /**
     * @param sceneIcon the sceneIcon to set
     */
    public void setSceneIcon(String sceneIcon) {
        this.sceneIcon = sceneIcon;
    }

    /**
     * @param alarmOn the alarmOn to set
     */
    public void setAlarmOn(int alarmOn) {
        this.alarmOn = alarmOn;
    }

    /**
     * @return the alarmOn
     */
    public int getAlarmOn() {
        return alarmOn;
    }

    /**
     * @param sceneType the sceneType to set
     */
    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    /**
     * @return the sceneType
     */
    public int getSceneType() {
        return sceneType;
    }

    /**
     * @param sceneColor the sceneColor to set
     */
    public void setSceneColor(int sceneColor) {
        this.sceneColor = sceneColor;
    }

    /**
     * @param brightness the brightness to set
     */
    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    /**
     * @return the brightness
     */
    public int getBrightness() {
        return brightness;
    }

    /**
     * @param startHour the startHour to set
     */
    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    /**
     * @return the startHour
     */
    public int getStartHour() {
        return startHour;
    }

    /**
     * @param startMinute the startMinute to set
     */
    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    /**
     * @return the startMinute
     */
    public int getStartMinute() {
        return startMinute;
    }

    /**
     * @param stopHour the stopHour to set
     */
    public void setStopHour(int stopHour) {
        this.stopHour = stopHour;
    }

    /**
     * @return the stopHour
     */
    public int getStopHour() {
        return stopHour;
    }

    public int describeContents() {

        return 0;
    }

    /**
     * Write order is the wire format: it must match ClockEntityCreator.readClockEntity field for
     * field, or every later value is read into the wrong field.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(clockId);
        dest.writeString(address);
        dest.writeString(lightName);
        dest.writeInt(alarmOn);
        dest.writeString(sceneName);
        dest.writeString(sceneIcon);
        dest.writeInt(sceneId);
        dest.writeInt(sceneType);
        dest.writeInt(sceneColor);
        dest.writeInt(brightness);
        dest.writeInt(startHour);
        dest.writeInt(startMinute);
        dest.writeInt(stopHour);
        dest.writeInt(stopMinute);
        dest.writeInt(stopTimeSwitch);
        dest.writeInt(weekDay1);
        dest.writeInt(weekDay2);
        dest.writeInt(weekDay3);
        dest.writeInt(weekDay4);
        dest.writeInt(weekDay5);
        dest.writeInt(weekDay6);
        dest.writeInt(weekDay7);
    }

    /**
     * state has no getter and is not parceled.
     */
    public void setState(int state) {
        this.state = state;
    }
}
