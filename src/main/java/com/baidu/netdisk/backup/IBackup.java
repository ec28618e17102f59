package com.baidu.netdisk.backup;

/**
 * 备份任务
 */
public interface IBackup {


}
