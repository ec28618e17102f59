/*
 * Abstract base for sync failures; it extends Error, so it needs no throws clause, and it carries
 * a clear-cursor flag that starts false and can only be switched on.
 */
package com.baidu.pimcontact.contact.business.worker.exception;

/**
 * 通讯录同步异常
 * 
 * 
 */
public abstract class ContactSyncException extends Error {

    private static final long serialVersionUID = -1134510484707946684L;
 
    protected  boolean mClearCursor = false;
 
     
    public boolean isClearCursor() {
        return mClearCursor;

    }
    
    public void setClearCursor( ) {
         mClearCursor = true;
    }

}
