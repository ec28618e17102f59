package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the chat app's share SDK: the content of a shared message.
 */
public interface IMediaObject {
}
