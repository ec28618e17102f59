/*
 * Drives saving a shared file set into this user's netdisk. The view asks for a folder with
 * selectTargetFolder, passes the picker's reply to handleFolderResult, and starts the save with
 * transferFiles or updateFilesAndTransfer. The file service reports to a CopyByUserResultReceiver.
 * That receiver reads serverPaths, fileName and targetPath from this presenter when the result
 * arrives, so changes made in the meantime show up in the reported paths.
 */
package com.baidu.netdisk.ui.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.netdisk.personalpage.service.PersonalPageServiceLauncher;
import com.baidu.netdisk.pickfile.SelectFolderActivity;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.ui.view.ICopyByUserView;
import com.baidu.netdisk.util.NetDiskUtils;

import java.util.ArrayList;

/**
 * Saves files of another user's share (uk, shareId) into a folder of this user's netdisk, by
 * default /我的资源. operateType 1 saves the files the share page chose, 2 saves them to play
 * them, 3 saves one file of an album known by fileName. The view learns the saved paths or the
 * error.
 */
public class CopyByUserPresenter {

    static final String TAG = "CopyByUserPresenter";

    /**
     * Request code that handleFolderResult matches to pick out the folder picker's reply.
     */
    static final int REQUEST_SELECT_FOLDER = 103;

    final ICopyByUserView view;

    final int operateType;

    /**
     * Not final: updateFilesAndTransfer replaces it and clearFiles nulls it, after which
     * transferFiles does nothing.
     */
    ArrayList<String> serverPaths;

    final String userKey;

    final String shareId;

    final String fileName;

    final int openFrom;

    final String privateKey;

    /**
     * Destination folder, read by transferFiles and again by the receiver when it builds the saved
     * paths.
     */
    String targetPath = "/我的资源";

    public CopyByUserPresenter(ICopyByUserView view, int operateType, ArrayList<String> serverPaths, String userKey,
            String shareId, int openFrom) {
        this(view, operateType, serverPaths, userKey, shareId, null, openFrom, null);
    }

    public CopyByUserPresenter(ICopyByUserView view, int operateType, ArrayList<String> serverPaths, String userKey,
            String shareId, int openFrom, String privateKey) {
        this(view, operateType, serverPaths, userKey, shareId, null, openFrom, privateKey);
    }

    public CopyByUserPresenter(ICopyByUserView view, int operateType, ArrayList<String> serverPaths, String userKey,
            String shareId, String fileName, int openFrom) {
        this(view, operateType, serverPaths, userKey, shareId, fileName, openFrom, null);
    }

    /**
     * Every public constructor ends here; fileName and privateKey stay null unless they are given.
     */
    private CopyByUserPresenter(ICopyByUserView view, int operateType, ArrayList<String> serverPaths,
            String userKey, String shareId, String fileName, int openFrom, String privateKey) {
        this.view = view;
        this.operateType = operateType;
        this.serverPaths = serverPaths;
        this.userKey = userKey;
        this.shareId = shareId;
        this.fileName = fileName;
        this.openFrom = openFrom;
        this.privateKey = privateKey;
    }

    /**
     * Opens the folder picker at the current target; the choice comes back to handleFolderResult.
     */
    public void selectTargetFolder() {
        Bundle bundle = new Bundle();
        bundle.putString(SelectFolderActivity.SELECT_PATH, targetPath);
        bundle.putInt(SelectFolderActivity.STYLE_TYPE, SelectFolderActivity.COPY_BY_USER_STYLE);
        view.navigateForResult(SelectFolderActivity.class, bundle, REQUEST_SELECT_FOLDER);
    }

    public void handleFolderResult(int requestCode, int resultCode, Intent data) {
        // Another request, a cancelled picker or a missing intent leaves the target as it was, and
        // so does a reply without a path.
        if (requestCode != REQUEST_SELECT_FOLDER || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String path = data.getStringExtra(SelectFolderActivity.SELECT_PATH);
        if (path != null) {
            targetPath = path;
            view.showCurrentTargetPath(path);
        }
    }

    public void updateFilesAndTransfer(ArrayList<String> paths) {
        serverPaths = paths;
        transferFiles();
    }

    public void clearFiles() {
        serverPaths = null;
    }

    /**
     * Sends the share's files to the target folder; the service answers to CopyByUserResultReceiver.
     */
    public void transferFiles() {
        // Returns before showLoading, so an empty or null set neither starts a request nor shows
        // loading.
        if (serverPaths == null || serverPaths.isEmpty()) {
            return;
        }
        view.showLoading();
        // new Handler() binds to the calling thread's Looper, so the result comes back on that
        // thread; calling from a thread without a Looper throws.
        CopyByUserResultReceiver receiver = new CopyByUserResultReceiver(this, new Handler());
        if (operateType == 3) {
            // An album's file: shareId is the album's id and the one entry its fs id.
            PersonalPageServiceLauncher.createAlbumTransferTask(view.getContext(), receiver, userKey, shareId,
                    serverPaths.get(0), targetPath, fileName);
        } else if (privateKey == null) {
            // With no privateKey the share is saved through transferFilesToPath; the branch below
            // passes the key to transferFiles instead.
            FileSystemServiceHelper.transferFilesToPath(view.getContext(), receiver, serverPaths, targetPath, userKey,
                    shareId, true);
        } else {
            FileSystemServiceHelper.transferFiles(view.getContext(), receiver, serverPaths, targetPath, userKey,
                    shareId, privateKey, true);
        }
    }

    /**
     * 如果之前的不是当前的版本则将之前的插件全部清除
     */
    public void loadFileList() {
        NetDiskUtils.runIfApkVersionChanged(new CopyByUserRunnable(this));
    }
}
