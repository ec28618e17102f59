/*
 * HTTP sync failure with public error code, message and HTTP status; fill copies all three from
 * another instance, so a new throw can carry the same details.
 */
package com.baidu.pimcontact.contact.business.worker.exception;

/**
 * 网络访问出错
 * 
 * 
 * 
 */
public class SyncHttpException extends ContactSyncException {

    private static final long serialVersionUID = 4090166567425646997L;
    // 错误码定义到http异常里
    public int errorCode;
    public String errorMessage;
    public int httpCode;
    
 
    public void fill(SyncHttpException e) {
        errorCode = e.errorCode;
        errorMessage = e.errorMessage;
        httpCode = e.httpCode;
    }
}
