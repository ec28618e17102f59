/*
 * Downloads the binary parts of one MMS message in parallel and adds them to the message's pack.
 * call submits one MMSPartDownloadCallable per part to the shared executor, then waits on the
 * futures in submission order, attaching each result as a BinaryPart and summing byte counts. The
 * first null result stops the wait, cancels unfinished part downloads and yields PART_ERROR.
 */
package com.baidu.pim.smsmms.business.mms;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pim.smsmms.bean.mms.BinaryPart;
import com.baidu.pim.smsmms.bean.mms.MMSDataBean;
import com.baidu.pim.smsmms.bean.mms.MMSPack;
import com.baidu.pim.smsmms.bean.mms.MMSPartCell;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

class MMSPartsDownloaderCallable implements Callable<Long> {

    private MMSDataBean mBean = null;
    private static final String TAG = "MMSPartsDownloaderCallable";
    private ExecutorService mService = null;
    /**
     * Value -1, returned for a missing pack or a failed part; MMSHandler and SyncMessageProcessor
     * compare results against it.
     */
    public static final Long PART_ERROR = -1L;
    
    
    public MMSPartsDownloaderCallable(MMSDataBean bean,ExecutorService service ) {
        mBean = bean;
        mService = service;
    }
    
    @Override
    public Long call() throws Exception {
        Long result = 0L;
        MMSPack pack = mBean.getMmsPack();
        if (pack != null) {
            List<MMSPartCell> contents = pack.getContent();
            int partsize = contents.size();
            long start = System.currentTimeMillis();
            BaiduLogUtil.d(TAG, "Down MMS part begin----------------");
            List<Future<byte[]>> callables = new ArrayList<Future<byte[]>>();
            // Kept in step with callables, so index i links a future to the part it fetches.
            List<MMSPartCell> submittedParts = new ArrayList<MMSPartCell>();
            for (int i = 0; i < partsize; i++) {
                MMSPartCell item = contents.get(i);
                String mediaType = item.getType();
                // plain text and SMIL parts are not downloaded
                if (mediaType != null && !mediaType.equals("text/plain") && !mediaType.equals("application/smil")) {
                    
                    MMSPartDownloadCallable partcable = new MMSPartDownloadCallable(item.getData(),mService);
                    Future<byte[]> partFuture = mService.submit(partcable);
                    callables.add(partFuture);
                    submittedParts.add(item);
                }
            }
            boolean partError = false;
            long loadResult = 0;
            int size = callables.size();
            for (int i = 0; i < size; i++) {
                BaiduLogUtil.d(TAG, "Down MMS part call--");
                Future<byte[]> cable = callables.get(i);
                // Blocks for this part; an exception thrown by the part download propagates out of
                // call from here.
                byte[] value = cable.get();
                if (value == null) {
                    BaiduLogUtil.d(TAG, "partError = true------");
                    partError = true ;
                    break;
                }
                // With parts of 1000 and 500 bytes the result is 1500; a message with no
                // downloadable part yields 0.
                loadResult+= value.length;
                
                if (i >= 0 && i < submittedParts.size()) {
                    MMSPartCell item = submittedParts.get(i);
                    // Parts added here stay in the pack even when a later part fails.
                    pack.addPart(new BinaryPart(item.getName(), value));
                }
            }
            
            if (partError) {
                for (int i = 0 ; i < size ; i++) {
                    BaiduLogUtil.d(TAG, "parterror cancel other task--");
                    Future<byte[]> cable = callables.get(i);
                    if (!cable.isDone()) {
                        cable.cancel(true);
                    }
                }
                
                return PART_ERROR;
            }
            
            BaiduLogUtil.d(TAG, "Down MMS end------ cost" + (System.currentTimeMillis() - start) + " part count:" + partsize + " content bytes size" + loadResult);
            result = loadResult;
        } else {
            result = PART_ERROR;
            BaiduLogUtil.e(TAG, "mmsPack is null");
        }
        
        return result;
    }

}
