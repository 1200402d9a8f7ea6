/*
 * Static helpers that build the light's command frames, which start with 0xB8 followed by a type
 * byte. They also convert passwords between decimal text and bytes, format times, and check clock
 * time slots. The clock helpers open and close a ClockDao or SceneDao on each call.
 */
package com.telvitor.ble_light_mn.util;

import android.content.Context;

import com.telvitor.ble_light_mn.config.AppConstants;
import com.telvitor.ble_light_mn.database.ClockDao;
import com.telvitor.ble_light_mn.database.SceneDao;
import com.telvitor.ble_light_mn.entity.ClockEntity;
import com.telvitor.ble_light_mn.entity.DeviceEntity;

import java.util.List;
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
        // An odd-length string drops its last character, and a pair that is not hex throws
        // NumberFormatException.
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
        // Example: "123456" gives "0001E240". A negative number prints its 32-bit two's
        // complement.
        return String.format("%08X", Integer.parseInt(password));
    }

    /**
     * 回复里的4字节密码(大端)转回整数，和toHex互逆
     */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            // Example: the bytes 00 01 E2 40 give 123456. With more than four bytes only the last
            // four remain.
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /**
     * 密码正确后发送的连接命令
     */
    public static byte[] buildConnectCommand() {
        // Cloned so that callers can modify the returned array without altering the shared
        // constant.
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
        // rgb must hold at least three bytes; any extra bytes are ignored.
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
        // Minutes are not wrapped at 60, so 3725 seconds gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 秒转HH:mm:ss
     */
    public static String formatTime(int seconds) {
        // Example: 3725 seconds gives "01:02:05".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * 随机播放：返回[0, size)里的一个位置
     */
    public static int randomIndex(int size) {
        // size must be positive, because Random.nextInt throws IllegalArgumentException for zero
        // or less.
        return RANDOM.nextInt(size);
    }

    /**
     * 闹钟开关掩码(B8 05 01 掩码)：编号1-4的闹钟占第0-3位，on为1置位，为0清位，其余位不变
     */
    public static int setClockBit(int mask, int number, int on) {
        // Example: with mask 0x05 and clock 2 the bit is 0x02, so on = 1 gives 0x07 and on = 0
        // leaves 0x05.
        int bit = 1 << (number - 1);
        return on == 1 ? mask | bit : mask & ~bit;
    }

    /**
     * 字节转8位二进制文本，如0x11转成"00010001"
     */
    public static String toBitString(byte b) {
        // Masking with 0xFF keeps a negative byte from widening into 32 one bits.
        return String.format("%8s", Integer.toBinaryString(b & 0xFF)).replace(' ', '0');
    }

    /**
     * 同一个灯的闹钟在共同的星期里时间段不能重叠；闹钟自己那一行(同一_id)不算。
     * 结束时间关闭时按24:00算，和发给灯的一样。
     */
    public static boolean isTimeAvailable(Context context, ClockEntity clock) {
        ClockDao dao = new ClockDao(context);
        List<ClockEntity> clocks = dao.getClocksByMac(clock.getAddress());
        dao.close();
        for (ClockEntity other : clocks) {
            // The overlap test uses minutes from midnight. For 08:00-10:00 against 09:30-11:00,
            // 480 < 660 and 570 < 600 both hold, so the slot is taken. A clock ending at 10:00 and
            // another starting at 10:00 do not clash, because 600 < 600 is false.
            if (other.getClockId() != clock.getClockId() && (other.getWeekBitmask() & clock.getWeekBitmask()) != 0
                    && startOf(other) < stopOf(clock) && startOf(clock) < stopOf(other)) {
                return false;
            }
        }
        return true;
    }

    private static int startOf(ClockEntity clock) {
        return clock.getStartHour() * 60 + clock.getStartMinute();
    }

    private static int stopOf(ClockEntity clock) {
        return clock.getStopTimeSwitch() == 0 ? 24 * 60 : clock.getStopHour() * 60 + clock.getStopMinute();
    }

    /**
     * 闹钟帧：B8 04 编号 开始时 开始分 结束时 结束分 星期 情景 亮度。
     * params[6]是情景表的_id，发给灯的是情景号(scene_id)，和情景帧B8 02一样
     */
    public static byte[] buildClockCommand(byte[] params, Context context) {
        // params are shifted by two to follow B8 04, so params[6] lands at command[8].
        byte[] command = new byte[params.length + 2];
        command[0] = (byte) 0xB8;
        command[1] = 0x04;
        System.arraycopy(params, 0, command, 2, params.length);
        SceneDao dao = new SceneDao(context);
        DeviceEntity scene = dao.getScene(params[6] & 0xFF);
        dao.close();
        // If no scene row has that _id, the _id itself stays in the frame.
        if (scene != null) command[8] = (byte) scene.getChannel();
        return command;
    }
}
