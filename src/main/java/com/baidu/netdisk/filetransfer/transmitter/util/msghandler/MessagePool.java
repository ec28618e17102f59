/*
 * A bounded free list of PoolableMessage objects linked through their next field, so dispatchers
 * can reuse messages. acquire pops the head and release pushes onto it under one lock. Releases
 * past maxSize are dropped and left to the garbage collector.
 */
package com.baidu.netdisk.filetransfer.transmitter.util.msghandler;

/**
　* 消息池
 * 
 */
class MessagePool {

    private PoolableMessage head;

    private int size = 0;

    private final Object lock = new Object();

    private int maxSize;

    MessagePool(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * 获取一个消息
     * 
     * @return 消息本身
     */
    PoolableMessage acquire() {
        PoolableMessage m = null;
        synchronized (lock) {
            if (head != null) {
                m = head;
                head = m.next;
                // Unlinking keeps a message that has been handed out from holding the rest of the
                // list reachable.
                m.next = null;
                size--;
            }
            return m;
        }
    }

    /**
     * 返回一个消息
     * 
     * @param message 消息本身
     */
    void release(PoolableMessage message) {
        synchronized (lock) {
            if (size < maxSize) {
                message.next = head;
                head = message;
                size++;
            }
        }
    }

    /**
     * 清理消息池
     */
    void clear() {
        this.size = 0;
        this.head = null;
    }
}
