// Stand-in for the sign-in SDK's phone registration answer: the new account's session.
package com.baidu.sapi2.model;

public class PhoneRegResponse {
    public String mUid;
    public String mBduss;
    public String mPtoken;
    public String mStoken;
}
