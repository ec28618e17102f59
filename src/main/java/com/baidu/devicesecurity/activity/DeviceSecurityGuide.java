/*
 * Keeps, in static fields, the account that find-my-phone was last started with.
 */
package com.baidu.devicesecurity.activity;

/**
 * The account that find-my-phone was last started for; a later push channel bind starts it again
 * with these.
 */
public class DeviceSecurityGuide {
    public static String username;
    public static String bduss;
}
