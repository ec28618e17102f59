/*
 * Locks the screen through the device policy manager when this app's admin receiver is active, and
 * replies whether it did.
 */
package com.baidu.devicesecurity.command;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.baidu.devicesecurity.activity.DSApplication;
import com.baidu.devicesecurity.receiver.DSDeviceAdminReceiver;
import com.baidu.devicesecurity.util.DSLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lock the phone's screen; works only while the app is an active device admin.
 */
public class LockCommand extends BaseCommand {
    private static final String TAG = "LockCommand";

    @Override
    public CommandData execute(DSApplication application) {
        DevicePolicyManager dpm = (DevicePolicyManager) application
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(application, DSDeviceAdminReceiver.class);
        boolean locked = false;
        // Without an active admin, lockNow throws a SecurityException. The check prevents that,
        // and the reply says "0" instead.
        if (dpm != null && dpm.isAdminActive(admin)) {
            dpm.lockNow();
            locked = true;
        }
        DSLogger.w(TAG, "lock done:" + locked);
        JSONObject result = new JSONObject();
        try {
            // The result is "1" or "0" as text, like the ring flag of the find command.
            result.put("locked", locked ? "1" : "0");
        } catch (JSONException e) {
            DSLogger.e(TAG, e.toString());
        }
        return reply(result);
    }
}
