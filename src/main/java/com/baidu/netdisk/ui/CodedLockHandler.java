/*
 * Handles messages for a CodedLockActivity through WeakHandler, which passes in the referenced
 * activity; message 1095 finishes the activity and any other message is ignored.
 */
package com.baidu.netdisk.ui;

import android.os.Message;

import com.baidu.netdisk.util.WeakHandler;

class CodedLockHandler extends WeakHandler<CodedLockActivity> {

    public CodedLockHandler(CodedLockActivity activity) {
        super(activity);
    }

    @Override
    protected void onReferencedMessage(CodedLockActivity activity, Message msg) {
        switch (msg.what) {
            case 1095:
                activity.finish();
                break;
            default:
                break;
        }
    }
}
