/*
 * Formats a millisecond epoch timestamp as text using a caller-given SimpleDateFormat pattern.
 * Each call builds a new formatter, so calls share no formatter state.
 */
package com.tortavio.quzhengbao.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化工具类
 */
public class DateFormatUtils {
    private static ThreadLocal<SimpleDateFormat> formatThreadLocal = new ThreadLocal<SimpleDateFormat>();

    public static String formatTimestamp(String formatStyle, long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatStyle);
        Date date = new Date(timestamp);
        return dateFormat.format(date);
    }

}
