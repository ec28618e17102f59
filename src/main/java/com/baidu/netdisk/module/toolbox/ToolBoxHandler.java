/*
 * Message handler bound to a ToolBox through WeakHandler; message 257 makes the ToolBox show its
 * data.
 */
package com.baidu.netdisk.module.toolbox;

import android.os.Message;

import com.baidu.netdisk.util.WeakHandler;

class ToolBoxHandler extends WeakHandler<ToolBox> {

    public ToolBoxHandler(final ToolBox container){
        super(container);
    }

    @Override
    protected void onReferencedMessage(final ToolBox reference, final Message msg){
        // A null or finishing ToolBox drops the message, so showData never runs on a screen that
        // is closing.
        if(reference == null || reference.isFinishing()){
            return;
        }
        switch (msg.what) {
            case 257:
                reference.showData();
                break;
            default:
                break;
        }
    }

}
