/*
 * Builds and sends GET requests for the album backup service on top of Api, which supplies the
 * common query parameters and the credential. The three lock calls share the
 * ServerUrls.getLockUrl() template, differ only in the method name, and turn the response into a
 * boolean with OperateLockParser. getMd5List fills the photo URL template and hands Md5ListParser
 * the ContentResolver and TOKEN. Network, TLS, server and JSON failures escape as the declared
 * checked exceptions.
 */
package com.baidu.netdisk.io;

import android.content.ContentResolver;
import android.net.Uri;

import com.baidu.netdisk.backup.albumbackup.model.BackupMD5Bean;
import com.baidu.netdisk.io.parser.backup.Md5ListParser;
import com.baidu.netdisk.io.parser.backup.OperateLockParser;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ServerUrls;
import com.baidu.netdisk.io.exception.RemoteException;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import org.json.JSONException;

public class AlbumBackupApi extends Api {

    private static final String TAG = "NetdiskApi";

    public AlbumBackupApi(String token) {
        super(token);
    }

    public boolean getLock(final String sessionId, final String uid) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String encodedUid = Uri.encode(uid);
        String url;
        // The template's placeholders are filled in order: method name, sessionId as given,
        // URI-encoded uid, lock function and the literal "250528".
        url = String.format(ServerUrls.getLockUrl(), ApiParams.GET_LOCK,
                sessionId, encodedUid, ApiParams.LOCK_FUNCTION, "250528");
        Logger.i(TAG,"getLock");
        // The Boolean from send is unboxed to boolean, so a null result would throw
        // NullPointerException.
        return new NetworkTask<Boolean>().send(buildGetRequest(url),
                new OperateLockParser());
    }

    public boolean refreshLock(final String sessionId, final String uid) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String encodedUid = Uri.encode(uid);
        String url;
        url = String.format(ServerUrls.getLockUrl(), ApiParams.REFRESH_LOCK,
                sessionId, encodedUid, ApiParams.LOCK_FUNCTION, "250528");
        return new NetworkTask<Boolean>().send(buildGetRequest(url),
                new OperateLockParser());
    }

    public boolean releaseLock(final String sessionId, final String uid) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        String encodedUid = Uri.encode(uid);
        String url;
        url = String.format(ServerUrls.getLockUrl(), ApiParams.RELEASE_LOCK,
                sessionId, encodedUid, ApiParams.LOCK_FUNCTION, "250528");
        return new NetworkTask<Boolean>().send(buildGetRequest(url),
                new OperateLockParser());
    }

    /**
     * 获取md5 list
     */
    public BackupMD5Bean getMd5List(String md5Version, String version, String clientPath, ContentResolver resolver) throws KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, IOException, RemoteException, JSONException {
        // version and clientPath are URI-encoded; md5Version is inserted as given.
        String url = String.format(ServerUrls.getPhotoUrl(),
                ApiParams.GET_MD5_LIST,
                md5Version,
                Uri.encode(version),
                Uri.encode(clientPath),"250528"
                );
        return new NetworkTask<BackupMD5Bean>().send(buildGetRequest(url), new Md5ListParser(resolver, TOKEN));
    }

    /**
     * Method and function names placed into the query; private, so only this class uses them.
     */
    private interface ApiParams {
        String GET_MD5_LIST = "md5diff";
        // 锁相关操作
        String GET_LOCK = "getLock";
        String REFRESH_LOCK = "refreshLock";
        String RELEASE_LOCK = "releaseLock";
        // 加锁的功能
        String LOCK_FUNCTION = "backup";

    }

    /**
     * Package-visible, unlike ApiParams, so other classes in this package can use these key names.
     */
    interface UserConfKey {
        String KEY = "item_key";
        String VALUE = "item_value";
    }

}
