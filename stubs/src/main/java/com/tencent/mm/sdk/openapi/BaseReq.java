package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

/**
 * Stand-in for the chat app's share SDK: a request between the app and the chat app.
 */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    public void fromBundle(Bundle bundle) {
        transaction = bundle.getString("_wxapi_basereq_transaction");
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[type=" + getType() + ", transaction=" + transaction + "]";
    }
}
