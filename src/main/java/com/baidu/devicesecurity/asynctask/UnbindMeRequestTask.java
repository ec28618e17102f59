/*
 * Background task that sends an unbind command. It supplies the base task's location, operation
 * and parser hooks but replaces doInBackground with its own request. That request carries an empty
 * parameter map and a null token, and success is judged from error_code in the raw reply.
 */
package com.baidu.devicesecurity.asynctask;

import com.baidu.devicesecurity.command.BaseCommand;
import com.baidu.devicesecurity.https.UploadCmdTransport;
import com.baidu.devicesecurity.responser.Response;
import com.baidu.devicesecurity.responser.ResponseParser;
import com.baidu.devicesecurity.util.DSLogger;
import com.baidu.devicesecurity.util.SecurityConstData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UnbindMeRequestTask extends DeviceSecurityBaseRequestTask {

    static final String TAG = "UnBindMeRequestTask";
    public static String LOCATION = "/dm/bind";
    private static final String ERROR_CODE = "error_code";
    public static short OPERATION = 4;

    @Override
    protected HashMap<String, String> consistOfPamarsMap(String[] params) {
        // Delegates to the base unchanged, so the map holds only the IMEI.
        HashMap<String, String> map = super.consistOfPamarsMap(params);
        return map;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Only index 0, the IMEI, is read, and the envelope's token is passed as null.
        String strImei = params[0];
        HashMap<String, String> map = new HashMap<String, String>();
        JSONObject paramJason = BaseCommand.CommandData.consistOfCommandParamsJason(map);

        String bindMessage = BaseCommand.CommandData.consistOfCommandJason(
                LOCATION, OPERATION,
                SecurityConstData.generateCmdId(), paramJason.toString(),
                strImei, null).toString();
        DSLogger.d(TAG,"Bind Action entity = " + bindMessage);
        String strResult = UploadCmdTransport.postMessge(bindMessage,
                    UploadCmdTransport.getUploadPrefix());
        DSLogger.d(TAG, "start to BindMeRequestTask");
        DSLogger.d(TAG, "unbind imei post entity = " + bindMessage);
        // A reply whose error_code is missing or empty succeeds. Anything else fails, including
        // null or unparsable text.
        return isRequestSuccess(strResult);
    }

    @Override
    protected Response getResponse() {
        // Called from the base constructor; creates the parser once and reuses it.
        if (mResponse == null) {
            mResponse = new ResponseParser();
        }
        return mResponse;
    }

    @Override
    protected String getCMDLocation() {
        return LOCATION;
    }

    @Override
    protected short getCMDOperation() {
        return OPERATION;
    }

    public Boolean isRequestSuccess(String jsonStr) {
        if (jsonStr != null) {
            JSONObject json;
            try {
                json = new JSONObject(jsonStr);
                return "".equals(json.optString(ERROR_CODE));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
