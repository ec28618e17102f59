// Stand-in for the sign-in SDK's login callback; the answer of a login is a LoginResponse.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.SapiCallBack;

public interface LoginCallBack extends SapiCallBack {
}
