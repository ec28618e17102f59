/*
 * Database-write sync failure that sets the clear-cursor flag in its constructor, so every
 * instance reports isClearCursor as true.
 */
package com.baidu.pimcontact.contact.business.worker.exception;

/**
 * 
 * 同步数据库异常
 * 
 */
public class SyncWriteDBException extends ContactSyncException {

    public int errorCode;

    public SyncWriteDBException() {

        mClearCursor = true;
    }
 
     
}
