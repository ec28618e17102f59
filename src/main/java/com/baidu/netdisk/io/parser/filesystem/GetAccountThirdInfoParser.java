/*
 * Turns an HTTP response into an AccountThirdInfo. parse delegates to paserResponse, which reads
 * the body as text and fills errno. Only when errno is 0 does it read type, and only when type is
 * non-zero does it also read pass_name and first_login. parse converts the Gson and argument
 * exceptions into JSONException, including the one paserResponse raises when errno is unreadable.
 * Any other exception is logged and gives a null result.
 */
package com.baidu.netdisk.io.parser.filesystem;

import android.text.TextUtils;

import com.baidu.netdisk.io.model.filesystem.AccountThirdInfo;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.util.Logger;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 解析getAccountThirdInfo的Http请求返回值
 */
public class GetAccountThirdInfoParser implements IApiResultParseable<AccountThirdInfo> {

    private static final String TAG = "GetAccountThirdInfoParser";
    private static final String ERRNO = "errno";
    private static final String TYPE = "type";
    private static final String FIRSTLOGIN = "first_login";
    private static final String PASSNAME = "pass_name";

    @Override
    public AccountThirdInfo parse(HttpResponse response) throws JSONException {
        // Stays null only when paserResponse throws an exception that the final catch swallows, so
        // callers must handle a null return.
        AccountThirdInfo accountThirdInfo = null;

        try {
            accountThirdInfo = paserResponse(response);
        } catch (JsonSyntaxException ex) {
            Logger.debug(TAG, ex.toString());
            throw new JSONException(ex.getMessage());
        } catch (JsonParseException ex) {
            throw new JSONException(ex.getMessage());
        } catch (IllegalArgumentException ex) {
            throw new JSONException(ex.getMessage());
        } catch (Exception ex) {
            // Any other exception is only logged; control falls through and parse returns null
            // instead of throwing.
            Logger.debug(TAG, ex.toString());
        }

        Logger.debug(TAG, "accountThirdInfo:" + accountThirdInfo);
        return accountThirdInfo;

    }

    /**
     * Never returns null. If the body cannot be parsed or errno cannot be read, an
     * IllegalArgumentException is thrown. On a later JSON error the failure is logged and the
     * entity comes back with only the fields read before it set.
     */
    public AccountThirdInfo paserResponse(HttpResponse response) {
        // Remains null if reading the entity fails; both read failures are only logged and parsing
        // still goes on.
        String responseString = null;
        try {
            responseString = EntityUtils.toString(response.getEntity()).trim();
            Logger.debug(TAG, "response:" + responseString);
        } catch (ParseException e) {
            Logger.debug(TAG, "ParseException:e:" + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Logger.debug(TAG, "IOException:e:" + e.toString());
            e.printStackTrace();
        }
        AccountThirdInfo responseEntity = new AccountThirdInfo();
        // Set right after errno is read; the catch below uses it to tell a failure on errno from
        // one on a later field.
        boolean errnoRead = false;
        try {
            JSONObject jsonObject = new JSONObject(responseString);

            responseEntity.errno = jsonObject.getInt(ERRNO);
            errnoRead = true;
            // Example: {errno:0,type:1,pass_name:"a"} sets errno, type and pass_name, then getInt
            // on the missing first_login throws; since errnoRead is true the entity is returned
            // with first_login at its default. With type 0 neither pass_name nor first_login is
            // read.
            if (responseEntity.errno == 0) {
                responseEntity.type = jsonObject.getInt(TYPE);
                if (responseEntity.type != 0) {
                    if (!TextUtils.isEmpty(PASSNAME)) {
                        responseEntity.pass_name = jsonObject.getString(PASSNAME);
                    }
                    if (!TextUtils.isEmpty(FIRSTLOGIN)) {
                        responseEntity.first_login = jsonObject.getInt(FIRSTLOGIN);
                    }
                }
            }

            Logger.debug(TAG, "responseEntity::" + responseEntity);
        } catch (JSONException e1) {
            Logger.error(TAG, "e1:" + e1.toString(), e1) ;
            if (!errnoRead) {
                throw new IllegalArgumentException(e1.getMessage());
            }
        }
        return responseEntity;
    }
}
