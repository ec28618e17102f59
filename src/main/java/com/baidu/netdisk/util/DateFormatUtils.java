package com.baidu.netdisk.util;

import java.text.SimpleDateFormat;
import java.util.Date;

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

        // Buckets are 100,000,000 ms, about 27.8 hours, counted from the epoch rather than by
        // calendar day. Example: times 199,999,999 and 200,000,001 differ by 2 ms but give 1
        // ("昨天"). Future times give a negative value and fall to the full date.
        int diffDate = (int) (currentTime / 100000000 - time / 100000000);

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
