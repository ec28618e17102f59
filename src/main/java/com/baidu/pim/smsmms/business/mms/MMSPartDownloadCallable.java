/*
 * Fetches one MMS part over the network and returns its bytes, or null when the request fails. The
 * constructor may rewrite the URL with a host mapping read from configuration, and call sends the
 * rewritten URL with the original host through NetTaskClient synchronously.
 */
package com.baidu.pim.smsmms.business.mms;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.pim.smsmms.net.MMSPartDownloadNetTask;
import com.baidu.commoncontact.net.NetTaskClient;
import com.baidu.commoncontact.net.impl.NetTaskResponse;

import java.util.StringTokenizer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

class MMSPartDownloadCallable implements Callable<byte[]> {

    private String mHost = null;
    private String mUrl = null;
    private static final String TAG = "MMSPartDownloadCallable";

    public MMSPartDownloadCallable(String url, ExecutorService service) {
        mUrl = url;
        // The pim_attach_host value is read as "host-replacement"; when it is null no rewrite
        // happens and mHost stays null.
        String mmsAddrHeader = (String) ModuleManager.getInstance().newModule(IConfig.class).get("pim_attach_host");
        if (mmsAddrHeader != null) {
            StringTokenizer st = new StringTokenizer(mmsAddrHeader);
            if (st.hasMoreTokens()) {
                // the value holds the host and its replacement, separated by '-'
                mHost = st.nextToken("-");
                // Also splits on '-', so for "a.com-b.com" mHost is "a.com" and sproxy "b.com"; a
                // value with nothing after the host makes this throw NoSuchElementException.
                String sproxy = st.nextToken();
                if (mUrl.indexOf(mHost) != -1) {
                    mUrl = mUrl.replace(mHost, sproxy);
                }
            }
        }
    }
    
    @Override
    public byte[] call() throws Exception {
        MMSPartDownloadNetTask task = new MMSPartDownloadNetTask(mUrl,mHost);
        
        BaiduLogUtil.d(TAG, "MMSPartDownloadCallable-begin");
        NetTaskResponse response = NetTaskClient.getInstance().sendSyncNetTask(task);
        
        int httpCode = response.getHttpCode();
        int errcode = response.getErrorCode();
        BaiduLogUtil.d(TAG, "MMSPartDownloadCallable----  httpCode:" + httpCode + " errorCode:" + errcode);
        // Only a status from 200 through 300 with error code 0 and byte data counts as success;
        // anything else returns null, which the caller treats as a failed part.
        if (httpCode >= 200 && httpCode <= 300 && errcode == 0) {
            Object data = response.getData();
            if (data instanceof byte[]) {
                byte[] temp = (byte[]) data;
                BaiduLogUtil.d(TAG, "MMSPartDownloadCallable---- length:" + temp.length);
                return temp;
            }
            
        }
        
        return null;
    }

}
