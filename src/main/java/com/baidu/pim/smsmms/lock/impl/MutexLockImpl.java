/*
 * Wraps an ILocalLock module, which is registered to LocalLockImpl when this class loads, and
 * takes it under one fixed socket name.
 */
package com.baidu.pim.smsmms.lock.impl;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.pim.smsmms.lock.ILocalLock;
import com.baidu.pim.smsmms.lock.IMutexLock;

/**
 * 锁实现
 */
public class MutexLockImpl implements IMutexLock
{
    static {
        ModuleManager.getInstance().registerClass(ILocalLock.class,
                LocalLockImpl.class,true);
    }
    
    private ILocalLock mLocalLock = null;
    
    public MutexLockImpl (){
        mLocalLock = ModuleManager.getInstance().newModule(ILocalLock.class);
    }
    
    @Override
    public int getLock()
    {
        // With LocalLockImpl, whose getLocalLock returns true on failure, 1 means the lock was not
        // taken and 0 means it was.
        return mLocalLock.getLocalLock("com.baidu.xcloud.sdk.pim.smsmms.lock") ? 1 : 0;
    }

    @Override
    public void releaseLocalLock()
    {
        mLocalLock.releaseLocalLock();

    }

}
