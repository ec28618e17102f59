package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the chat app's share SDK: a message to share.
 */
public class WXMediaMessage {
    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
