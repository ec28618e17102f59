/*
 * Holds a contact's identifiers and digests and turns them into one JSON entry for a sync request,
 * either a delete marker or the content digests.
 */
package com.baidu.pimcontact.contact.bean.contacts;

import android.text.TextUtils;

import com.baidu.commoncontact.tool.BaiduLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RawContactMD5{
    public interface Params{
        final static String LUID = "luid";
        final static String GUID = "guid";
        final static String IS_DELETE = "_isdelete";
        final static String RMD5 = "rmd5";
        final static String FMD5 = "fmd5";

    }

    private final static String TAG = "RawContactMD5";

    public String luid;
    public String guid;
    public int isDelete;


    public String fmd5; //联系人信息md5
    public String hmd5; //头像md5
    public String hurl;
    public String rmd5;//关系md5

    /**
     * Returns null when md5 is null or luid is empty, so luid is required. When the isDelete
     * parameter is true the entry holds luid, guid if present, and _isdelete "1". Otherwise fmd5
     * and rmd5 are added whenever they are non-empty. The parameter chooses the branch, not the
     * isDelete field.
     */
    public static JSONObject build(RawContactMD5 md5, boolean isDelete) throws JSONException {
        if(md5 == null){
            return null;
        }
        JSONObject object = new JSONObject();
        if(!TextUtils.isEmpty(md5.luid)){
            object.put(Params.LUID,md5.luid);

            if(!TextUtils.isEmpty(md5.guid)){
                object.put(Params.GUID,md5.guid);
            }
            if(isDelete ){
                object.put(Params.IS_DELETE,"1");
            }else{
                if(!TextUtils.isEmpty(md5.fmd5)){
                    object.put(Params.FMD5,md5.fmd5);
                }

                if(!TextUtils.isEmpty(md5.rmd5)){
                    object.put(Params.RMD5,md5.rmd5);
                }
            }
            BaiduLogUtil.v(TAG,"build: " + object.toString());
            return object;
        }
        return null;
    }
}
