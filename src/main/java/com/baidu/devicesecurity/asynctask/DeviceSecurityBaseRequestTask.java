/*
 * Base for background command tasks: subclasses supply the response parser, the command location
 * and the operation code, and may extend the parameter map. doInBackground builds the map and
 * wraps it in an envelope with a fresh command id, the IMEI and the token. It posts that and
 * parses the reply. onPostExecute then reports the outcome and the parser to the optional
 * callback.
 */
package com.baidu.devicesecurity.asynctask;

import android.os.AsyncTask;

import com.baidu.devicesecurity.command.BaseCommand;
import com.baidu.devicesecurity.https.UploadCmdTransport;
import com.baidu.devicesecurity.responser.Response;
import com.baidu.devicesecurity.util.DSLogger;
import com.baidu.devicesecurity.util.SecurityConstData;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Package Name:com.baidu.devicesecurity.asynctask
 */
public abstract class DeviceSecurityBaseRequestTask extends AsyncTask<String, Void, Boolean> {

    static final String TAG = "DeviceSecurityBaseRequestTask";

    protected Response mResponse = null;
    private RequestTaskCallback mCallback = null;
    
    public DeviceSecurityBaseRequestTask() {
        // getResponse is called here, before subclass field initializers run, so overrides must
        // not depend on subclass instance fields.
        mResponse = getResponse();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        DSLogger.d(TAG, "start to do DeviceSecurityRequestTask");
        // Callers pass the IMEI at index 0 and the token at index 1.
        String strImei = params[0];
        String token = params[1];
        
        HashMap<String, String> map = consistOfPamarsMap(params);  
        JSONObject paramJason = BaseCommand.CommandData.consistOfCommandParamsJason(map);

        String bindMessage = BaseCommand.CommandData.consistOfCommandJason(
                getCMDLocation(), getCMDOperation(), SecurityConstData.generateCmdId(),
                paramJason.toString(), strImei, token).toString();
        DSLogger.d(TAG, "send DM post request = " + bindMessage);
        String strResult = UploadCmdTransport.postMessge(bindMessage,
                UploadCmdTransport.getUploadPrefix());
        // A null reply counts as failure and is never given to the parser.
        if (strResult != null) {
            DSLogger.d(TAG, "get response = " + strResult);
            return mResponse.parseJason(strResult);
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if(mCallback != null)
            mCallback.onFinish(result, mResponse, this);
    }

    /**
     * The default map holds only the IMEI, and subclasses can add keys to it.
     */
    protected HashMap<String, String> consistOfPamarsMap(String[] params) {
        String strImei = params[0];
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("imei", strImei);
        return map;
    }
    
    protected abstract Response getResponse();

    protected abstract String getCMDLocation();

    protected abstract short getCMDOperation();

    public void setCallback(RequestTaskCallback callback) {
        mCallback = callback;
    }
    
}
