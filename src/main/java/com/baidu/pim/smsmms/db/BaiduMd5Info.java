/*
 * Defines the MD5LIST table name and its md5 and ctime column names, used alongside the _id column
 * from BaseColumns.
 */
package com.baidu.pim.smsmms.db;

import android.provider.BaseColumns;

/**
 * 存放MD5的表
 */
public final class BaiduMd5Info implements BaseColumns
{
    public static final String TABLE_NAME = "MD5LIST";

    /*
     * MD5
     */
    public static final String MD5 = "md5";

    /*
     * 创建时间
     */
    public static final String TIME = "ctime";
}
