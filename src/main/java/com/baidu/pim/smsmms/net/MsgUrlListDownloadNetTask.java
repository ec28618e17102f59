/*
 * Builds a POST request for the message recover command, which asks the server for a list of
 * message download URLs, and parses the JSON reply into a MsgUrlListBean. The constructor copies
 * the SMS and MMS restore window and maximum count out of a PimConfig. init() then turns the imei,
 * the type and the values that match that type into request parameters. parseNetTask() reads
 * error_code, error_msg, total_cnt and the url of each list entry.
 */
package com.baidu.pim.smsmms.net;

import android.text.TextUtils;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pim.PimConfig;
import com.baidu.pim.smsmms.bean.net.MsgUrlListBean;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.commoncontact.net.impl.NetTask;
import com.baidu.commoncontact.net.impl.NetTaskResponse;

import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one request: type, imei and the restore settings are set only in the
 * constructor and never changed afterwards.
 */
public class MsgUrlListDownloadNetTask extends NetTask {

    private static final String         TAG    = MsgUrlListDownloadNetTask.class.getName();

    /**
     * COMMAND and METHOD go to the NetTask constructor and select the server operation.
     */
    protected static final String       COMMAND = "message";

    protected static final String       METHOD                  = "recover";

    /**
     * Sent for every type except mms_sms, which is expressed by leaving the type out.
     */
    private static final String         KEY_TYPE                = "type";

    // 请求参数
    private static final String         IMEI                    = "imei";                    // 数据所属设备的imei号
    private static final String         START_TIME              = "start_time";              // 起始时间戳
    private static final String         END_TIME                = "end_time";                // 结束时间戳
    private static final String         NUMBER                  = "number";                  // 最大条数
    // 消息类型(短信sms、彩信mms、mms_sms)
    private String                      mType;
    // 短信恢复开始时间戳、结束时间戳、最大处理条数
    private String                      mSmsRestoreStartTime;
    private String                      mSmsResotreEndTime;
    /**
     * These are kept as strings and sent unchanged; a null or empty value means the matching
     * parameter is not sent.
     */
    private String                      mSmsRestoreMaxCount;

    // 彩信恢复开始时间戳、结束时间戳、最大处理条数
    private String                      mMmsRestoreStartTime;
    private String                      mMmsResotreEndTime;
    private String                      mMmsRestoreMaxCount;
    private String                      mIMEI;                                               // 设备imei号

    /*
     * 返回json的key
     */
    private static final String         JSONKey_URL             = "url";
    private static final String         JSONKey_TotalCount      = "total_cnt";
    private static final String         JSONKey_List            = "list";
    private static final String         JSONKey_Error_Code      = "error_code";
    private static final String         JSONKey_Error_Msg       = "error_msg";

    /**
     * IConfig key whose non-null value becomes the HTTP Host header of the request.
     */
    private static final String         TEST_HOST               = "pim_host";

    /**
     * All six restore settings are read from cfg now, so changes made to cfg afterwards do not
     * reach this task; reqEntity is handed to the superclass together with the POST type.
     */
    public MsgUrlListDownloadNetTask(PimConfig cfg, String type, String imei, MultipartEntity reqEntity) {
        super(COMMAND, METHOD, HTTPType.HTTPTypePost, reqEntity);
        mType = type;
        mIMEI = imei;

        mSmsRestoreStartTime = cfg.getSmsRestoreStartTime();
        mSmsResotreEndTime = cfg.getSmsResotreEndTime();
        mSmsRestoreMaxCount = cfg.getSmsRestoreMaxCount();

        mMmsRestoreStartTime = cfg.getMmsRestoreStartTime();
        mMmsResotreEndTime = cfg.getMmsResotreEndTime();
        mMmsRestoreMaxCount = cfg.getMmsRestoreMaxCount();
    }

    /**
     * Looks up the IConfig module each time it runs, so the Host override reflects the
     * configuration at init() time rather than at construction.
     */
    @Override
    public void init() {
        // 添加请求参数
        if (null != mIMEI && !mIMEI.equalsIgnoreCase("")) {
            addParameter(IMEI, mIMEI);
        }

        if (!"mms_sms".equals(mType)) {
            addParameter(KEY_TYPE, mType);
        }

        // 配置了指定Host时使用该Host
        IConfig config = ModuleManager.getInstance().newModule(IConfig.class);
        String test_host = (String) config.get(TEST_HOST);
        if (null != test_host) {
            addHeader("Host", test_host);
        }

        // Only sms and mms add a window and count, each value checked on its own; for mms_sms none
        // of the three is sent. Example: type mms with start time and count set but an empty end
        // time sends start_time and number only.
        if("sms".equals(mType)){
            if (!TextUtils.isEmpty(mSmsRestoreStartTime)) {
                addParameter(START_TIME, mSmsRestoreStartTime);
                BaiduLogUtil.d(TAG, "SmsStartTime:" + mSmsRestoreStartTime);
            }
            if (!TextUtils.isEmpty(mSmsResotreEndTime)) {
                addParameter(END_TIME, mSmsResotreEndTime);
                BaiduLogUtil.d(TAG, "SmsEndTime:" + mSmsResotreEndTime);
            }
            if (!TextUtils.isEmpty(mSmsRestoreMaxCount)) {
                addParameter(NUMBER, mSmsRestoreMaxCount);
                BaiduLogUtil.d(TAG, "SmsMaxCount:" + mSmsRestoreMaxCount);
            }
        }else if("mms".equals(mType)){
            if (!TextUtils.isEmpty(mMmsRestoreStartTime)) {
                addParameter(START_TIME, mMmsRestoreStartTime);
                BaiduLogUtil.d(TAG, "SmsStartTime:" + mMmsRestoreStartTime);
            }
            if (!TextUtils.isEmpty(mMmsResotreEndTime)) {
                addParameter(END_TIME, mMmsResotreEndTime);
                BaiduLogUtil.d(TAG, "SmsEndTime:" + mMmsResotreEndTime);
            }
            if (!TextUtils.isEmpty(mMmsRestoreMaxCount)) {
                addParameter(NUMBER, mMmsRestoreMaxCount);
                BaiduLogUtil.d(TAG, "SmsMaxCount:" + mMmsRestoreMaxCount);
            }
        }
    }

    /**
     * Catches every Exception and turns it into error code 39307; data is set only when parsing
     * reaches the end. Error fields and data are independent, so a reply can carry an error code
     * and a URL list at once.
     */
    @SuppressWarnings("unused")
    @Override
    public NetTaskResponse parseNetTask(byte[] result) {
        NetTaskResponse taskResponse = new NetTaskResponse();
        try {
            // Decoded with the platform default charset; a null result throws here and ends in the
            // 39307 branch.
            String httpContent = new String(result);
            BaiduLogUtil.d(TAG, "http conent:" + httpContent);
            JSONObject json = new JSONObject();
            if (null != httpContent) {
                json = new JSONObject(httpContent);
            }
            if (json.has(JSONKey_Error_Code)) {
                taskResponse.setErrorCode(json.getInt(JSONKey_Error_Code));
            }

            if (json.has(JSONKey_Error_Msg)) {
                taskResponse.setErrorMsg(json.getString(JSONKey_Error_Msg));
            }

            // The inner catch keeps an unreadable total_cnt from discarding the URL list; the
            // count then stays 0, as it does when the key is absent.
            int totalCount = 0;
            if (null != json && json.has(JSONKey_TotalCount)) {
                try {
                    totalCount = json.getInt(JSONKey_TotalCount);
                } catch (Exception e) {
                    BaiduLogUtil.printException(e);
                }
            }

            // 解析URL列表
            ArrayList<String> urlList = new ArrayList<String>();
            // Entries without a url key are skipped, so three entries with one url missing give
            // two URLs while total_cnt is kept as sent.
            if (null != json && json.has(JSONKey_List)) {
                JSONArray jArray = json.getJSONArray(JSONKey_List);
                if (null != jArray && jArray.length() > 0) {
                    int size = jArray.length();
                    for (int i = 0; i < size; i++) {
                        // An entry that is not a JSON object throws, which sends the whole parse
                        // to the 39307 branch and drops URLs already collected.
                        JSONObject item = jArray.getJSONObject(i);
                        if (null != item && item.has(JSONKey_URL)) {
                            urlList.add(item.getString(JSONKey_URL));
                        }
                    }
                }
            }
            // Built even when list is absent, giving an empty URL list.
            MsgUrlListBean respBean = new MsgUrlListBean(totalCount, urlList);
            taskResponse.setData(respBean);
        } catch (JSONException e) {
            BaiduLogUtil.printException(e);
            taskResponse.setErrorCode(39307);
        } catch (Exception e) {
            BaiduLogUtil.printException(e);
            taskResponse.setErrorCode(39307);
        }
        return taskResponse;
    }

}
