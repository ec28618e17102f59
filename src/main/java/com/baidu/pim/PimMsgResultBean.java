/*
 * Adds up backup or restore results for each message kind. Each addMsgCount call adds a success
 * count and appends a list of failed entries to the SMS or the MMS counters and lists. The getters
 * return the running totals and the bean's failure lists, which start empty.
 */
package com.baidu.pim;

import com.baidu.pim.smsmms.bean.MsgResponseBean;

import java.util.ArrayList;

/**
 * 备份，恢复的结果bean对象
 * 
 * 
 */
public class PimMsgResultBean extends PimResponseBean {

    private int mTotalSmsSucCount;

    private int mTotalSmsFailCount;

    private ArrayList<MsgResponseBean> mSmsFailList;

    private int mTotalMmsSucCount;

    private int mTotalMmsFailCount;

    private ArrayList<MsgResponseBean> mMmsFailList;

    /**
     * 构造函数
     */
    public PimMsgResultBean() {
        mTotalSmsSucCount = 0;
        mTotalSmsFailCount = 0;
        mSmsFailList = null;
        mTotalMmsSucCount = 0;
        mTotalMmsFailCount = 0;
        mMmsFailList = null;
        // Both failure lists start empty, so addMsgCount can append to them without a null check.
        mSmsFailList = new ArrayList<MsgResponseBean>();
        mMmsFailList = new ArrayList<MsgResponseBean>();
    }

    /**
     * 添加消息条数
     * 
     * @param type 消息类型
     * @param count 消息数量
     * @param failedList 失败信息列表
     */
    public void addMsgCount(String type, int count, ArrayList<MsgResponseBean> failedList) {

        // type matches "sms" or "mms" ignoring case; any other value changes nothing, and a null
        // type throws NullPointerException. Example: ("SMS", 5, two failures) then ("sms", 3,
        // null) gives 8 successes and 2 failures.
        if (type.equalsIgnoreCase("sms")) {
            mTotalSmsSucCount += count;
            if (failedList != null) {
                // The failure count grows by the list size, in step with the entries appended to
                // the list.
                mTotalSmsFailCount += failedList.size();
                mSmsFailList.addAll(failedList);
            }
        } else if (type.equalsIgnoreCase("mms")) {
            mTotalMmsSucCount += count;
            if (failedList != null) {
                mTotalMmsFailCount += failedList.size();
                mMmsFailList.addAll(failedList);
            }
        }
    }

    /**
     * 获取失败彩信列表
     * 
     * @return 失败彩信列表对象
     */
    public final ArrayList<MsgResponseBean> getMmsFailList() {
        // Returns the internal list, not a copy, so a caller's changes alter this bean.
        return mMmsFailList;
    }

    /**
     * 获取失败短信列表
     * 
     * @return 失败短信列表对象
     */
    public final ArrayList<MsgResponseBean> getSmsFailList() {
        return mSmsFailList;
    }

    /**
     * 获取彩信失败总数
     * 
     * @return 彩信失败总数
     */
    public final int getTotalMmsFailCount() {
        return mTotalMmsFailCount;
    }

    /**
     * 获取彩信备份恢复成功总数
     * 
     * @return 彩信备份恢复成功总数
     */
    public final int getTotalMmsSucCount() {
        return mTotalMmsSucCount;
    }

    /**
     * 获取短信失败总数
     * 
     * @return 短信失败总数
     */
    public final int getTotalSmsFailCount() {
        return mTotalSmsFailCount;
    }

    /**
     * 获取短信备份恢复成功总数
     * 
     * @return 短信备份恢复成功总数
     */
    public final int getTotalSmsSucCount() {
        return mTotalSmsSucCount;
    }
}
