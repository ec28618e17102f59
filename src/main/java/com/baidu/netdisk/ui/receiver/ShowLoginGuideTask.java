/*
 * Stores true under the login-task guide-dialog key and then resets SafeConfigFacade;
 * QueryFreeQuotaResultReceiver runs it on a background thread.
 */
package com.baidu.netdisk.ui.receiver;

import com.baidu.netdisk.util.config.SafeConfigFacade;

class ShowLoginGuideTask implements Runnable {
    /**
     * The receiver is kept, but run() does not read it.
     */
    final QueryFreeQuotaResultReceiver receiver;

    ShowLoginGuideTask(QueryFreeQuotaResultReceiver receiver) {
        this.receiver = receiver;
    }

    public void run() {
        SafeConfigFacade.setBoolean("KEY_IS_SHOW_LOGIN_TASK_GUIDE_DIALOG", true);
        SafeConfigFacade.reset();
    }
}
