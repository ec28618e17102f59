/*
 * Routes messages posted for a FileBrowser to its methods by message code. The browser is held
 * through a weak reference, so a queued message does not keep it alive, and messages that arrive
 * after it has been collected are dropped.
 */
package com.baidu.netdisk.pickfile;

import android.os.Handler;
import android.os.Message;

import com.baidu.netdisk.util.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

class BrowserHandler extends Handler {
    private WeakReference<FileBrowser> browserRef;

    public BrowserHandler(FileBrowser browser) {
        browserRef = new WeakReference<FileBrowser>(browser);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        FileBrowser fileBrowser = browserRef.get();
        if (null == fileBrowser) {
            return;
        }
        Logger.debug("Logic","====> FileBrowser::handleMessage()");
        Logger.debug("Logic","msg.what = " + msg.what);

        // Codes: 0 ends a browse with a List of FileItem in obj, 1 and 2 start and stop a fling, 3
        // refreshes the footer, and 4 hands obj over unchanged. Any other code is ignored.
        switch (msg.what) {
            case 0:
                fileBrowser.onBrowseFinish((List<FileItem>) msg.obj);
                break;
            case 1:
                fileBrowser.onFlingStart();
                break;
            case 2:
                fileBrowser.onFlingStop();
                break;
            case 3:
                fileBrowser.updateFooter();
                break;
            case 4:
                fileBrowser.processMessageObject(msg.obj);
                break;
            default:
                break;
        }
        Logger.debug("Logic","<==== FileBrowser::handleMessage()");
    }
}
