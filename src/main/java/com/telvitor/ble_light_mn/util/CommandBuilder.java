package com.telvitor.ble_light_mn.util;

import com.telvitor.ble_light_mn.config.AppConstants;

import java.util.Locale;
import java.util.Random;

/**
 * 命令帧的编码和解码
 */
public class CommandBuilder {
    private static final Random RANDOM = new Random();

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

    /**
     * 密码验证后发送的后续命令
     */
    public static byte[] buildFollowUpCommand() {
        return AppConstants.FOLLOW_UP_COMMAND.clone();
    }

    /**
     * 颜色帧：B8 01 R G B 亮度 07
     */
    public static byte[] build(byte[] rgb, byte brightness) {
        return new byte[] { (byte) 0xB8, 0x01, rgb[0], rgb[1], rgb[2], brightness, 0x07 };
    }

    /**
     * 音乐(声音)帧：B8 10 效果(0-6) 变化量 长度
     */
    public static byte[] buildMusicCommand(int effect, int level, int length) {
        return new byte[] { (byte) 0xB8, 0x10, (byte) effect, (byte) level, (byte) length };
    }

    /**
     * 毫秒转mm:ss
     */
    public static String formatDuration(int ms) {
        return formatSeconds(ms / 1000);
    }

    /**
     * 秒转mm:ss
     */
    public static String formatSeconds(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 秒转HH:mm:ss
     */
    public static String formatTime(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * 随机播放：返回[0, size)里的一个位置
     */
    public static int randomIndex(int size) {
        return RANDOM.nextInt(size);
    }
}
