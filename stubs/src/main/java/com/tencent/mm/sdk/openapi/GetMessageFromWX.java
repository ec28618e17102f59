package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

/**
 * Stand-in for the chat app's share SDK: the chat app asks the app for a message (type 3), and
 * the app answers with one.
 */
public final class GetMessageFromWX {
    private GetMessageFromWX() {
    }

    public static class Req extends BaseReq {
        public Req(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return 3;
        }
    }

    public static class Resp extends BaseResp {
        public WXMediaMessage message;
    }
}
