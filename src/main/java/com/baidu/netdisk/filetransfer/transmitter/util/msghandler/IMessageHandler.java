package com.baidu.netdisk.filetransfer.transmitter.util.msghandler;

/**
　* 消息处理接口.
 * 
 */
public interface IMessageHandler {
    /**
     * 异步消息处理，该调用将不会在主线程中执行
     * 
     * @param message 消息内容
     */
    public abstract void handle(PoolableMessage message);
}
