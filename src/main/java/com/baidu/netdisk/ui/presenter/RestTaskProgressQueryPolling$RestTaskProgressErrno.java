package com.baidu.netdisk.ui.presenter;

/**
 * 获取正在进行中的离线下载任务结果
 */
public interface RestTaskProgressQueryPolling$RestTaskProgressErrno {
}
