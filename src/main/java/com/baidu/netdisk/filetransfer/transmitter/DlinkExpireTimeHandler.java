/*
 * Refreshes an expired download link for a DownloadTask, or deletes the task's record instead.
 * fetchLink reads the task row through the content resolver using the current BDUSS and task id.
 * It then picks a link API by the row's type and writes the new link to task.remotePath and to the
 * database. Every failure, including an empty result, surfaces as a StopRequestException.
 * onLinkExpired deletes the same task URI that fetchLink queries.
 */
package com.baidu.netdisk.filetransfer.transmitter;

import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.filetransfer.transmitter.throwable.StopRequestException;
import com.baidu.netdisk.io.FileSystemApi;
import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.personalpage.network.model.AlbumFileInfo;
import com.baidu.netdisk.personalpage.service.PersonalPageServiceHelper;
import com.baidu.netdisk.provider.resources.TransferFileResourceUri;
import com.baidu.netdisk.task.DownloadTask;
import com.baidu.netdisk.task.TaskDbHelper;
import com.baidu.netdisk.util.Logger;

import java.io.IOException;

/**
 * 下载器的Dlink链接过期时间处理器
 * 刷新下载链接，需要参看任务的类型（fsid为空时按1处理）
 *          非相册：  getDlink
 *          相册：    getAlbumFileById
 */
public class DlinkExpireTimeHandler implements IDlinkExpireTimeProcesser{

    private DownloadTask task;
    public DlinkExpireTimeHandler(DownloadTask task){
        this.task = task;
    }

    /**
     * Returns a non-empty link or throws StopRequestException: a RemoteException with code -7
     * keeps that code, and every other failure becomes 10002.
     */
    @Override
    public String fetchLink() throws StopRequestException {
        String dlink = null;
        Cursor cursor = NetDiskApplication.getAppContext().getContentResolver().query(
                TransferFileResourceUri.getTaskUri(AccountUtils.getInstance().getBduss(),task.taskId)
                , null, null, null, null);
        String remoteSharePath;
        String uk;
        String shareId;
        String fid;
        int type;
        try {
            // A missing or empty row stops the request before any network call is made.
            if (cursor == null || !cursor.moveToFirst()) {
                Logger.info("DlinkExpireTimeHelper", "transmit handleFault handleDlinkExpireTime::cursor==null||!cursor.moveToFirst()");
                throw new StopRequestException(10002,"get dlink cursor null");
            }
            remoteSharePath = cursor.getString(cursor.getColumnIndex("server_path"));
            uk = cursor.getString(cursor.getColumnIndex("uk"));
            shareId = cursor.getString(cursor.getColumnIndex("share_id"));
            fid = cursor.getString(cursor.getColumnIndex("fsid"));
            type = cursor.getInt(cursor.getColumnIndex("type"));
            // A row with an empty fsid always takes the getDlink path, because forcing type to 1
            // skips the type == 2 branch even when the row says 2.
            if (TextUtils.isEmpty(fid)) {
                type = 1;
            }
            Logger.info("DlinkExpireTimeHelper", "remoteSharePath = "+remoteSharePath+
                    " uk = " +uk+ " shareId = " +shareId+ " fid = " +fid +" type = "+type);
        }finally {
            // The cursor is closed before the network request, which is why the row values are
            // copied into locals first; a StopRequestException thrown above still passes through
            // this finally.
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            // Type 2 calls getAlbumFileById with uk, share id and fsid; any other type calls
            // getDlink with server path, uk and share id.
            if (type == 2){
                dlink = fetchAlbumDlink(uk,shareId,fid);
            }else{
                dlink = new FileSystemApi(AccountUtils.getInstance().getBduss())
                        .getDlink(remoteSharePath, uk, shareId);
            }
        }catch (RemoteException e){
            // Code -7 is rethrown unchanged so callers can tell it apart; all other remote codes
            // collapse to 10002.
            if(-7 == e.getErrorCode()){
                Logger.error("DlinkExpireTimeHelper", "transmit handleFault handleDlinkExpireTime::getDlink RemoteException errorcode = " + e.getErrorCode(), e);
                throw new StopRequestException(-7, "get dlink " + e.getMessage(), e);
            }
            Logger.error("DlinkExpireTimeHelper", "transmit handleFault handleDlinkExpireTime::getDlink RemoteException errorcode = " + e.getErrorCode(), e);
            throw new StopRequestException(10002, "get dlink "+e.getMessage(), e);
        }catch (Exception e){
            Logger.error("DlinkExpireTimeHelper", "transmit handleFault handleDlinkExpireTime::getDlink Exception", e);
            throw new StopRequestException(10002, "get dlink "+e.getMessage(), e);
        }
        // fetchAlbumDlink returns null instead of throwing on IOException or RemoteException, so
        // those failures reach this check and become a 10002 stop.
        if (TextUtils.isEmpty(dlink)) {
            Logger.info("DlinkExpireTimeHelper", "transmit handleFault handleDlinkExpireTime::TextUtils.isEmpty(dlink)");
            throw new StopRequestException(10002,
                    "get dlink " + " null");
        }
        task.remotePath = dlink;
        long updateCount = TaskDbHelper.updateRemoteUrl(task.taskId, dlink);
        // A failed database update is only logged; the in-memory task already holds the new link,
        // and it is still returned.
        if (updateCount < 1) {
            Logger.info("DlinkExpireTimeHelper", "transmit handleFault handleDlinkExpireTime::update task remoteUrl failed");
        }
        return dlink;
    }

    @Override
    public void onLinkExpired() {
        NetDiskApplication.getAppContext().getContentResolver().delete(
                TransferFileResourceUri.getTaskUri(AccountUtils.getInstance().getBduss(), task.taskId),
                null, null);
    }

    /**
     * Returns null when the call fails or when the response or its fileInfo is null; errors are
     * logged, not propagated.
     */
    private String fetchAlbumDlink(String uk, String shareid, String fid) {
        AlbumFileInfo data = null;
        String dlink = null;
        try {
            data = new PersonalPageServiceHelper(NetDiskApplication.getAppContext())
                    .getAlbumFileById(AccountUtils.getInstance().getBduss(), uk, shareid, fid);
        } catch (IOException e) {
            Logger.error("DlinkExpireTimeHelper", "", e);
        } catch (RemoteException e) {
            Logger.error("DlinkExpireTimeHelper", "", e);
        }
        if(data != null && data.fileInfo != null){
            dlink = data.fileInfo.dlink;
        }
        return dlink;
    }
}
