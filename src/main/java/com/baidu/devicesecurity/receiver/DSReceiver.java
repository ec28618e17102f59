/*
 * Entry point for push-service broadcasts. A push MESSAGE payload is decoded as UTF-8 and parsed
 * into a BaseCommand.CommandData. When parsing flags it as a find-me message, it is re-broadcast
 * to DsMainReceiver under the FINDME action with the command as an extra. A push RECEIVE bind
 * result is read for its channel_id, which goes to DeviceSecurity.startFindMe together with the
 * username and bduss held statically by DeviceSecurityGuide. Other actions are looked up in
 * mActionCodeMap and only logged.
 */
package com.baidu.devicesecurity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.baidu.devicesecurity.activity.DeviceSecurity;
import com.baidu.devicesecurity.activity.DeviceSecurityGuide;
import com.baidu.devicesecurity.command.BaseCommand;
import com.baidu.devicesecurity.util.DSLogger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DSReceiver extends BroadcastReceiver {
    private static final String TAG = "BaiduYUN_DSReceiver-----------";

    private static final String BIND = "method_bind";
    private static final String UNBIND = "method_unbind";

    public static int BIND_CHANNEL = 0;
    public static int UNBIND_CHANNEL = 1;

    private static final int STATE_DISCONNECTED = -1;
    private static final int ACTION_CONNECTIVITY_CHANGE = 1;
    private static final int ACTION_ACCOUNT_CHANGE = 2;
    private static final int ACTION_ANTITHEFT_VERFICATION = 3;

    public static final String EXTRA_DEVELOPER_ACCOUNTCHANGE_REASON = "reason";

    /**
     * Maps broadcast actions to internal codes. This map is private and filled only by the static
     * block, and ACTION_ACCOUNT_CHANGE has no entry, so the switch never reaches that case.
     */
    private static Map<String, Integer> mActionCodeMap = new HashMap<String, Integer>();
    static {
        mActionCodeMap.put(ConnectivityManager.CONNECTIVITY_ACTION, ACTION_CONNECTIVITY_CHANGE);
        mActionCodeMap.put("com.baidu.devicesecurity.VERIFICATION", ACTION_ANTITHEFT_VERFICATION);
    }
    /**
     * Context of the latest onReceive, kept so that handlChannelReceive can pass it to
     * startFindMe.
     */
    private Context mContext;

    private SharedPreferences setting;

    @Override
    public void onReceive(Context context, Intent intent) {
        DSLogger.w(TAG, "onReceive action:" + intent.getAction());
        mContext = context;
        setting = mContext.getSharedPreferences("dminfo", 0);
        if (context == null || intent == null) {
            DSLogger.d(TAG, "parameter intent or context is null");
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            DSLogger.e(TAG, "no action in intent");
            return;
        }
        if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
            Bundle bundle = intent.getExtras();
            byte[] message = bundle.getByteArray("message");

            try {
                String msg = new String(message, "UTF-8");

                // The find-me test right after parsing reads a static flag on CommandData, not a
                // field of cmd.
                BaseCommand.CommandData cmd = BaseCommand.CommandData.parseCommand(msg);
                if(BaseCommand.CommandData.isFindMeMsg){
                    Intent mIntent=new Intent(context,DsMainReceiver.class);
                    // cmd travels as a serializable extra, and DsMainReceiver reads it back with
                    // getSerializableExtra under the same "pushcommand" key.
                    mIntent.putExtra("pushcommand", cmd);
                    // This string must match FINDMEMESSAGE in DsMainReceiver exactly, including
                    // its spelling, or that receiver ignores the broadcast.
                    mIntent.setAction("com.baidu.devicesecurity.FINDME_MSSSAGE");
                    context.sendBroadcast(mIntent);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
            DSLogger.e(TAG, "action: channel bind/unbind intent messag");
            String method = intent.getStringExtra("method");

            // The error code comes from the "error_msg" extra and is 0 when the extra is absent.
            int errorCode = intent.getIntExtra("error_msg", 0);

            // Decodes with the platform default charset, whereas push messages above are decoded
            // explicitly as UTF-8.
            String content = new String(intent.getByteArrayExtra("content"));

            handlChannelReceive(method, errorCode, content);

        } else if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
        } else {
            // Only actions other than the three handled above reach this lookup; an unmapped
            // action ends the call.
            Integer code = mActionCodeMap.get(action);
            DSLogger.d(TAG ,String.valueOf(code));
            if (code == null) {
                DSLogger.d(TAG, "no supported action in intent");
                return;
            }
            switch (code) {
                case ACTION_CONNECTIVITY_CHANGE :
                    DSLogger.d(TAG, "enter connectivity change 1");
                    break;
                case ACTION_ACCOUNT_CHANGE :
                    DSLogger.w(TAG, "enter account change 2");
                    break;
                case ACTION_ANTITHEFT_VERFICATION :
                    DSLogger.w(TAG, "enter antifheft change 3");

                    break;
            }
        }

    }

    /**
     * Only the bind method does any work. For example, content
     * {"response_params":{"channel_id":"42"}} yields channel_id "42". If response_params is
     * missing, or the JSON fails to parse, startFindMe still runs with a null channel_id.
     */
    private void handlChannelReceive(String method, int errorCode, String content) {
        DSLogger.w(TAG, "handlChannelReceive method:" + method + " content:" + content
                + " errorCode:" + errorCode);
        DeviceSecurity device = DeviceSecurity.getInstance();

        // A null method extra throws NullPointerException at this equals call.
        if (method.equals(BIND)) {
            String channel_id = null;
            try {
                JSONObject json = new JSONObject(content);
                JSONObject response = json.optJSONObject("response_params");
                channel_id = response != null ? response.optString("channel_id") : null;
            } catch (JSONException e) {
                e.toString();
            }
            device.startFindMe(mContext, DeviceSecurityGuide.username, DeviceSecurityGuide.bduss,
                    channel_id);
        } else if (method.equals(UNBIND)) {

        }
    }

}
