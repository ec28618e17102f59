/*
 * Tracks whether the SIM's IMSI differs from the one saved under "imsiNumber" in the "dminfo"
 * preferences. isSlotChanged compares the saved value with the current one, and updateSlotInfo
 * overwrites the saved value. getSlotInfo packs the saved IMSI and the current IMSI, operator and
 * line number into a one-slot SlotStates. A change keeps being reported until updateSlotInfo runs,
 * so callers check first and update afterwards.
 */
package com.baidu.devicesecurity.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.baidu.devicesecurity.util.DSLogger;

/**
 *       Package Name:com.baidu.devicesecurity.adapter
 */
public class SimsinfoHelper
{


    private static final String TAG = SimsinfoHelper.class.getName();
    /**
     * This marker is saved and compared in place of a missing IMSI, and getSlotInfo treats it as
     * no value.
     */
    private static final String SHARED_PREF_VALUE_NO_IMSI = "000000";
    private static Object mSync = new Object();
    private static SimsinfoHelper mInstance = null;
    private Context mContext = null;
    private SharedPreferences mSharedPreferences = null;
    

    /**
     * The preferences handle is fetched once here and shared by all three methods.
     */
    protected SimsinfoHelper(Context context)
    {
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences(
                "dminfo", Context.MODE_PRIVATE);
            
    }

    public static SimsinfoHelper getInstance(Context context)
    {
        if (context == null)
        {
            return null;
        }
        else
        {
            synchronized (mSync)
            {
                if (mInstance == null)
                {
                    mInstance = new SimsinfoHelper(context);
                }
                return mInstance;
            }
        }
    }

    public boolean isSlotChanged()
    {
        
            
        boolean result = false;
        TelephonyManager telephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        // With nothing saved, the marker is the default. A device with no SIM and no saved value
        // compares "000000" with "000000" and reports no change. A first run with a SIM inserted
        // reports a change.
        String oldIMSIId = mSharedPreferences.getString(
                "imsiNumber", SHARED_PREF_VALUE_NO_IMSI);
        DSLogger.w(TAG, "isSlotChanged oldIMSIId:" + oldIMSIId);
        
        String telIMSIId = telephonyManager.getSubscriberId();
        if (telIMSIId == null)
            telIMSIId = SHARED_PREF_VALUE_NO_IMSI;
        if (oldIMSIId.equals(telIMSIId) == false)
        {
            DSLogger.w(TAG, "isSlotChanged imsi changed");
            result = true;
        }

        DSLogger.d(TAG, "isSlotChanged():" + result);
       
        return result;
    }

    public void updateSlotInfo()
    {
        DSLogger.d(TAG, "enter updateSlotInfo()");
    
        TelephonyManager telephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        String telIMSIId = telephonyManager.getSubscriberId();
        if (telIMSIId == null)
            telIMSIId = SHARED_PREF_VALUE_NO_IMSI;

        // commit writes synchronously, so isSlotChanged called right after this returns false for
        // the same SIM.
        mSharedPreferences.edit().putString("imsiNumber", telIMSIId)
                .commit();

        DSLogger.d(TAG, "update telIMSIId:" + telIMSIId);

        
    }

    
    public SlotStates getSlotInfo()
    {
        DSLogger.d(TAG, "enter getSlotInfo()");

        SlotStates slotStates = null;
        TelephonyManager telephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        
        slotStates = new SlotStates();
        // Unlike in isSlotChanged, a missing saved value stays null here and the marker is
        // filtered out, so the old IMSI stays null in both cases.
        String oldIMSI = mSharedPreferences.getString(
                "imsiNumber",
                null);

        if(oldIMSI!=null && !SHARED_PREF_VALUE_NO_IMSI.equals(oldIMSI))
        {
            slotStates.slotInfos_oldInfos[0].imsi = oldIMSI;
        }
  
            String newIMSI = telephonyManager.getSubscriberId();

            if (newIMSI != null && !SHARED_PREF_VALUE_NO_IMSI.equals(newIMSI))
            {
                slotStates.slotInfoS_newInfos[0].imsi = newIMSI;
            }

            // Empty operator or phone strings are skipped as well, so those fields stay null
            // rather than "".
            String sp = telephonyManager.getSimOperator();
            if (sp != null && !"".equals(sp))
            {
                slotStates.slotInfoS_newInfos[0].sp = sp;
            }

            String phone = telephonyManager.getLine1Number();
            if (phone != null && !"".equals(phone))
            {
                slotStates.slotInfoS_newInfos[0].phone = phone;
            }

        

        return slotStates;

    }
}
