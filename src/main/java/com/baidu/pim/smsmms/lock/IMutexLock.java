package com.baidu.pim.smsmms.lock;

/**
 * 锁接口
 */
public interface IMutexLock
{
    /**
     * 获得锁
     */
    int getLock();

    /**
     * 释放锁
     */
    void releaseLocalLock();
}
