package com.baidu.pim;

/**
 * Pim消息条数查询结果bean，包含云端短信数量，彩信数量
 * 
 * 
 */

public class PimMsgCountBean extends PimResponseBean {

    // 云端短信数量
    private long mWebMsgCount;
    // 云端彩信数量
    private long mWebMMSCount;

    /**
     * 构造函数
     * @param errorCode
     * @param errorMsg
     * @param webMsgCount
     * @param webMMSCount
     */
    public PimMsgCountBean(int errorCode, String errorMsg, long webMsgCount, long webMMSCount) {
        // When built by PimClient's fallback, both counts are -1, meaning unavailable.
        super(errorCode, errorMsg);
        this.mWebMsgCount = webMsgCount;
        this.mWebMMSCount = webMMSCount;
    }

    /**
     * 返回云端彩信数量
     * 
     * @return long 返回彩信数。
     */
    public final long getWebMMSCount() {
        return mWebMMSCount;
    }

    /**
     * 返回云端短信数量
     * 
     * @return long 返回短信数。
     */
    public final long getWebMsgCount() {
        return mWebMsgCount;
    }

    /**
     * 设置云端短信数量
     * @param count
     */
    public final void setWebMsgCount(long count) {
        // Only the SMS count has a setter. The MMS count is fixed after construction.
        this.mWebMsgCount = count;
    }
}
