/*
 * Posts a device/list request for this device and turns the JSON reply into a list of
 * PimDeviceBean entries, each holding device name, alias and SMS and MMS totals. init adds the
 * device ID from IConfig and, when configured, a Host header. parseNetTask copies any top-level
 * error code and message into the response, then builds the list.
 */
package com.baidu.pim.smsmms.net;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pim.PimDeviceBean;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.commoncontact.net.impl.NetTask;
import com.baidu.commoncontact.net.impl.NetTaskResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListNetTask extends NetTask
{
    private static final String TAG = DeviceListNetTask.class.getName();
    
    private static final String JSONKey_Error_Code = "error_code";

    private static final String JSONKey_Error_Msg = "error_msg";

    private static final String COMMAND = "device";
    
    private static final String METHOD = "list";
    
    private static final String DEVICE = "device";
    
    //设备列表
    private static final String JSONKey_List = "list";

    private static final String JSONKEY_SMS_TOTAL = "sms_total";

    private static final String JSONKEY_MMS_TOTAL = "mms_total";

    private static final String JSONKey_Device = "device";

    private static final String JSONKey_DeviceAlias = "dev_alias";

    public DeviceListNetTask()
    {
        super(COMMAND, METHOD, HTTPType.HTTPTypePost);
    }

    @Override
    public void init()
    {
        IConfig config = ModuleManager.getInstance().newModule(IConfig.class);
        addParameter(DEVICE, config.getDeviceId());
        // A Host header is added only when pim_host is set in the config map; otherwise none is
        // added.
        String hostValue = (String)config.get("pim_host");
        if (hostValue != null) {
            addHeader("Host", hostValue);
        }
    }

    @Override
    public NetTaskResponse parseNetTask(byte[] content)
    {
        NetTaskResponse netTaskResponse = new NetTaskResponse();
        ArrayList<PimDeviceBean> bean = new ArrayList<PimDeviceBean>();
        try {
            // Decodes with the platform default charset; a null body throws here and ends as error
            // 39307 with an empty list.
            String deviceListStr = new String(content);
            BaiduLogUtil.d(TAG, "http conent:" + deviceListStr);
            JSONObject deviceListJson = new JSONObject(deviceListStr);
            if (deviceListJson.has(JSONKey_Error_Code)) {
                // A server error code set here is replaced by 39307 if parsing fails later.
                netTaskResponse.setErrorCode(deviceListJson
                        .getInt(JSONKey_Error_Code));
            }
            if (deviceListJson.has(JSONKey_Error_Msg)) {
                netTaskResponse.setErrorMsg(deviceListJson
                        .getString(JSONKey_Error_Msg));
            }
            if (deviceListJson.has(JSONKey_List)) {
                JSONArray deviceArrayJsonList = deviceListJson.getJSONArray(JSONKey_List);
                if (deviceArrayJsonList != null && deviceArrayJsonList.length() > 0) {
                    int size = deviceArrayJsonList.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject deviceJson = deviceArrayJsonList.getJSONObject(i);
                        if (deviceJson != null) {
                            // Missing keys fall back to an empty name or alias and zero counts, so
                            // an entry {"device":"d1"} becomes ("d1", "", 0, 0).
                            String deviceName = "", deviceAlias = "";
                            int smsTotal = 0, mmsTotal = 0;
                            if (deviceJson.has(JSONKey_Device)) {
                                deviceName = deviceJson.getString(JSONKey_Device);
                            }
                            if (deviceJson.has(JSONKey_DeviceAlias)) {
                                deviceAlias = deviceJson.getString(JSONKey_DeviceAlias);
                            }
                            if (deviceJson.has(JSONKEY_SMS_TOTAL)) {
                                // getInt also accepts a numeric string such as "12", but text like
                                // "abc" throws and stops the loop.
                                smsTotal = deviceJson.getInt(JSONKEY_SMS_TOTAL); 
                            }
                            if (deviceJson.has(JSONKEY_MMS_TOTAL)) {
                                mmsTotal = deviceJson.getInt(JSONKEY_MMS_TOTAL); 
                            }
                            
                            PimDeviceBean pimDeviceBean = 
                                    new PimDeviceBean(deviceName, deviceAlias, smsTotal, mmsTotal);
                            bean.add(pimDeviceBean);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            BaiduLogUtil.printException(e);
            // Any parse failure sets code 39307; entries added before the failure are kept.
            netTaskResponse.setErrorCode(39307);
            
        } catch (Exception e) {
            BaiduLogUtil.printException(e);
            netTaskResponse.setErrorCode(39307);
        }finally {
            // Runs on every path, so the data is always the list, which may be empty or partial:
            // two entries where the second has sms_total "abc" leave only the first.
            netTaskResponse.setData(bean);
        }

        return netTaskResponse;
    }

}
