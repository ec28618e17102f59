package com.baidu.netdisk.filetransfer.transmitter.util.msghandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
　* 消息分发器
 * 
 * @param <T> 实际的消息是一个可以通过池获取的消息
 */
public class MessageDispatcher<T extends PoolableMessage> {

    private ExecutorService executor;

    /**
     * Keeps at most 50 recycled messages.
     */
    private MessagePool pool = new MessagePool(50);

    private IMessageHandler handler;
    
    /**
     * constructor
     * @param handler Message's handler
     */
    public MessageDispatcher(IMessageHandler handler) {
        this.handler = handler;
    }

    /**
     * 从池中获取一个消息
     * @return 消息本身
     */
    @SuppressWarnings("unchecked")
    public T obtain() {
        // Returns null when the pool is empty or was just cleared. Only messages of this
        // dispatcher's type are released into its pool.
        return (T) pool.acquire();
    }

    /**
     * 发送消息，消息在池中等待着被执行
     * @param message 消息本身
     */
    public void send(T message) {
        message.setPool(pool);
        message.setHandler(handler);
        execute(message);
    }

    /**
     * shutdown消息分发器，将会拒绝进来的消息，但将执行那些已经在队列中的消息
     */
    public void shutdown() {
        // Pooled messages are dropped; queued ones still run and then go back into the emptied
        // pool.
        pool.clear();
        stopExecutor();
    }

    /**
    * shutdownNow消息分发器，将会拒绝进来的消息，尝试中断正在执行的消息，且不再执行队列中的消息
     */
    public void shutdownNow() {
        pool.clear();
        stopExecutorNow();
    }

    private void execute(Runnable runnable) {
        // A new single-thread executor is made on first use and after any shutdown, so messages
        // run one at a time in send order.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(runnable);
    }

    private void stopExecutor() {
        if (executor != null) {
            executor.shutdown();
        }
    }

    private void stopExecutorNow() {
        if (executor != null) {
            executor.shutdownNow();
        }
    }
}
