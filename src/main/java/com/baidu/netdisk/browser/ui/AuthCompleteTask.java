/*
 * Runs the delayed end of a browser authorization tap: it records authorization as granted,
 * notifies the browser by broadcast, stops the spinner and closes the app, in that order.
 */
package com.baidu.netdisk.browser.ui;

class AuthCompleteTask implements Runnable {
    
    final BrowserAuthActivity activity;
    
    AuthCompleteTask(BrowserAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.saveAuthCertification(true);
        activity.sendBroadcastToBaiduBrowser();
        activity.setLoadingStatus(false);
        activity.closeApplicationPage();
    }

}
