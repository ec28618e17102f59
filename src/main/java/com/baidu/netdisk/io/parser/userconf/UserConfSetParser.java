/*
 * Reads a user-config "set" response as UTF-8 JSON and reports true only when errno is 0. Unlike
 * the get parser, it raises no remote error for a bad errno and maps every other value to false.
 */
package com.baidu.netdisk.io.parser.userconf;

import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.util.Logger;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户配置-set解析类
 */
public class UserConfSetParser implements IApiResultParseable<Boolean> {

    // 成功返回errorno
    private static final int SUCCESS_NO = 0;
    
    private static final String TAG = "UserConfSetParser";

    /**
     * 用户配置-set解析类
     * 
     * @return errno为成功时返回true，否则返回false
     * @throws JSONException 返回Json语法或解码错误
     * @throws IOException 读取响应失败
     */
    @Override
    public Boolean parse(HttpResponse response) throws JSONException, IOException {

        String str = null;
        try {
            str = EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (final IllegalArgumentException e) {
            // 响应实体为空时抛出
            throw new JSONException(e.getMessage());
        }
        Logger.d(TAG, "response:" + str);
        final JSONObject json = new JSONObject(str);

        // The default of -1 makes a response lacking errno count as a failure rather than matching
        // SUCCESS_NO.
        final int errorNo = json.optInt(JsonKey.ERROR_NO, -1);
        if (errorNo == SUCCESS_NO) {
            return true;
        } else {
            // 请求返回错误代码
            return false;
        }
    }

    /**
     * Json节点名称
     * 
     */
    private interface JsonKey {

        public static final String ERROR_NO = "errno";
    }
}
