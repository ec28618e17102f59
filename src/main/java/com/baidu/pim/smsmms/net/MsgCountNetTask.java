/*
 * Sends a message/list request for one message type and reads back only its count. init sends the
 * type, a limit of "0-0" and an optional Host header from the pim_host config entry. parseNetTask
 * reads only total_cnt, error_code and error_msg into a MsgListNetTaskResponse and ignores
 * anything else in the reply.
 */
package com.baidu.pim.smsmms.net;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pim.smsmms.bean.net.MsgListNetTaskResponse;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.commoncontact.net.impl.NetTask;
import com.baidu.commoncontact.net.impl.NetTaskResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgCountNetTask extends NetTask
{
    private static final String TAG = MsgCountNetTask.class.getName();
    
    private static final String TEST_HOST = "pim_host";
    private static final String TYPE_KEY = "type";
    private static final String LIMIT = "limit";
    /**
     * Values for the constructor's type argument.
     */
    public static final String TYPE_SMS = "sms";
    public static final String TYPE_MMS = "mms";
    private static final String COMMAND = "message";
    private static final String METHOD = "list";
    
    private static final String JSONKey_Total_Count = "total_cnt";
    
    private static final String JSONKey_Error_Code = "error_code";

    private static final String JSONKey_Error_Msg = "error_msg";
    //当前类型的类型标识
    private String mType = "";

    public MsgCountNetTask(final String type)
    {
        super(COMMAND, METHOD, HTTPType.HTTPTypePost);
        mType = type;
    }

    public void init()
    {
        IConfig config = ModuleManager.getInstance().newModule(IConfig.class);
        addParameter(TYPE_KEY, mType);
        // The fixed range "0-0" is sent on every request.
        addParameter(LIMIT, "0-0");
        String hostValue = (String)config.get(TEST_HOST);
        if (hostValue != null) {
            addHeader("Host", hostValue);
        }
    }

    public NetTaskResponse parseNetTask(byte[] content)
    {
        MsgListNetTaskResponse netTaskResponse = new MsgListNetTaskResponse();
        try {
            // A null body throws here and ends as error 39307.
            String deviceListStr = new String(content);
            BaiduLogUtil.d(TAG, "http conent:" + deviceListStr);
            JSONObject deviceListJson = new JSONObject(deviceListStr);
            if (deviceListJson.has(JSONKey_Error_Code)) {
                netTaskResponse.setErrorCode(deviceListJson.getInt(JSONKey_Error_Code));
            }
            if (deviceListJson.has(JSONKey_Error_Msg)) {
                netTaskResponse.setErrorMsg(deviceListJson.getString(JSONKey_Error_Msg));
            }

            // When total_cnt is absent, setTotalCount is not called and the response keeps its
            // default.
            if (deviceListJson.has(JSONKey_Total_Count)) {
                int totalCount = deviceListJson.getInt(JSONKey_Total_Count);
                netTaskResponse.setTotalCount(totalCount);
            }
        } catch (JSONException e) {
            BaiduLogUtil.printException(e);
            // Parse failures set code 39307; unlike the list tasks, no data is set on any path.
            netTaskResponse.setErrorCode(39307);
            
        } catch (Exception e) {
            BaiduLogUtil.printException(e);
            netTaskResponse.setErrorCode(39307);
        }

        return netTaskResponse;
    }

}
