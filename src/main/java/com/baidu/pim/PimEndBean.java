package com.baidu.pim;

/**
 * 备份，恢复的任务结果bean
 * 
 * 
 */
public class PimEndBean {

    /**
     * The no-arg constructor leaves the status code at 0 and both strings null until the setters
     * fill them.
     */
    private int mStatusCode;

    private String mStatusMessage;

    private String mMessage;

    /**
     * 构造函数
     */
    public PimEndBean() {
    }

    /**
     * 带参数的构造函数
     * 
     * @param statuscode
     * @param statusMessage
     * @param message
     */
    public PimEndBean(int statuscode, String statusMessage, String message) {
        mStatusCode = statuscode;
        mStatusMessage = statusMessage;
        mMessage = message;
    }

    /**
     * 获取备份，恢复的message
     * 
     * @return String 返回备份，恢复的message。
     */
    public final String getMessage() {
        return mMessage;
    }

    /**
     * 获取备份，恢复的状态码
     * 
     * @return int 返回备份，恢复的状态码。
     */
    public final int getStatusCode() {
        return mStatusCode;
    }

    /**
     * 获取备份，恢复的状态描述
     * 
     * @return String 返回备份，恢复的状态描述
     */
    public final String getStatusMessage() {
        return mStatusMessage;
    }

    /**
     * 设置message
     * @param message
     */
    public final void setMessage(String message) {
        // The setters are final, so subclasses such as PimMessageEndBean cannot override them.
        this.mMessage = message;
    }

    /**
     * 设置状态码
     * @param statuscode
     */
    public final void setStatusCode(int statuscode) {
        this.mStatusCode = statuscode;
    }

    /**
     * 设置状态描述
     * @param statusMessage
     */
    public final void setStatusMessage(String statusMessage) {
        this.mStatusMessage = statusMessage;
    }
}
