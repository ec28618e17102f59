/*
 * Holds one SIM slot's number, IMSI and operator, all null until set.
 */
package com.baidu.devicesecurity.adapter;

public class SlotInfo
{
    public String phone = null;  //卡槽电话号码
    public String imsi = null;   //卡槽IMSI
    public String sp = null;     //卡槽服务提供商
}
