/*
 * Receives metadata for files just copied into the resource directory so it can be stored in the
 * file-system content provider. The presenter is held only weakly, so a result that arrives after
 * the presenter is collected is dropped. A success with a non-null file array, and any failure,
 * each start a new thread. insertFileMeta and flushOperations turn the metadata into a single
 * content-provider batch.
 */
package com.baidu.netdisk.ui.presenter;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.io.model.filesystem.GetMetaResponse;
import com.baidu.netdisk.provider.FileSystemContract;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;

class WapResourcePresenter$FileMetaResultReceiver extends ResultReceiver {

        /** 文件路径集合 */
        ArrayList<String> paths;

        /**
         * A weak reference, so a pending service callback does not keep the presenter and its view
         * alive.
         */
        private WeakReference<WapResourcePresenter> presenterRef;

        public WapResourcePresenter$FileMetaResultReceiver(Handler handler, WapResourcePresenter presenter, ArrayList<String> paths) {
            super(handler);
            this.presenterRef = new WeakReference<WapResourcePresenter>(presenter);
            this.paths = paths;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            // Taking one strong reference keeps the presenter from being collected for the rest of
            // this call.
            final WapResourcePresenter presenter=this.presenterRef.get();

            if (presenter==null) {
                return;
            }

            Logger.info(WapResourcePresenter.TAG, "FileMetaResultReceiver::onReceiveResult::resultCode " + resultCode);
            if (1 == resultCode) {
                // On success the bundle is expected to carry a GetMetaResponse under EXTRA_RESULT;
                // its info array may still be null, and that case is only logged.
                final GetMetaResponse getMetaResponse = resultData.getParcelable("com.baidu.netdisk.EXTRA_RESULT");
                File[] files = getMetaResponse.info;
                if (files == null) {
                    Logger.info(WapResourcePresenter.TAG,
                            "FileMetaResultReceiver::onReceiveResult::files == null ");
                } else {
                    // The batch insert runs on a new thread so the provider write stays off the
                    // Handler's thread; the saved paths are then queued as offline resources.
                    new Thread(new FileMetaSaveTask(this, files, presenter, getMetaResponse)).start();
                }
            } else {
                // Without metadata the paths alone are queued as offline resources.
                new Thread(new FileMetaPathSaveTask(this, presenter)).start();
            }
        }

        /**
         * Appends one conflict insert per file with a non-empty path and skips files with empty
         * paths. FileHelper supplies the directory flag and the relative parent directory. The
         * operations are then applied as one batch, so getMetaResponse.info must be non-null. A
         * provider failure is logged here and not rethrown, so the caller sees no error and the
         * operations remain in the list.
         */
        final void insertFileMeta(Context context, GetMetaResponse getMetaResponse, FileSystemProviderHelper mProviderHelper, ArrayList<ContentProviderOperation> operations) {
            for (File file : getMetaResponse.info) {
                if (!TextUtils.isEmpty(file.path)) {
                    operations.add(mProviderHelper.buildConflictInsertOperation(
                            file.path,
                            file.filename,
                            FileHelper.isDirectory(file.isDir),
                            file.s3Handle,
                            file.category,
                            file.property,
                            String.valueOf(file.id),
                            file.serverCTime,
                            file.serverMTime,
                            file.localCTime,
                            file.localMTime,
                            file.md5,
                            file.size,
                            FileHelper.getRelativeDirectory(file.path),
                            false));
                }
            }
            try {
                flushOperations(context, operations);
            } catch (JSONException e) {
                Logger.error(WapResourcePresenter.TAG, "", e);
            }
        }


        /**
         * An empty list returns without touching the ContentResolver. The list is cleared only
         * after applyBatch succeeds, so it can be reused. RemoteException and
         * OperationApplicationException are logged and rethrown as JSONException with the same
         * message.
         */
        private void flushOperations(Context mContext, ArrayList<ContentProviderOperation> operations)
                throws JSONException {
            if (operations.isEmpty()) {
                return;
            }

            try {
                mContext.getContentResolver()
                        .applyBatch(FileSystemContract.authority, operations);
                operations.clear();
            } catch (RemoteException e) {
                Logger.error(WapResourcePresenter.TAG, "flush", e);
                throw new JSONException(e.getMessage());
            } catch (OperationApplicationException e) {
                Logger.error(WapResourcePresenter.TAG, "flush", e);
                throw new JSONException(e.getMessage());
            }
        }

    }
