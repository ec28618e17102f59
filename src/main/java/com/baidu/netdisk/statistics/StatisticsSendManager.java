/*
 * Starts both statistics uploads, either now through send or every day through an alarm.
 * startAlarm schedules a repeating broadcast with ACTION_SEND to AlarmReceiver; the first one
 * comes one day after the call.
 */
package com.baidu.netdisk.statistics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.util.AlarmReceiver;

/**
 * Sends both statistics logs, now or once a day by an alarm to AlarmReceiver.
 */
public class StatisticsSendManager {
    public static final String ACTION_SEND = "com.baidu.netdisk.action.STATISTICS_SEND";

    public static void send() {
        NetdiskStatisticsLog.uploadIfNetworkAvailable();
        NetdiskStatisticsLogForMutilFields.getInstance().tryUpload();
    }

    public static void startAlarm() {
        Context context = NetDiskApplication.getAppContext();
        // A fixed request code with FLAG_UPDATE_CURRENT gives the same PendingIntent on every
        // call, so calling startAlarm again replaces the alarm instead of adding a second one.
        PendingIntent pi = PendingIntent.getBroadcast(context, 1,
                new Intent(context, AlarmReceiver.class).setAction(ACTION_SEND),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // With RTC the alarm does not wake the device; it is delivered once the device is awake.
        // Being inexact lets the system batch it with other alarms.
        am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pi);
    }
}
