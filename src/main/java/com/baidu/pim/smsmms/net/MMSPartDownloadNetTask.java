/*
 * Downloads an MMS attachment by GET from a full URL, with no command or method, and returns the
 * raw response bytes unparsed as the response data.
 */
package com.baidu.pim.smsmms.net;

import com.baidu.commoncontact.net.impl.NetTask;
import com.baidu.commoncontact.net.impl.NetTaskResponse;

/*
 * @brief 彩信附件下载
 */
public class MMSPartDownloadNetTask extends NetTask
{
    private static final String COMMAND = null;

    private static final String METHOD = null;

    private String mHost;

    public MMSPartDownloadNetTask(String url, String host)
    {
        super(url, COMMAND, METHOD, HTTPType.HTTPTypeGet);
        mHost = host;
    }

    @Override
    public void init()
    {
        // Here the Host value comes from the constructor rather than the config, and it is skipped
        // when null or empty.
        if (mHost != null && !mHost.equals("")) {
            addHeader("Host", mHost);
        }
    }

    /*
     * @see com.baidu.commoncontact.net.impl.NetTask#parseNetTask(byte[])
     */
    @Override
    public NetTaskResponse parseNetTask(byte[] content)
    {
        NetTaskResponse netTaskResponse = new NetTaskResponse();
        netTaskResponse.setData(content);
        return netTaskResponse;
    }
}
