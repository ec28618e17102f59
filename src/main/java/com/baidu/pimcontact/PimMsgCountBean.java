/*
 * Response bean adding two message counts, documented as the cloud SMS and MMS totals, to the
 * inherited error code and message.
 */
package com.baidu.pimcontact;

public class PimMsgCountBean extends PimResponseBean {
    private long mWebMsgCount;
    
    private long mWebMMSCount;
    
    public PimMsgCountBean(int errorCode, String errorMsg, long webMsgCount, long webMMSCount) {
        super(errorCode, errorMsg);
        mWebMsgCount = webMsgCount;
        mWebMMSCount = webMMSCount;
    }
    
    /**
     * 获取云端的彩信个数
     * 
     * @return 云端的彩信个数
     */
    public final long getWebMMSCount() {
        return mWebMMSCount;
    }
    
    /**
     * 获取云端的短信个数
     * 
     * @return 云端的短信个数
     */
    public final long getWebMsgCount() {
        return mWebMsgCount;
    }
    
    /**
     * Only the SMS count has a setter; the MMS count stays as the constructor set it.
     */
    public final void setWebMsgCount(long webMsgCount) {
        this.mWebMsgCount = webMsgCount;
    }
    
}
