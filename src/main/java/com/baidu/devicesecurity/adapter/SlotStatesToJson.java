/*
 * Serializes a SlotStates into a JSON string with one nested object per slot, keyed "slot0",
 * "slot1" and so on. Each object holds the old and new IMSI, the operator, the phone and the given
 * change time.
 */
package com.baidu.devicesecurity.adapter;

import org.json.JSONException;
import org.json.JSONObject;

public class SlotStatesToJson
{
    private static final String JSON_KEY_SLOT = "slot";
    private static final String JSON_KEY_IMSI_OLD = "imsi_old";
    private static final String JSON_KEY_SP = "sp";
    private static final String JSON_KEY_PHONE = "phone";
    private static final String JSON_KEY_IMSI_NEW = "imsi_new";
    private static final String JSON_KEY_TIME = "time";

    public static String slotStatesToJson(SlotStates slotStates,String SlotChangeTime)
    {
        // The slot count comes from the new array, so the old array must be at least as long or
        // indexing it throws.
        int slotSum = slotStates.slotInfoS_newInfos.length;
        JSONObject objSlot = new JSONObject();
        for(int i=0;i<slotSum;i++)
        {
            JSONObject obj = new JSONObject();
            inserJson(obj,JSON_KEY_IMSI_OLD,slotStates.slotInfos_oldInfos[i].imsi);
            inserJson(obj,JSON_KEY_SP,slotStates.slotInfoS_newInfos[i].sp);
            inserJson(obj,JSON_KEY_PHONE,slotStates.slotInfoS_newInfos[i].phone);
            inserJson(obj,JSON_KEY_IMSI_NEW,slotStates.slotInfoS_newInfos[i].imsi);
            // Null values, a null SlotChangeTime included, are left out. A slot with only a new
            // IMSI and a time yields {"slot0":{"imsi_new":...,"time":...}}.
            inserJson(obj,JSON_KEY_TIME,SlotChangeTime);
            
            
            try
            {
                // A JSONException here is printed and that slot is dropped, while the remaining
                // slots are still serialized.
                objSlot.put(JSON_KEY_SLOT+i, obj);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
           
        }
        
        
        return objSlot.toString();
    }
    
    
    /**
     * Adds the pair only when the value is non-null; an exception is printed and ignored.
     */
    static void inserJson(JSONObject obj,String key,String value)
    {
        if(value!=null)
            try
            {
                obj.put(key, value);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
    }
}
