// Stand-in for the sign-in SDK's result callback (no sign-in service here; see SapiHelper).
package com.baidu.sapi2;

public interface SapiCallBack {
    /** resultCode 0 is success; respObj is the answer object, or null. */
    void onEvent(int resultCode, Object respObj);
}
