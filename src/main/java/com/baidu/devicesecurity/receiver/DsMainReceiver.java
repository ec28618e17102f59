/*
 * Dispatches internal broadcasts to handlers registered with DSApplication. A FINDME broadcast
 * from DSReceiver carries a CommandData that is handed to every IHandleCommand in the
 * application's command list. BOOT_COMPLETED posts message 6 to the application's work handler.
 * The nested interfaces define the callbacks that the application keeps lists of. Other actions
 * are only checked against mActionCodeMap and logged.
 */
package com.baidu.devicesecurity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Message;

import com.baidu.devicesecurity.activity.DSApplication;
import com.baidu.devicesecurity.command.BaseCommand;
import com.baidu.devicesecurity.util.DSLogger;

import java.util.HashMap;
import java.util.Map;

public class DsMainReceiver extends BroadcastReceiver {

    public interface IBindChannel {
        public void onBindResult(int method, int errorCode, String content);
    }

    public interface IAccountNotify {
        void onAccountNotify(int reason);
    }

    /**
     * Implemented by the handlers in DSApplication's account list; handleDeveloperAccountChange
     * calls it with a null token.
     */
    public interface IHandleAccount {
        public void onAccountChanged(String token, int reason);
    }

    /**
     * Implemented by the handlers in DSApplication's command list; each one receives the same
     * CommandData instance for a given find-me broadcast.
     */
    public interface IHandleCommand {
        public void onCommandNotify(BaseCommand.CommandData commandData);
    }

    private static final String TAG = "DsMainReceiver";

    private static final String BIND = "method_bind";
    private static final String UNBIND = "method_unbind";
    private static final String FINDMEMESSAGE = "com.baidu.devicesecurity.FINDME_MSSSAGE";

    public static int BIND_CHANNEL = 0;
    public static int UNBIND_CHANNEL = 1;

    private static final int STATE_DISCONNECTED = -1;
    private static final int ACTION_CONNECTIVITY_CHANGE = 1;
    private static final int ACTION_ACCOUNT_CHANGE = 2;
    private static final int ACTION_ANTITHEFT_VERFICATION = 3;
    public static final String EXTRA_DEVELOPER_ACCOUNTCHANGE_REASON = "reason";

    private static Map<String, Integer> mActionCodeMap = new HashMap<String, Integer>();

    static {
        mActionCodeMap.put(ConnectivityManager.CONNECTIVITY_ACTION, ACTION_CONNECTIVITY_CHANGE);
        mActionCodeMap.put("com.baidu.devicesecurity.VERIFICATION", ACTION_ANTITHEFT_VERFICATION);
    }

    /**
     * Fetched once and reused; the find-me and boot paths both dereference it.
     */
    private DSApplication mApplication;

    private Context mContext;

    private SharedPreferences setting;

    @Override
    public void onReceive(Context context, Intent intent) {
        DSLogger.w(TAG, "onReceive action:" + intent.getAction());
        if (mApplication == null) {
            // Uses the application context, so the cached DSApplication is not tied to the
            // short-lived receiver context.
            mApplication = DSApplication.getInstance(context.getApplicationContext());
        }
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
        // Matches the action that DSReceiver sets when forwarding a find-me push. A missing extra,
        // which reads back as null, is ignored.
        if (intent.getAction().equals(FINDMEMESSAGE)) {
            BaseCommand.CommandData cmd = (BaseCommand.CommandData) intent
                    .getSerializableExtra("pushcommand");
            if(cmd!=null){
                DSLogger.w(TAG, "onReceive pushcommand has data");
                sendCommandMseeage(cmd);
            }

        }else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
        } else if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            // Message.obtain takes a pooled Message; the work handler's code for what 6 runs after
            // boot.
            Message msg = Message.obtain();
            msg.what = 6;
            mApplication.getWorkHandler().sendMessage(msg);
        } else {
            if (intent.getAction() == null) {
                return;
            }
            // Only membership in the map is checked here, and a known code leads to no further
            // work.
            Integer code = mActionCodeMap.get(intent.getAction());
            DSLogger.d(TAG, String.valueOf(code));
            if (code == null) {
                DSLogger.d(TAG, "no supported action in intent");
                return;
            }
        }

    }

   

    /**
     * The reason defaults to 0 when the extra is absent. Every registered account handler receives
     * it with a null token.
     */
    private void handleDeveloperAccountChange(Intent intent) {
        int reason = intent.getIntExtra(EXTRA_DEVELOPER_ACCOUNTCHANGE_REASON, 0);
        DSLogger.w(TAG, "get account change reason" + reason);
        for (IHandleAccount mHandleAccount : mApplication.getAccountHandleList()) {
            mHandleAccount.onAccountChanged(null, reason);
        }

    }

    
    /**
     * Calls each handler synchronously on the receiver's thread, in list order.
     */
    private void sendCommandMseeage(BaseCommand.CommandData cmd){
        DSLogger.w(TAG, "sendCommandMseeage");
        for (IHandleCommand mHandleCommand  : mApplication.getCommandHandleList()) {
            mHandleCommand.onCommandNotify(cmd);
        }
       
    }
    
    

   

}
