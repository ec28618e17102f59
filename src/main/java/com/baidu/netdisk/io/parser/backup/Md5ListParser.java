/*
 * Turns one md5-list reply into a BackupMD5Bean and writes its md5 values into the backup md5
 * table for the account given by bduss. A non-zero errno stops everything before the table is
 * touched. Otherwise a reset flag first deletes the account's rows, then all md5 values are
 * inserted in one provider batch and the bean is returned.
 */
package com.baidu.netdisk.io.parser.backup;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;

import com.baidu.netdisk.backup.albumbackup.model.BackupMD5Bean;
import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.parser.IApiResultParseable;
import com.baidu.netdisk.provider.BackupMd5List;
import com.baidu.netdisk.provider.FileSystemContract;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.util.Logger;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one page of the server's md5 list of backed-up photos and stores it in the md5 table
 * (cleared first when the server asks for a reset).
 */
public class Md5ListParser implements IApiResultParseable<BackupMD5Bean> {

    private static final String TAG = "Md5ListParser";

    private final ContentResolver resolver;

    private final String bduss;

    public Md5ListParser(ContentResolver resolver, String bduss) {
        this.resolver = resolver;
        this.bduss = bduss;
    }

    @Override
    public BackupMD5Bean parse(HttpResponse httpResponse) throws JSONException, IOException, RemoteException {
        String data = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
        Logger.d(TAG, data);
        JSONObject json = new JSONObject(data);
        // A reply without errno reads as 0 and counts as success.
        int errno = json.optInt("errno");
        if (errno != 0) {
            throw new RemoteException(errno, null);
        }
        BackupMD5Bean bean = new BackupMD5Bean().parseJson(json);
        if (bean.reset) {
            // The delete is not part of the batch, so if the batch then fails, the account's rows
            // stay deleted.
            resolver.delete(BackupMd5List.buildMd5ListUri(bduss), null, null);
        }
        FileSystemProviderHelper helper = new FileSystemProviderHelper(bduss);
        // Sized to the md5 count; an empty list still applies an empty batch.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(bean.md5s.size());
        for (String md5 : bean.md5s) {
            operations.add(helper.buildMd5InsertOperation(md5, bduss));
        }
        try {
            resolver.applyBatch(FileSystemContract.authority, operations);
        } catch (android.os.RemoteException e) {
            // Provider failures become IOException carrying only the message, so callers catch
            // them with the other IOExceptions that parse declares.
            throw new IOException(e.getMessage());
        } catch (OperationApplicationException e) {
            throw new IOException(e.getMessage());
        }
        return bean;
    }
}
