package com.baidu.netdisk.filetransfer.ui;

/**
 * 完成任务数目的控制开关，根据任务完成的数目，控制各个指示符的显示或隐藏
 */
public interface FinishedIndicatorHelper$FinishedIndicatorSwitch {
	/**
	 * 显示指示符
	 */
	public void showIndicator();

	/**
	 * 隐藏指示符
	 */
	public void hideIndicator();
}
