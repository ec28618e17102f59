/*
 * A Switch whose touch handling drops move events, so only press, release and other actions reach
 * the standard Switch logic.
 */
package com.baidu.devicesecurity.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.Switch;

import com.baidu.devicesecurity.util.DSLogger;

public class SecuritySwich extends Switch {

    public SecuritySwich(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        DSLogger.d("SvenDebug", "MotionEvent : " + action);
        switch (action) {
            // Move returns false without calling super, so the Switch never processes drag
            // gestures.
            case MotionEvent.ACTION_MOVE:
                return false;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            default:
                return super.onTouchEvent(event);
        }
    }

}
