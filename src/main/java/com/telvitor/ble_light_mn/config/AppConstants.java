/*
 * Holds the fixed three-byte command frames sent to the lights and the names the lights advertise.
 * Several constants are aliases of the same array object rather than copies. For example,
 * OPEN_COMMAND is POWER_ON, CMD_AFTER_PASSWORD is CONNECT_COMMAND and saveCommand is
 * PASSWORD_APPLY_COMMAND. Changing an element of one therefore changes its alias as well. Every
 * frame starts with 0xB8, then the command type, then one argument byte.
 */
package com.telvitor.ble_light_mn.config;

/**
 * 灯的命令帧和广播名字。所有命令帧以0xB8开头，第二个字节是命令类型：
 * 01 颜色，02 情景/设置密码，03 验证密码，05 时钟掩码，06 白光，
 * 07 主灯开关，08 侧灯开关，09 感应开关，0A 查询状态，0B 全部开关(改名时闪烁)，
 * 0C 发现，0D 上报，0E 连接，0F 修改密码的准备/保存/复位。
 */
public class AppConstants {
    public static final byte[] DISCOVERY_COMMAND = { (byte) 0xB8, 0x0C, 0x00 }; // 发现服务后的第一条命令
    public static final byte[] FOLLOW_UP_COMMAND = { (byte) 0xB8, 0x0D, 0x01 }; // 请求灯上报密码
    public static final byte[] QUERY_STATUS = { (byte) 0xB8, 0x0A, 0x00 };     // 查询状态，灯以0x0A类型回复
    public static final byte[] CONNECT_COMMAND = { (byte) 0xB8, 0x0E, 0x01 };  // 密码正确后的连接命令

    public static final byte[] POWER_ON = { (byte) 0xB8, 0x07, 0x01 };         // 开关1：主灯
    public static final byte[] POWER_OFF = { (byte) 0xB8, 0x07, 0x00 };
    public static final byte[] CCT_ON = { (byte) 0xB8, 0x08, 0x01 };           // 开关2：侧灯
    public static final byte[] CCT_OFF = { (byte) 0xB8, 0x08, 0x00 };
    public static final byte[] POWER_ON_ALL = { (byte) 0xB8, 0x0B, 0x01 };     // 改名时灯闪烁
    public static final byte[] POWER_OFF_ALL = { (byte) 0xB8, 0x0B, 0x00 };
    public static final byte[] INDUCTION_ON = { (byte) 0xB8, 0x09, 0x01 };     // 感应开关
    public static final byte[] INDUCTION_OFF = { (byte) 0xB8, 0x09, 0x00 };

    // 全部开关：先发开关命令，再发对应的上报(侧灯)命令
    public static final byte[] OPEN_COMMAND = POWER_ON;
    public static final byte[] CLOSE_COMMAND = POWER_OFF;
    public static final byte[] REPORT_ON_COMMAND = CCT_ON;
    public static final byte[] REPORT_OFF_COMMAND = CCT_OFF;

    // 修改密码：准备，B80205新密码，保存，复位
    public static final byte[] PASSWORD_PREPARE_COMMAND = { (byte) 0xB8, 0x0F, 0x01 };
    public static final byte[] PASSWORD_APPLY_COMMAND = { (byte) 0xB8, 0x0F, 0x02 };
    /**
     * Same array object as PASSWORD_APPLY_COMMAND, so either name sends B8 0F 02.
     */
    public static final byte[] saveCommand = PASSWORD_APPLY_COMMAND;
    public static final byte[] resetCommand = { (byte) 0xB8, 0x0F, 0x00 };

    public static final byte[] CMD_AFTER_PASSWORD = CONNECT_COMMAND;           // 密码正确后500ms发送
    public static final byte[] CMD_STOP_FLASHING = POWER_OFF_ALL;              // 改名取消：停止闪烁

    // [0]是灯广播的名字，显示为[1]
    public static final String[] deviceNames = { "BLE_LIGHT ", "BLE_LIGHT" };
}
