package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

/**
 * Stand-in for the chat app's share SDK: an answer between the app and the chat app.
 * errCode 0 is success, -2 a cancel by the user.
 */
public abstract class BaseResp {
    public int errCode;
    public String transaction;

    /**
     * The real SDK also reads errStr here.
     */
    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("_wxapi_baseresp_errcode");
        transaction = bundle.getString("_wxapi_baseresp_transaction");
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[errCode=" + errCode + ", transaction=" + transaction + "]";
    }
}
