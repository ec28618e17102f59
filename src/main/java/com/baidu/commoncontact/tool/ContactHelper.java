/*
 * Turns phone numbers into contact display names by querying the Android contacts phone_lookup
 * provider. Results are cached in a static map until destroy is called. A number with no matching
 * name maps to itself, and that fallback is cached too, so each number is queried at most once per
 * cache lifetime. getDisplayNamesByIds returns an empty map.
 */
package com.baidu.commoncontact.tool;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.cfg.IConfig;

import java.util.HashMap;
import java.util.List;

/**
 * 通过联系人ID获取联系人信息
 *
 */
public class ContactHelper {
    private static HashMap<String, String> mPhoneToNameMap;
    private static final String CONTACTS_LOOKUP = "content://com.android.contacts/phone_lookup/";
    
    /**
     * Clears and drops the cache; the next lookup creates a new, empty one.
     */
    public static void destroy(){
        if (mPhoneToNameMap != null) {
            mPhoneToNameMap.clear();
            mPhoneToNameMap = null;
        }
    }

    /**
     * 根据给定的联系ID集合得到姓名集合<br>
     * <i>目前返回空</i>
     *
     * @param ids
     * @return
     */
    public static HashMap<Long, String> getDisplayNamesByIds(List<Long> ids) {
        HashMap<Long, String> map = new HashMap<Long, String>();
        return map;
    }
    
    /**
     * 从手机电话簿中查找给定的电话号码对应的联系人名称
     * @param phoneNum
     * @return
     */
    public static String getDisplayNameByPhoneNum(String phoneNum){
        if(mPhoneToNameMap == null){
            mPhoneToNameMap = new HashMap<String, String>();
        }
        String name = mPhoneToNameMap.get(phoneNum);
        if(name == null){
            IConfig config = ModuleManager.getInstance().newModule(IConfig.class);
            ContentResolver resolver = config.getApplicationContext().getContentResolver();
            name = queryName(resolver, phoneNum);
            // An empty or missing name falls back to the number itself. For example, "10086" with
            // no contact returns "10086".
            if(name == null || name.equalsIgnoreCase("")){
                name = phoneNum;
            }
            mPhoneToNameMap.put(phoneNum, name);
        }
        return name;
    }

    /**
     * The result is keyed by the input number, so duplicate numbers collapse into one entry. A
     * null list throws NullPointerException.
     */
    public static HashMap<String, String> getDisplayNameByPhoneNum(List<String> phoneNums){
        HashMap<String, String> map = new HashMap<String, String>();
        for(String phone:phoneNums){
            String name = getDisplayNameByPhoneNum(phone);
            if(name != null){
                map.put(phone, name);
            }
        }
        return map;
    }
    
    
    /**
     * 通过ContentProvider的query操作来查询指定phoneNumber对应的联系人姓名
     * @param phoneNum
     * @return
     */
    private static String queryName(ContentResolver resolver, String phoneNum){
        String name = null;
        Cursor cursor = null;
        // A null or blank number skips the query and yields null.
        if(phoneNum == null||phoneNum.trim().length()==0){
            return name;
        }
        try{
            final Uri uri = Uri.parse(CONTACTS_LOOKUP + phoneNum);
            cursor = resolver.query(uri, null, null, null, null);
            // Only the first matching row is read.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);   
                name = cursor.getString(columnIndex);
            }
        }catch (Exception e){
            BaiduLogUtil.printException(e);
        }finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        return name;
    }
}
