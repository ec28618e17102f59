/*
 * Sync failure raised on cancellation; its message names the tag given to the constructor, so a
 * null tag reads "Sync canceled in null".
 */
package com.baidu.pimcontact.contact.business.worker.exception;

public class SyncCancelException extends ContactSyncException {

    private static final long serialVersionUID = -6638530565726973228L;
    private String mTag = null;
    
    public SyncCancelException( String tag  ) {
        mTag = tag;
    }
    @Override
    public String getMessage() {
        return "Sync canceled in " + mTag;
    }
}
