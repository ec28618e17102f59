package com.baidu.netdisk.backup;

/**
 * 备份的下载任务
 */
public interface IRestore {
}
