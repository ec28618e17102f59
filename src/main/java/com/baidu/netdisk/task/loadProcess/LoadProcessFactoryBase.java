package com.baidu.netdisk.task.loadProcess;

/**
 * Shared base for processer factories: each picks the processer for one file.
 */
public abstract class LoadProcessFactoryBase {

    public abstract LoadProcesser create();
}
