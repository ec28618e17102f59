package com.baidu.netdisk.wap.launch;

/**
 * Actions for opening the app from a WAP page
 */
public interface IACTIONS {

	/**
	 * download action
	 */
	public static final String ACTION_DOWNLOAD = "com.baidu.netdisk.wap.intent.action.DOWNLOAD";
	/**
	 * save action, requires a logged-in account
	 */
	public static final String ACTION_SAVE = "com.baidu.netdisk.wap.intent.action.SAVE";
	/**
	 * play video action
	 */
	public static final String ACTION_PLAY = "com.baidu.netdisk.wap.intent.action.PLAY";
	
	/**
	 * Opens a page chosen by the "type" query parameter: feed, album or personal. isLaunchFromWap
	 * accepts it like the other three actions.
	 */
	public static final String ACTION_PAGE = "com.baidu.netdisk.wap.intent.action.PAGE";

}
