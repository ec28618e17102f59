package com.baidu.netdisk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateFormatUtils {
    /**
     * SimpleDateFormat is not thread-safe, and these static instances are shared by every caller.
     */
    private static final SimpleDateFormat timeOnlyFormat = new SimpleDateFormat("HH:mm");

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * 格式化为类似 前天10:08 的字样
     */
    public static String formatRelativeTime(long time) {

        // 0 means no time and gives an empty string.
        if (time == 0) {
            return "";
        }

        long currentTime = System.currentTimeMillis();
        StringBuffer dataTimeStr = new StringBuffer();

        // Days are counted by calendar date in the default time zone. Times on a later day
        // give a negative value and fall to the full date.
        TimeZone timeZone = TimeZone.getDefault();
        int diffDate = (int) ((currentTime + timeZone.getOffset(currentTime)) / 86400000L
                - (time + timeZone.getOffset(time)) / 86400000L);

        switch (diffDate) {
            case 0:
                dataTimeStr.append(timeOnlyFormat.format(new Date(time)));
                break;
            case 1:
                dataTimeStr.append("昨天").append(timeOnlyFormat.format(new Date(time)));
                break;
            case 2:
                dataTimeStr.append("前天").append(timeOnlyFormat.format(new Date(time)));
                break;
            default:
                dataTimeStr.append(dateFormat.format(new Date(time)));
                break;

        }

        return dataTimeStr.toString();

    }

    /**
     * 格式化为 yyyy-MM-dd HH:mm 的字样
     */
    public static String formatDateTime(long time) {
        return dateTimeFormat.format(new Date(time));
    }

}
