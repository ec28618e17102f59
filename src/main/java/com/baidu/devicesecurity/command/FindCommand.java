/*
 * Answers the find command. It rings the default alarm sound unless told not to, then adds to the
 * reply the newest last-known location across the enabled providers.
 */
package com.baidu.devicesecurity.command;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;

import com.baidu.devicesecurity.activity.DSApplication;
import com.baidu.devicesecurity.util.DSLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Find the phone: rings it (unless params say "ring":"0") and answers with its last known place.
 */
public class FindCommand extends BaseCommand {
    private static final String TAG = "FindCommand";

    @Override
    public CommandData execute(DSApplication application) {
        JSONObject result = new JSONObject();
        try {
            // Only an explicit "0" turns ringing off. A missing key, or any other value such as
            // "no", rings.
            boolean ring = !"0".equals(getParams().optString("ring", "1"));
            // getRingtone can give null, for example when there is no alarm sound. The reply then
            // says "0" even though ringing was asked for.
            Ringtone ringtone = ring ? RingtoneManager.getRingtone(application,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)) : null;
            if (ringtone != null) {
                // The reply does not wait for the sound; it is built while the ringtone keeps
                // playing.
                ringtone.play();
            }
            result.put("ring", ringtone != null ? "1" : "0");
            Location location = lastLocation(application);
            // With no location, the reply holds only the ring key.
            if (location != null) {
                result.put("latitude", location.getLatitude());
                result.put("longitude", location.getLongitude());
                result.put("accuracy", location.getAccuracy());
                result.put("time", location.getTime());
            }
        } catch (JSONException e) {
            DSLogger.e(TAG, e.toString());
        }
        return reply(result);
    }

    private Location lastLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (lm == null) {
            return null;
        }
        // Only enabled providers are read, and the fix with the largest time wins. For example, a
        // fix at time 2000 beats one at 1500.
        for (String provider : lm.getProviders(true)) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException e) {
                DSLogger.w(TAG, "no location permission for " + provider);
            }
        }
        return best;
    }
}
