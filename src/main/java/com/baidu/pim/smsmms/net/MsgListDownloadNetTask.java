/*
 * Downloads a message list by GET from a full URL. It adds a Host header from the pim_host config
 * entry when present, and parses the whole body as one JSON array stored as the response data.
 */
package com.baidu.pim.smsmms.net;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.commoncontact.net.impl.NetTask;
import com.baidu.commoncontact.net.impl.NetTaskResponse;

import org.json.JSONArray;
import org.json.JSONException;

/*
 * @brief 短信列表下载
 */
public class MsgListDownloadNetTask extends NetTask
{
    /**
     * Log lines from this class carry MMSPartDownloadNetTask's class name as their tag.
     */
    private static final String TAG = MMSPartDownloadNetTask.class.getName();

    private static final String COMMAND = null;

    private static final String METHOD = null;

    public MsgListDownloadNetTask(String url)
    {
        super(url, COMMAND, METHOD, HTTPType.HTTPTypeGet);
    }

    @Override
    public void init()
    {
        IConfig config = ModuleManager.getInstance().newModule(IConfig.class);
        String hostValue = (String)config.get("pim_host");
        if (hostValue != null) {
            addHeader("Host", hostValue);
        }
    }

    /*
     * @see com.baidu.commoncontact.net.impl.NetTask#parseNetTask(byte[])
     */
    @Override
    public NetTaskResponse parseNetTask(byte[] content)
    {
        NetTaskResponse netTaskResponse = new NetTaskResponse();
        try {
            String dataStr = new String(content);
            BaiduLogUtil.d(TAG, "http conent:" + dataStr);
            // The body must be a top-level JSON array; an object, invalid text or a null body
            // throws, sets code 39307 and leaves the data unset.
            JSONArray jsonArray = new JSONArray(dataStr);
            netTaskResponse.setData(jsonArray);
        } catch (JSONException e) {
            BaiduLogUtil.printException(e);
            netTaskResponse.setErrorCode(39307);

        } catch (Exception e) {
            BaiduLogUtil.printException(e);
            netTaskResponse.setErrorCode(39307);
        }

        return netTaskResponse;
    }
}
