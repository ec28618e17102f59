package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the chat app's share SDK: a shared web link.
 */
public class WXWebpageObject implements IMediaObject {
    public String webpageUrl;
}
