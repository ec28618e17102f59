/*
 * Holds one page of an MD5 listing: the MD5 strings added since the last cursor, the next cursor,
 * and whether the list must be reset or more pages remain. parseJson fills it from a JSON object,
 * and it can be written to and read from a Parcel.
 */
package com.baidu.netdisk.backup.albumbackup.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.util.config.SafeConfigFacade;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文件MD5打包类
 * 
 * 
 */
public class BackupMD5Bean implements Parcelable {

    /**
     * 增量的MD5列表
     */
    public ArrayList<String> md5s;

    /**
     * 上次返回的cursor，默认从配置中读取
     */
    public String cursor;

    /**
     * 是否重置本地MD5列表
     */
    public boolean reset;

    /**
     * 是否还有更多数据
     */
    public boolean hasMore;

    public BackupMD5Bean() {
        md5s = new ArrayList<String>();
        // The starting cursor is the value stored under md5_cursor in the config; parseJson
        // replaces it.
        cursor = SafeConfigFacade.getString("md5_cursor");
        reset = false;
        hasMore = false;
    }
	
    public BackupMD5Bean(Parcel in) {
        // 读取队列
        md5s = in.createStringArrayList();
        
        cursor = in.readString();
        // Booleans are parcelled as 0 for true and 1 for false, matching writeToParcel.
        reset = in.readInt()==0;
        hasMore = in.readInt()==0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 写入队列
        dest.writeStringList(md5s);
        
        dest.writeString(cursor);
        dest.writeInt(reset?0:1);
        dest.writeInt(hasMore?0:1);
    }
    
    public BackupMD5Bean parseJson(JSONObject jsonObj){
        //设置cursor
        this.cursor = jsonObj.optString("cursor");
        //是否还有更多
        hasMore = jsonObj.optBoolean("has_more");
        //是否重置列表
        reset = jsonObj.optBoolean("reset");
        
        //增量列表
        JSONArray jsonArrays = jsonObj
                .optJSONArray("entries");
        
        // A missing entries array counts as length 0, leaving md5s unchanged.
        int length = jsonArrays==null?0:jsonArrays.length();
        if(length>0){
            for(int index = 0;index<length;index++){
                //对md5列表解析
                JSONObject objMd5 = jsonArrays.optJSONObject(index);
                if(objMd5==null){
                    // Entries that are not JSON objects are skipped; an object without an md5
                    // field still adds optString's default value.
                    continue;
                }
                String md5 = objMd5.optString("md5");
                // MD5s are appended to the existing list, so calling parseJson again on the same
                // bean adds up pages.
                md5s.add(md5);
            }
        }
        return this;
    }
    
    public static final Parcelable.Creator<BackupMD5Bean> CREATOR = new BackupMD5BeanCreator();
    
}
