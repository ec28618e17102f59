/*
 * Wraps one MMSPack as message data for backup and restore. The pack comes either from a provider
 * cursor, through MMSProvider, or from server JSON. It is fixed at construction, and every getter
 * reads it directly. Saving, multipart upload and JSON export each go through a helper built on
 * the application context from the IConfig module.
 */
package com.baidu.pim.smsmms.bean.mms;

import android.content.ContentResolver;
import android.database.Cursor;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pim.smsmms.business.IMessage;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MMS data bean: one MMSPack read from the provider or from the server's JSON.
 */
public class MMSDataBean implements IMessage.IMessageData {
    private static final String TAG = "MMSDataBean";
    private final MMSPack mPack;

    public MMSDataBean(Cursor cursor, ContentResolver cr) {
        mPack = new MMSProvider(cr).getMmsPackByCursor(cursor);
    }

    public MMSDataBean(JSONObject json) {
        mPack = new MMSPack(json);
    }

    public boolean hasError() {
        return mPack.hasError();
    }

    public MMSPack getMmsPack() {
        return mPack;
    }

    /** 保存到本机彩信库（mms、part、addr表） */
    public void saveMessage() {
        MMSStorager storager = new MMSStorager(ModuleManager.getInstance().newModule(IConfig.class)
                .getApplicationContext());
        // store runs before submit, and both calls use the same MMSStorager and pack.
        storager.store(mPack);
        storager.submit(mPack);
    }

    @Override
    public void applyEntity(MultipartEntity entity) {
        ContentResolver cr = ModuleManager.getInstance().newModule(IConfig.class).getApplicationContext()
                .getContentResolver();
        new MMSProvider(cr).setMultipartEntity(mPack, entity);
    }

    @Override
    public JSONObject getJSON() {
        // A null string from the pack gives null, and text that JSONObject cannot parse is logged
        // and also gives null, so callers must check for null.
        String json = mPack.toJsonString();
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            BaiduLogUtil.e(TAG, e.getMessage());
            return null;
        }
    }

    @Override
    public String getMD5() {
        return mPack.md5;
    }

    @Override
    public byte[] getCuttleMD5() {
        return mPack.get16ByteMd5();
    }

    @Override
    public IMessage.MsgType getType() {
        return IMessage.MsgType.TypeMMS;
    }

    @Override
    public long getId() {
        return mPack.lmid;
    }

    @Override
    public String getAddress() {
        return mPack.person;
    }

    @Override
    public String getName() {
        return mPack.name;
    }

    @Override
    public void setName(String name) {
        // Null falls back to the address, so after setName(null) getName returns the same value as
        // getAddress.
        mPack.name = name == null ? mPack.person : name;
    }
}
