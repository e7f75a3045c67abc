/*
 * Formats a count of seconds as a clock string. Both methods split the input the same way: whole
 * hours first, then minutes and seconds of what remains. Each part below 10 gets a leading zero,
 * chosen through hard-coded branches. Hours of 100 or more are printed with all their digits.
 */
package utils.sys;

import android.annotation.SuppressLint;

/**
 * Class: DateUtil
 */
@SuppressLint("WrongConstant")
public class DateUtil {

    /*
     * *************************************************************************
     * 将秒数转为 时:分:秒 字符串
     * **************************************************************************
     */
    public static String formatDuration(int duration) {
        // formatDuration always shows hours. For 3725, hour is 1, odd is 125, second is 5 and
        // minute is 2, giving "01:02:05"; 36000 gives "10:00:00".
        int hour = duration / 3600;
        // Removing the whole hours leaves 0..3599 for a non-negative input, so minute stays below
        // 60.
        int odd = duration - hour * 3600;
        int second = odd % 60;
        int minute = odd / 60;
        if (hour < 10) {// 不足两位

            if (minute >= 10) {
                if (second >= 10) {
                    return "0" + hour + ":" + minute + ":" + second;
                } else {
                    return "0" + hour + ":" + minute + ":0" + second;
                }
            }// 不足两位
            else {
                if (second >= 10) {
                    return "0" + hour + ":0" + minute + ":" + second;
                } else {
                    return "0" + hour + ":0" + minute + ":0" + second;
                }
            }
        }// 2位以上

        else {
            if (minute >= 10) {
                if (second >= 10) {
                    return "" + hour + ":" + minute + ":" + second;
                } else {
                    return "" + hour + ":" + minute + ":0" + second;
                }
            }// 不足两位
            else {
                if (second >= 10) {
                    return "" + hour + ":0" + minute + ":" + second;
                } else {
                    return "" + hour + ":0" + minute + ":0" + second;
                }
            }
        }
    }


    /**
     * 将秒数转为字符串，不足一小时时只显示 分:秒
     *
     * @param duration 秒数
     * @return 格式化后的时长
     */
    public static String formatShortDuration(int duration) {
        // The split here is the same as in formatDuration; only the choice of output layout
        // differs.
        int hour = duration / 3600;
        int odd = duration - hour * 3600;
        int second = odd % 60;
        int minute = odd / 60;
        // Under one hour the hour part is dropped: 125 seconds gives "02:05", while 3725 seconds
        // still gives "01:02:05".
        if (hour < 1) {
            // 不足一小时
            if (minute < 10) {
                // 不足两位
                if (second >= 10) {
                    return "0" + minute + ":" + second;
                } else {
                    return "0" + minute + ":0" + second;
                }
            } else {
                if (second >= 10) {
                    return "" + minute + ":" + second;
                } else {
                    return "" + minute + ":0" + second;
                }
            }

        }
        else {
            // From one hour on, the output is the same as formatDuration for the same input.
            if (hour < 10) {
                // 不足两位
                if (minute < 10) {
                    if (second >= 10) {
                        return "0" + hour + ":0" + minute + ":" + second;
                    } else {

                        return "0" + hour + ":0" + minute + ":0" + second;
                    }
                } else {
                    if (second >= 10) {
                        return "0" + hour + ":" + minute + ":" + second;
                    } else {

                        return "0" + hour + ":" + minute + ":0" + second;
                    }
                }
            } else if (minute < 10) {
                if (second >= 10) {
                    return "" + hour + ":0" + minute + ":" + second;
                } else {
                    return "" + hour + ":0" + minute + ":0" + second;
                }
            } else {
                if (second >= 10) {
                    return "" + hour + ":" + minute + ":" + second;
                } else {
                    return "" + hour + ":" + minute + ":0" + second;
                }
            }
        }
    }


}
