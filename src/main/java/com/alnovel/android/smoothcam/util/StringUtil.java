/*
 * Formats a count of seconds as zero-padded hours, minutes and seconds.
 */
package com.alnovel.android.smoothcam.util;

import java.util.Locale;

/**
 * 字符串工具类
 */
public class StringUtil {
    /**
     * 将long 类型的秒转成 hr:min:sec 格式
     */
    public static String formatTime(long seconds) {
        int hr, min, sec;
        hr = (int) (seconds / 3600);
        min = (int) ((seconds % 3600) / 60);
        sec = (int) (seconds % 60);
        // 3725 gives "01:02:05", and hours do not wrap, so 90000 gives "25:00:00".
        return String.format(Locale.CHINA, "%02d:%02d:%02d",  hr, min, sec);
    }
}
