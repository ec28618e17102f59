package com.baidu.pimcontact;

/**
 * 返回信息
 * 
 */
public class PimResponseBean {
    /**
     * 返回码，错误返回非0值
     */
    private int mErrorCode = ErrorCode.NO_ERROR;

    /**
     * 返回码信息，错误返回对应的错误信息或者为null
     */
    private String mErrorMsg = "no error";

    /**
     * PimResponseBean 空的信息
     */
    public PimResponseBean() {
    }

    /**
     * PimResponseBean 构造函数
     * 
     * @param errorCode 返回码
     * @param errorMsg 错误码信息
     */
    public PimResponseBean(int errorCode, String errorMsg) {
        // The message is stored as given, null included. The no-argument form keeps code 0 and "no
        // error".
        this.mErrorCode = errorCode;
        this.mErrorMsg = errorMsg;
    }

    /**
     * 获取错误号码
     * 
     * @return 错误号码
     */
    public final int getErrorCode() {
        return mErrorCode;
    }

    /**
     * 获取错误信息
     * 
     * @return 错误信息
     */
    public final String getErrorMessage() {
        return mErrorMsg;
    }

    /**
     * The code and the message are set independently, so callers must keep them consistent.
     */
    public final void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public final void setErrorMsg(String errorMsg) {
        this.mErrorMsg = errorMsg;
    }

}
