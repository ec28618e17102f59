/*
 * Extends the network task response with a total message count, which stays 0 until setTotalCount
 * is called.
 */
package com.baidu.pim.smsmms.bean.net;

import com.baidu.commoncontact.net.impl.NetTaskResponse;

public class MsgListNetTaskResponse extends NetTaskResponse {
    private int mTotalCount = 0;

    public MsgListNetTaskResponse() {
    }

    public MsgListNetTaskResponse(int detailCode) {
        super(detailCode);
    }

    public final int getTotalCount() {
        return mTotalCount;
    }

    public final void setTotalCount(int totalCount) {
        mTotalCount = totalCount;
    }

}
