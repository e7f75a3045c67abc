package utils.video.utils;

/**
 * Time format
 * 时间格式
 */
public class TimeFormatUtils {
}
