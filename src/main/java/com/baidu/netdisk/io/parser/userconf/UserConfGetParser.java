/*
 * Reads a user-config "get" response as UTF-8 JSON and checks its errno. It then turns each entry
 * of the parsed bean's local array into a content-provider operation, built by
 * FileSystemProviderHelper for the configured function. parse collects these operations in one
 * list, and flush applies that list to the file-system provider in batches, clearing it after each
 * successful apply. Errno 2 (key missing) counts as success and writes nothing. Any other nonzero
 * errno becomes a RemoteException, and provider failures surface as JSONException.
 */
package com.baidu.netdisk.io.parser.userconf;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;

import com.baidu.netdisk.backup.albumbackup.model.AlbumBackupBean;
import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.userconf.UserConfBean;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.provider.FileSystemContract;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.util.Logger;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户配置-get解析类
 */
public class UserConfGetParser implements IApiResultParseable<Boolean> {

    // 请求键值不存在
    private static final int KEY_NOT_EXISTS = 2;

    private ContentResolver resolver;

    private String bduss;

    private String function;

    private static final int BATCH_APPLY_COUNT = 250;

    private static final String TAG = "UserConfParser";

    /**
     * 构造函数
     * 
     * @param resolver
     * @param bduss
     * @param function
     */
    public UserConfGetParser(ContentResolver resolver, String bduss, String function) {
        this.resolver = resolver;
        this.bduss = bduss;
        this.function = function;
    }

    /**
     * 用户配置-配置项返回
     * 
     * @return 解析并写入成功返回true，否则返回false
     * @throws JSONException 返回Json语法或解码错误
     * @throws RemoteException 远程错误
     * @throws IOException 读取响应失败
     */
    @Override
    public Boolean parse(HttpResponse response) throws JSONException, RemoteException, IOException {
        String value = null;
        try {
            // EntityUtils rejects a null entity with IllegalArgumentException, which is rethrown
            // as JSONException so callers handle a single parse error type.
            value = EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (final IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        Logger.i(TAG, "response:" + value);
        final JSONObject json = new JSONObject(value);
        // optInt yields 0 when errno is absent, so a response without errno is handled as a
        // success and parsed further.
        int errorNo = json.optInt(JsonKey.ERROR_NO);
        // 请求返回错误代码
        if (errorNo != 0 && errorNo != KEY_NOT_EXISTS) {
            throw new RemoteException(errorNo, "errorno");
        }

        if (errorNo == KEY_NOT_EXISTS) {
            // 若上传的key不存在，则计为传输成功
            return true;
        }

        UserConfBean bean = new UserConfBean();
        // A null result from the bean's parse is taken by the else branch, which returns false.
        bean = bean.parse(json);
        if (bean != null) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(
                    BATCH_APPLY_COUNT);
            FileSystemProviderHelper providerHelper = new FileSystemProviderHelper(bduss);

            // An empty array returns true before any provider helper work or database write.
            if (bean.localArray.size() == 0) return true;

            // Walks from the last index down to 0 and flushes whenever i is a multiple of 250.
            // With 600 entries, 100 operations (599..500) are applied at i=500, then 250 at i=250,
            // then 250 at i=0. An entry that fails to parse reaches continue and skips the flush
            // check, so its batch carries over until a later flush.
            for (int i = bean.localArray.size() - 1; i >= 0; i--) {

                String content = bean.localArray.get(i);
                String[] split = null;
                if (content != null) {
                    // local_path,,Upload_time,,status
                    split = content.split(",,");
                }
                boolean status = false;
                if (split != null && split.length >= 3) {
                    try {
                        status = Integer.parseInt(split[2]) == 0;
                        Logger.i(TAG, "isSuccess:" + status);
                        // If Long.parseLong on the time field or Integer.parseInt on the status
                        // field fails, a NumberFormatException is thrown and the catch moves on to
                        // the next entry without adding an operation.
                        operations.add(
                                providerHelper.buildUserConfOperation(function,
                                        new AlbumBackupBean(split[0], Long.parseLong(split[1]))
                                                .buildValue(), true, Integer.parseInt(split[2])));
                    } catch (NumberFormatException e) {
                        // 无法解析的项直接忽略
                        continue;
                    }
                }

                if (i % BATCH_APPLY_COUNT == 0) {
                    flush(operations);
                }
            }

            // Applies whatever the in-loop flushes left behind, such as a carried-over batch after
            // a skipped entry.
            flush(operations);

            Logger.i(TAG, "getUserConf success");
        } else {
            Logger.i(TAG, "getUserConf failed");
            return false;
        }
        return true;
    }

    /**
     * 写入数据库
     * 
     * @param operations
     * @throws JSONException
     */
    private void flush(ArrayList<ContentProviderOperation> operations)
            throws JSONException {
        // An empty list is a no-op. The list is cleared only after applyBatch returns, so on
        // failure the operations stay in it while the exception propagates.
        if (!operations.isEmpty()) {
            Logger.v(TAG, "flush batch");
            Logger.i(TAG, "batch size =" + operations.size());
            try {
                resolver.applyBatch(FileSystemContract.authority, operations);

                operations.clear();
            } catch (android.os.RemoteException e) {
                Logger.e(TAG, "flush", e);
                throw new JSONException(e.getMessage());
            } catch (OperationApplicationException e) {
                Logger.e(TAG, "flush", e);
                throw new JSONException(e.getMessage());
            }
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
