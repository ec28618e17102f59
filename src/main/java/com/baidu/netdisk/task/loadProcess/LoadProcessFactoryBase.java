package com.baidu.netdisk.task.loadProcess;

/**
 * Shared base for processer factories; it declares no members.
 */
public abstract class LoadProcessFactoryBase {

}
