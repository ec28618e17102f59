/*
 * Carries one request's outcome: the HTTP status and reason set by HttpClientHttpProcessor, the
 * parsed data set by a NetTask parser, and an error code and message. The no-argument constructor
 * gives error code 0, and the int constructor takes any code, such as 39303 to 39305 used by the
 * processor.
 */
package com.baidu.commoncontact.net.impl;

/**
 * 网络请求返回信息
 * 
 */
public class NetTaskResponse {
	private int mHttpCode; // 网络状态码
	private String mReasonPhrase; // 状态描述
	/**
	 * Starts as a new Object rather than null, so getData is non-null until setData is called.
	 */
	private Object mData = new Object(); // 返回的数据
	private int mErrorCode; // 错误码
	private String mErrorMsg; // 错误描述

	public NetTaskResponse() {
		mErrorCode = 0;
	}

	/**
	 * Constructor.
	 * 
	 * @param errorCode The error code.
	 */
	public NetTaskResponse(int errorCode) {
		mErrorCode = errorCode;
	}

	public final Object getData() {
		return mData;
	}

	public final int getErrorCode() {
		return mErrorCode;
	}

	public final String getErrorMsg() {
		return mErrorMsg;
	}

	public final int getHttpCode() {
		return mHttpCode;
	}

	public final String getReasonPhrase() {
		return mReasonPhrase;
	}

	public final void setData(Object data) {
		this.mData = data;
	}

	public final void setErrorCode(int errorCode) {
		this.mErrorCode = errorCode;
	}

	public final void setErrorMsg(String errorMsg) {
		this.mErrorMsg = errorMsg;
	}

	public final void setHttpCode(int httpCode) {
		this.mHttpCode = httpCode;
	}

	public final void setReasonPhrase(String reasonPhrase) {
		this.mReasonPhrase = reasonPhrase;
	}
}
