/*
 * Lock keyed by a string name: getLocalLock takes it and releaseLocalLock frees it.
 */
package com.baidu.pim.smsmms.lock;

public interface ILocalLock
{
    
    public boolean getLocalLock(String key);
    
    public void releaseLocalLock();

}
