package com.telvitor.ble_light_mn.util;

import com.telvitor.ble_light_mn.config.AppConstants;

/**
 * 命令帧的编码和解码
 */
public class CommandBuilder {
    /**
     * 十六进制字符串转字节，每两个字符一个字节
     */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * 十进制密码转成命令里的4字节(大端)十六进制；不是数字时抛出NumberFormatException
     */
    public static String toHex(String password) {
        return String.format("%08X", Integer.parseInt(password));
    }

    /**
     * 回复里的4字节密码(大端)转回整数，和toHex互逆
     */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /**
     * 密码正确后发送的连接命令
     */
    public static byte[] buildConnectCommand() {
        return AppConstants.CONNECT_COMMAND.clone();
    }
}
