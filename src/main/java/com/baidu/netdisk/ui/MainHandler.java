/*
 * Routes messages to the activity by their what code: finish, refresh, leave or go back, or
 * re-sort by the stored sort_rule. The activity is held weakly so queued messages do not keep it
 * alive. Messages arriving after it has been collected are dropped.
 */
package com.baidu.netdisk.ui;

import android.os.Handler;
import android.os.Message;

import com.baidu.netdisk.util.config.SafeConfigFacade;

import java.lang.ref.WeakReference;

class MainHandler extends Handler {
    
    private WeakReference<MyNetdiskActivity> weakActivity;
    
    public MainHandler(MyNetdiskActivity activity) {
        weakActivity = new WeakReference<MyNetdiskActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        MyNetdiskActivity mActivity = weakActivity.get();
        if (mActivity != null) {
        switch (msg.what) {
        case 200:
        case 201:
            mActivity.finish();
            break;
        case 1090:
            mActivity.refresh();
            break;
        case 1091:
            // For code 1091, an activity opened onto a directory leaves its current operation and
            // resets the left button rather than navigating back.
            if (mActivity.mIsFromOpenDir) {
                mActivity.cancel();
                mActivity.changeLeftButtonMode();
            } else {
                mActivity.back();
            }
            break;
        case 5008:
            mActivity.refreshListBySort(SafeConfigFacade.getInt("sort_rule"));
            break;
        default:
            break;
        }
        }
    }
}
