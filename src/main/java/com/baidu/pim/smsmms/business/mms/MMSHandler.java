/*
 * Runs the download of one MMS message on a thread pool and saves the message when the download
 * succeeds. process submits an MMSPartsDownloaderCallable and blocks on its result, and that
 * callable queues each part download on the same pool. cancel shuts the pool down and drops it,
 * and the next process call rebuilds it through init.
 */
package com.baidu.pim.smsmms.business.mms;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pim.smsmms.bean.mms.MMSDataBean;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class MMSHandler {
    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 10;
    private static final int KEEP_ALIVE = 30;
    private BlockingQueue<Runnable> sWorkQueue = null;
    private ExecutorService service = null;
    
    /**
     * Shared by every handler; the counter gives each new thread a rising number in its name,
     * starting at 1.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            BaiduLogUtil.i(TAG, "----------MMSHandler -----------------");
            return new Thread(r, "MMSHandler -----------------" + mCount.getAndIncrement());
        }
    };
    
    private static final String TAG = "MMSHandler";
    
    public MMSHandler() {
        init();
    }
    
    private void init() {
        // Holds at most 100 waiting tasks; the executor adds threads beyond the 5 core ones, up to
        // 10, only when this queue is full, and those extra threads end after 30 milliseconds
        // idle.
        sWorkQueue =  new LinkedBlockingQueue<Runnable>(100);
        service = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
                    TimeUnit.MILLISECONDS, sWorkQueue, sThreadFactory);
    }
    
    /**
     * Interrupts running tasks and drops queued ones; nulling the fields is what makes process
     * call init again.
     */
    public void cancel() {
        BaiduLogUtil.e(TAG, "----------service.shutdownNow() -----------------");
        service.shutdownNow();
        sWorkQueue = null;
        service = null;
    }

    /**
     * Downloads the parts of the message and saves it when all parts were loaded.
     *
     * @param mms the message to restore
     * @return the number of downloaded content bytes, or PART_ERROR
     */
    public long process(MMSDataBean mms) {
        // The result becomes PART_ERROR when submit, get or the save throws, so that message is
        // reported as failed.
        Long result = 0L;
        try {
            if (service == null) {
                init();
            }
            
            // The outer callable gets the pool so it can queue the part downloads on it.
            MMSPartsDownloaderCallable cable = new MMSPartsDownloaderCallable(mms,service);
            Future<Long> task = service.submit(cable);
            // Blocks until the outer callable returns its byte count or PART_ERROR.
            result = task.get();
            if (result != MMSPartsDownloaderCallable.PART_ERROR) {
                mms.saveMessage();
            }
        } catch (InterruptedException e) {
            BaiduLogUtil.printException(e);
            result = (long) MMSPartsDownloaderCallable.PART_ERROR;
        } catch (ExecutionException e) {
            BaiduLogUtil.printException(e);
            result = (long) MMSPartsDownloaderCallable.PART_ERROR;
        } catch (Exception e) {
            BaiduLogUtil.printException(e);
            result = (long) MMSPartsDownloaderCallable.PART_ERROR;
        }
       
        return result;
    }
    
}
