/*
 * Eagerly created singleton holding the running and idle flags of a contact sync; its synchronized
 * methods set them and notify AddressSyncManager at start, end, cancel and stop.
 */
package com.baidu.netdisk.contactsync;

import com.baidu.netdisk.logic.AddressSyncManager;
import com.baidu.netdisk.util.Logger;

public class PimState {

    private static final PimState instance = new PimState();

    /**
     * False while a sync runs; afterwards it is the inverse of the success flag, so a failed run
     * leaves it true.
     */
    public boolean idle;

    private boolean running;


    private PimState() {
        //nothing to do
    }


    public static PimState getInstance() {
        return instance;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public synchronized void markStarted() {
        getInstance().idle = false;
        getInstance().running = true;
        AddressSyncManager.getInstance().bindAddressOwner();
    }

    public synchronized void markEnded(boolean active) {
        Logger.debug("ProcessState", "pim end");
        getInstance().idle = !active;
        getInstance().running = false;
        AddressSyncManager.getInstance().syncAddressBook(active);
    }
    
    public synchronized void cancelSync(){
    	AddressSyncManager.getInstance().notifyBackupStarted();
    }
        
    public synchronized void stopSync() {
    	AddressSyncManager.getInstance().notifyBackupFinished();
    }
}
