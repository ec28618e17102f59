/*
 * Fetches and stores user configuration. getUserConf and getLimitBackupTasks only build intents
 * for UserConfService, while getUserConfWithRetry and setUserConfWithRetry call FileSystemApi on
 * the calling thread and retry by recursing with a larger retryCount. The retry paths stop with
 * false as soon as bduss stops matching the signed-in account. Thrown exceptions spend the same
 * retry budget as false results; when it runs out, most exception types end as false, while
 * IOException and RemoteException are rethrown.
 */
package com.baidu.netdisk.service;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.FileSystemApi;
import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.io.model.userconf.UserConfBean;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.network.NetWorkConnectionChecker;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Map;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class NetdiskApiServiceHelper {

	/**
	 * Static and built from the first context passed in; later calls reuse it whatever context
	 * they pass.
	 */
	private static NetWorkConnectionChecker networkHelper;
    private static boolean checkNetwork(Context context ,ResultReceiver receiver){
        boolean ret = true;
        if(networkHelper == null){
            networkHelper = new NetWorkConnectionChecker(context);
        }
        // When offline, a non-null receiver gets result code 2 with the network-error flag set,
        // and the method returns false either way.
        if(!networkHelper.isNetworkAvailable()){
            ret = false;
            if (receiver != null) {
            	Bundle bundle = new Bundle();
            	bundle.putBoolean("com.baidu.netdisk.ERROR_NETWORK", true);
                receiver.send(2, bundle);
            }
        }
        return ret;
    }

	public void getUserConf(final Context context,final ResultReceiver receiver,
			String key,String function) {
        if(!checkNetwork(context, receiver)){
            return;
        }
        String bduss = AccountUtils.getInstance().getBduss();
        // With no signed-in account nothing is started, and the receiver, unlike in the offline
        // case, gets no callback.
        if(TextUtils.isEmpty(bduss)){
            return;
        }
        Intent intent = new Intent(context, UserConfService.class);
        intent.setAction("com.baidu.netdisk.ACTION_USERCONF_GET");
        intent.putExtra("com.baidu.netdisk.EXTRA_RESULT_RECEIVER", receiver);
	    intent.putExtra("com.baidu.netdisk.EXTRA_USERCONF_KEY", key);
        intent.putExtra("com.baidu.netdisk.EXTRA_BDUSS", bduss);
        intent.putExtra("com.baidu.netdisk.EXTRA_FUNCTION", function);

		context.startService(intent);
	}

    // Retries up to two more times while the account is unchanged.
    protected boolean getUserConfWithRetry(String key, String bduss,String toFunction, ContentResolver contentResolver,int retryCount) throws RemoteException, IOException{
        // Checked on every attempt, so an account switch between retries stops the chain; a null
        // bduss throws NullPointerException here.
        if (!bduss.equals(AccountUtils.getInstance().getBduss())) {
            Logger.d("NetdiskApiServiceHelper", "action cancel");
            return false;
        }
        Logger.i("NetdiskApiServiceHelper", "getUserConfWithRetry retrycount:" + retryCount);
        FileSystemApi fileSystemApi = new FileSystemApi(bduss);
        try {
            boolean ret = fileSystemApi.getUserConf(key, toFunction, contentResolver, bduss);
            // Example: a false at retryCount 0 recurses with 1, a false there recurses with 2, and
            // a false at 2 is returned, so there are at most three calls.
            if(!ret && retryCount < 2){
                retryCount ++;
                Logger.v("NetdiskApiServiceHelper", "retryCount:" + retryCount);
                return getUserConfWithRetry(key, bduss,toFunction, contentResolver,retryCount);
            }
            return ret;
        }catch (KeyManagementException e) {
            Logger.d("NetdiskApiServiceHelper", "", e);
            return retryGetUserConf(key, bduss, toFunction, contentResolver,retryCount);
        }catch(UnrecoverableKeyException e){
            Logger.d("NetdiskApiServiceHelper", "", e);
            return retryGetUserConf(key, bduss, toFunction, contentResolver,retryCount);
        }catch(UnsupportedOperationException e){
            Logger.d("NetdiskApiServiceHelper", "", e);
            return retryGetUserConf(key, bduss, toFunction, contentResolver,retryCount);
        }catch(NoSuchAlgorithmException e){
            Logger.d("NetdiskApiServiceHelper", "", e);
            return retryGetUserConf(key, bduss, toFunction, contentResolver,retryCount);
        } catch(KeyStoreException e){
            Logger.d("NetdiskApiServiceHelper", "", e);
            return retryGetUserConf(key, bduss, toFunction, contentResolver,retryCount);
        }catch (ParseException e) {
            Logger.d("NetdiskApiServiceHelper", "", e);
            return retryGetUserConf(key, bduss, toFunction, contentResolver,retryCount);
        }catch(JSONException e){
            Logger.d("NetdiskApiServiceHelper", "", e);
            return retryGetUserConf(key, bduss, toFunction, contentResolver,retryCount);
        }catch(ClientProtocolException e){
            Logger.d("NetdiskApiServiceHelper", "", e);
            return retryGetUserConf(key, bduss, toFunction, contentResolver,retryCount);
        }catch (IOException e) {
            Logger.d("NetdiskApiServiceHelper", "", e);
            // Rethrows this attempt's exception when the retries return false, so the IOException
            // surfaces even if the last attempt merely returned false; a retry that throws
            // propagates its own exception instead.
            boolean ret = retryGetUserConf(key, bduss, toFunction, contentResolver,retryCount);
            if (!ret) {
                throw e;
            }
            return true;
        }catch (RemoteException e) {
            Logger.d("NetdiskApiServiceHelper", "", e);
            boolean ret = retryGetUserConf(key, bduss, toFunction, contentResolver,retryCount);
            if (!ret) {
                throw e;
            }else{
                return true;
            }
        }
    }
    /**
     * Shared by the catch blocks: spends one retry and re-enters getUserConfWithRetry, or returns
     * false once retryCount has reached 2.
     */
    private boolean retryGetUserConf( String key, String bduss,String toFunction, ContentResolver contentResolver,int retryCount) throws RemoteException, IOException{
        if(retryCount < 2){
            retryCount ++;
            Logger.v("NetdiskApiServiceHelper", "retryCount:" + retryCount);
            return getUserConfWithRetry(key, bduss, toFunction, contentResolver,retryCount);
        }
        return false;
    }
    protected boolean setUserConfWithRetry(UserConfBean userConf, String bduss,int retryCount) throws RemoteException, IOException{
        // A null userConf is treated like an account change: the method returns false and sends no
        // request.
        if(!bduss.equals(AccountUtils.getInstance().getBduss()) || userConf == null){
            Logger.i("NetdiskApiServiceHelper", "action cancel userconf is:" + userConf);
            return false;
        }
        boolean ret = false;
        // Each serverMap entry is its own setUserConf request. An empty map returns false, and
        // once retries are spent a failed entry no longer stops the loop, so only the last entry's
        // result is returned.
        for(Map.Entry<String, String> entry : userConf.serverMap.entrySet()){
            try {
                ret = new FileSystemApi(bduss).setUserConf(entry.getKey(), entry.getValue());
                // A retry restarts the loop over the whole map, so entries that already succeeded
                // are sent again.
                if(!ret && retryCount < 2){
                    retryCount++;
                    Logger.v("NetdiskApiServiceHelper", "setUserconf retryCount:" + retryCount);
                    return setUserConfWithRetry(userConf, bduss, retryCount);
                }
            }catch (KeyManagementException e) {
                Logger.d("NetdiskApiServiceHelper", "", e);
                return retrySetUserConf(userConf, bduss, retryCount);
            }catch(UnrecoverableKeyException e){
                Logger.d("NetdiskApiServiceHelper", "", e);
                return retrySetUserConf(userConf, bduss, retryCount);
            }catch(UnsupportedOperationException e){
                Logger.d("NetdiskApiServiceHelper", "", e);
                return retrySetUserConf(userConf, bduss, retryCount);
            }catch(NoSuchAlgorithmException e){
                Logger.d("NetdiskApiServiceHelper", "", e);
                return retrySetUserConf(userConf, bduss, retryCount);
            } catch(KeyStoreException e){
                Logger.d("NetdiskApiServiceHelper", "", e);
                return retrySetUserConf(userConf, bduss, retryCount);
            }catch (ParseException e) {
                Logger.d("NetdiskApiServiceHelper", "", e);
                return retrySetUserConf(userConf, bduss, retryCount);
            }catch(JSONException e){
                Logger.d("NetdiskApiServiceHelper", "", e);
                return retrySetUserConf(userConf, bduss, retryCount);
            }catch (IOException e) {
                Logger.d("NetdiskApiServiceHelper", "", e);
                boolean ret1 = retrySetUserConf(userConf, bduss, retryCount);
                if (!ret1) {
                    throw e;
                }
                return true;
            }catch (RemoteException e) {
                Logger.d("NetdiskApiServiceHelper", "", e);
                boolean ret1 = retrySetUserConf(userConf, bduss, retryCount);
                if (!ret1) {
                    throw e;
                }else{
                    return true;
                }
            }
        }
        return ret;
    }
    /**
     * Same budget rule as retryGetUserConf, but it re-enters the set path and so resends every
     * entry.
     */
    private boolean retrySetUserConf(UserConfBean userConf, String bduss,int retryCount) throws RemoteException, IOException{
        if(retryCount < 2){
            retryCount++;
            Logger.v("NetdiskApiServiceHelper", "setUserconf retryCount:" + retryCount);
            return setUserConfWithRetry(userConf, bduss, retryCount);
        }
        return false;
    }
    /**
     * Unlike getUserConf, there is no network or account check: the current bduss goes into the
     * intent as is, and a null context fails at once.
     */
    public void getLimitBackupTasks(Context context, String type, ResultReceiver receiver, int limit) {
        if (context == null) {
            throw new NullPointerException("getLimited context is null");
        }
        Intent intent = new Intent(context, UserConfService.class);
        intent.putExtra("com.baidu.netdisk.EXTRA_RESULT_RECEIVER", receiver);
        intent.putExtra("com.baidu.netdisk.EXTRA_BDUSS", AccountUtils.getInstance().getBduss());
        intent.putExtra("com.baidu.netdisk.EXTRA_LIMIT", limit);
        intent.putExtra("com.baidu.netdisk.EXTRA_FUNCTION", type);
        intent.setAction("com.baidu.netdisk.ACTION_GET_LIMIT_BACKUPTASKS");
        context.startService(intent);
    }
}
