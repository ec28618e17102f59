// Stand-in for the push SDK's util.Internal: the intent that carries a bduss to the push service.
package com.baidu.android.pushservice.util;

import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushConstants;

public class Internal {
    public static Intent createBdussInent(Context context) {
        return PushConstants.createMethodIntent(context);
    }
}
