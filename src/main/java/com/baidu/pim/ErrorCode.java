/*
 * Holds the integer codes the PIM module reports through listeners and response beans: 0 for no
 * error, HTTP-style status values, -1 as a default, and a block of module codes counted up from a
 * private base.
 */
package com.baidu.pim;

/**
 * 所有错误类型
 */
public class ErrorCode {	
	
	public final static int NO_ERROR = 0;
	public static final int ERROR_HTTP_OK = 200;
	public static final int ERROR_HTTP_PARTIAL_OK = 300;
	public static final int ERROR_DEFAULTERROR = -1;
	private static final int ERROR_CODE_BASE = 39000;
	/**
	 * Module codes start one above this base: 39000 + 300 = 39300, so ERROR_LISTENER_NULL is 39301
	 * and ERROR_PIM_JASON_PARSE_FAIL is 39307.
	 */
	private static final int ERROR_PIM_BASE = ERROR_CODE_BASE + 300;
	/**
	 * 配置用户AccessToken有误
	 */
	public static final int ERROR_INVALID_ACCESS_TOKEN = 110;
	/**
	 * Listener为null
	 */
	public static final int ERROR_LISTENER_NULL = ERROR_PIM_BASE + 1;
	/**
	 * Listener已经和Task绑定
	 */
	public static final int ERROR_LISTENER_ALREADY_RUNNING = ERROR_PIM_BASE + 2;
	/**
	 * 任务被取消
	 */
	public static final int ERROR_PIM_CANCED = ERROR_PIM_BASE + 3;
	/**
	 * 网络错误
	 */
	public static final int ERROR_PIM_NETWORK = ERROR_PIM_BASE + 4;
	/**
	 * 任务错误代码
	 */
	public static final int ERROR_PIM_FAIL = ERROR_PIM_BASE + 5;
	/**
	 * 未定义错误
	 */
	public static final int ERROR_PIM_UNKNOW = ERROR_PIM_BASE + 6;
	/**
	 * 解析Json失败
	 */
	public static final int ERROR_PIM_JASON_PARSE_FAIL = ERROR_PIM_BASE + 7;
}
