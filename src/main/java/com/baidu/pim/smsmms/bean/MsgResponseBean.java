/*
 * Immutable result of backing up one message: the base response's error code and text, plus the
 * local and cloud ids the constructor received.
 */
package com.baidu.pim.smsmms.bean;

import com.baidu.pim.PimResponseBean;

/**
 * 单条消息的备份结果：本地id(lmid)与云端id(gmid)
 */
public class MsgResponseBean extends PimResponseBean {
    private final String mLmid;
    private final String mGmid;

    public MsgResponseBean(int errorCode, String errorMsg, String lmid, String gmid) {
        super(errorCode, errorMsg);
        mLmid = lmid;
        mGmid = gmid;
    }

    public String getLmid() {
        return mLmid;
    }

    public String getGmid() {
        return mGmid;
    }
}
