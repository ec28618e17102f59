package com.baidu.pim;

/**
 * Pim模块请求的返回结果
 * 
 * 
 */
public class PimResponseBean {

    /**
     * 错误码
     */
    private int mErrorCode;

    /**
     * 错误信息
     */
    private String mErrorMsg;

    /**
     * 构造方法
     */
    public PimResponseBean() {
        // NO_ERROR is 0. PimClient's empty device-list fallback carries these defaults.
        mErrorCode = ErrorCode.NO_ERROR;
        mErrorMsg = "no error";
    }

    /**
     * 构造方法
     * 
     * @param errorcode 错误码
     * @param errorMsg 错误信息
     */
    public PimResponseBean(int errorcode, String errorMsg) {
        // Neither value is checked, so the message may be null.
        mErrorCode = errorcode;
        mErrorMsg = errorMsg;
    }

    /**
     * 获取错误码
     * 
     * @return int 返回错误码。
     */
    public final int getErrorCode() {
        return mErrorCode;
    }

    /**
     * 获取错误描述
     * 
     * @return String 返回错误描述。
     */
    public final String getErrorMessage() {
        return mErrorMsg;
    }

    /**
     * 设置错误码
     * 
     * @param mErrorCode 错误码。
     */
    public final void setErrorCode(int mErrorCode) {
        this.mErrorCode = mErrorCode;
    }

    /**
     * 设置错误描述
     * 
     * @param mErrorMsg 错误描述。
     */
    public final void setErrorMsg(String mErrorMsg) {
        this.mErrorMsg = mErrorMsg;
    }

}
