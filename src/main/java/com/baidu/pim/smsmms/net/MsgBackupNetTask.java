/*
 * Uploads messages as a multipart POST to message/add and parses the per-message results the
 * server returns. init tags the request with the device ID, the message type and ignore_error=1.
 * It also adds a Host header from the pim_host config entry when that entry is present.
 * parseNetTask copies the top-level error code and message, then builds one MsgResponseBean per
 * list item with its error code, message, lmid and gmid.
 */
package com.baidu.pim.smsmms.net;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pim.smsmms.bean.MsgResponseBean;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.commoncontact.net.impl.NetTask;
import com.baidu.commoncontact.net.impl.NetTaskResponse;

import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgBackupNetTask extends NetTask
{
	private static final String TAG = MsgBackupNetTask.class.getName();
    private static final String TEST_HOST = "pim_host";
    private static final String IGNORE_ERROR = "ignore_error";
    private static final String COMMAND = "message";
    private static final String METHOD = "add";
    private static final String DEVICE = "device";
    private static final String TYPE_KEY = "type";
    private static final String JSONKey_Error_Code = "error_code";
    private static final String JSONKey_Error_Msg = "error_msg";
    //列表
    private static final String JSONKey_List = "list";
    private static final String JSONKey_Lmid = "lmid";
    private static final String JSONKey_Gmid = "gmid";

    private String mType = "";
    private String mDeviceId;

    /**
     * The entity goes to the base task as the request body; type and device ID are kept so that
     * init can send them as parameters.
     */
    public MsgBackupNetTask(MultipartEntity entity, String type, String deviceId) {
        super(COMMAND, METHOD, HTTPType.HTTPTypePost, entity);
        mType = type;
        mDeviceId = deviceId;
    }

    public void init()
    {
    	addParameter(DEVICE, mDeviceId);
    	addParameter(TYPE_KEY, mType);
        addParameter(IGNORE_ERROR, "1");

        IConfig config = ModuleManager.getInstance().newModule(IConfig.class);
        String hostValue = (String)config.get(TEST_HOST);
        // A null pim_host means no Host header is added.
        if (hostValue != null) {
            addHeader("Host", hostValue);
        }
    }

    public NetTaskResponse parseNetTask(byte[] content)
    {
        NetTaskResponse netTaskResponse = new NetTaskResponse();
        ArrayList<MsgResponseBean> bean = new ArrayList<MsgResponseBean>();
        try {
            // Decoded with the platform default charset; a null body throws and yields error 39307
            // with an empty list.
            String dataStr = new String(content);
            BaiduLogUtil.d(TAG, "http conent:" + dataStr);
            JSONObject dataJson = new JSONObject(dataStr);
            if (dataJson.has(JSONKey_Error_Code)) {
                // This server code is overwritten by 39307 if a later item fails to parse.
                netTaskResponse.setErrorCode(dataJson.getInt(JSONKey_Error_Code));
            }
            if (dataJson.has(JSONKey_Error_Msg)) {
                netTaskResponse.setErrorMsg(dataJson.getString(JSONKey_Error_Msg));
            }
            if (dataJson.has(JSONKey_List)) {
                JSONArray jsonArrayList = dataJson.getJSONArray(JSONKey_List);
                if (jsonArrayList != null && jsonArrayList.length() > 0) {
                    int size = jsonArrayList.length();
                    for (int i = 0; i < size; i++) {
                        // An item missing a key gets the default, not the previous item's value.
                        String gmid = "";
                        String errorMsg = "";
                        int errorCode = 0;
                        String lmid = "";
                        // getJSONObject throws for an item that is not an object, which ends the
                        // loop through the catch below.
                        JSONObject itemJson = jsonArrayList.getJSONObject(i);
                        if (itemJson != null) {
                            if (itemJson.has(JSONKey_Error_Code)) {
                                errorCode = itemJson.getInt(JSONKey_Error_Code);
                            }
                            if (itemJson.has(JSONKey_Error_Msg)) {
                                errorMsg = itemJson.getString(JSONKey_Error_Msg);
                            }
                            if (itemJson.has(JSONKey_Gmid)) {
                                gmid = itemJson.getString(JSONKey_Gmid);
                            }
                            if (itemJson.has(JSONKey_Lmid)) {
                                lmid = itemJson.getString(JSONKey_Lmid);
                            }
                            // Arguments go in the order error code, message, lmid, gmid, so
                            // {"lmid":"5","gmid":"g9"} gives (0, "", "5", "g9").
                            MsgResponseBean msgResponseBean = 
                                    new MsgResponseBean(errorCode, errorMsg, lmid, gmid);
                            bean.add(msgResponseBean);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            BaiduLogUtil.printException(e);
            // Any parse failure sets code 39307; beans already added stay in the list.
            netTaskResponse.setErrorCode(39307);
            
        } catch (Exception e) {
            BaiduLogUtil.printException(e);
            netTaskResponse.setErrorCode(39307);
        }finally {
            // The list is stored on every path, so callers get a possibly empty or partial list
            // even on failure: for three items where the second has a non-numeric error_code, only
            // the first is kept.
            netTaskResponse.setData(bean);
        }

        return netTaskResponse;
    }

}
