/*
 * A Runnable message that, when run, first passes itself to its handler if one is set, then calls
 * process, then returns itself to its pool, which setPool must have set.
 */
package com.baidu.netdisk.filetransfer.transmitter.util.msghandler;

/**
　* 可池化消息抽象类
 * 
 */
public abstract class PoolableMessage implements Runnable {

    private MessagePool pool;
    public PoolableMessage next;
    private IMessageHandler handler;

    /**
     * setter
     * 
     * @param pool 设置的对象池
     */
    void setPool(MessagePool pool) {
        // The first pool assigned is kept, so later sends cannot move the message into another
        // pool.
        if (this.pool == null) {
            this.pool = pool;
        }
    }

    /**
     * setter
     * 
     * @param handler 消息处理句柄
     */
    void setHandler(IMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler != null) {
            handler.handle(this);
        }
        process();
        pool.release(this);
    }

    /**
     * 容许调用方个性化处理消息.
     */
    public abstract void process();
}
