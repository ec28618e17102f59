/*
 * Takes files or text that another app hands over with a send or send-multiple intent and queues
 * them for upload to the net disk. onCreate checks the action and calls shareFilesFromOther. That
 * method picks the target folder from the extras, turns each shared stream into a file Uri through
 * getFileUri, and filters it with isCanBeSend. For a single send it also writes any EXTRA_TEXT
 * into a new .txt file with createFileByName. The surviving Uris go to doUpload, which hands them
 * to TaskManager only when an account is logged in, and the activity finishes right after.
 */
package com.baidu.netdisk.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.pickfile.PickFileUtils;
import com.baidu.netdisk.service.NetdiskService;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.task.loadProcess.listener.ActivityLoadFileListener;
import com.baidu.netdisk.util.GlobalConfig;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 接收其他应用分享的文件或文本，并上传到网盘
 */
public class ReceiveShareFileActivity extends BaseActivity {
    private static final String TAG = "ReceiveShareFileActivity";
    /**
     * isCanBeSend refuses any shared path whose canonical form contains this string anywhere, not
     * only at its start.
     */
    private static final String ILLEGAL_FILE_PARENT_PATH = "/data/data/com.baidu.netdisk/";
    /**
     * Together with the suffix, this wraps the timestamp from getNewTextFileName, giving names of
     * the form myfile<yyMMddHHmmss>.txt.
     */
    private static final String CREATE_TXT_FILE_NAME_PREFIX = "myfile";
    private static final String CREATE_TXT_FILE_NAME_SUFFIX = ".txt";

    @Override
    protected void onCreate(Bundle intent) {
        super.onCreate(intent);
        // 显示欢迎界面
        setContentView(R.layout.welcome);
        // Only send and send-multiple actions lead to processing; any other launch just shows the
        // welcome layout and does not finish here.
        Intent it = getIntent();
        if (it != null && (Intent.ACTION_SEND.equals(it.getAction()) || Intent.ACTION_SEND_MULTIPLE.equals(it.getAction()))) {
            shareFilesFromOther(it);
            Logger.info(TAG, "shareFilesFromOther");
        }
    }

    /**
     * Builds the upload list and the destination from the intent, and reaches finish() on every
     * path: with a toast when nothing usable remains, or after handing the list to doUpload.
     */
    private void shareFilesFromOther(Intent it) {
        boolean showNotification = it.getBooleanExtra("shownotification", true);

        ArrayList<Uri> uris = new ArrayList<Uri>();
        String uploadDir;

        // A string folder extra takes precedence over the numeric uploaddir flag, and the literal
        // "default" maps to the root "/". Without either extra, flag 0 is passed to
        // NetdiskService.getCategoryPath.
        if (it.hasExtra("uploaddir_string")) {
            uploadDir = it.getStringExtra("uploaddir_string");
            if(uploadDir.equals("default")) {
                uploadDir = "/";
            }
        } else {
            int uploadDirFlag = it.getIntExtra("uploaddir", 0);
            uploadDir = NetdiskService.getCategoryPath(uploadDirFlag);
        }

        Logger.info(TAG, "mUploadloadDir: " + uploadDir);

        // 单个分享文件
        boolean hasIllegalFile = false;
        if (Intent.ACTION_SEND.equals(it.getAction())) {
            // getFileUri returns null for a missing extra or an unresolvable content Uri; such
            // streams are dropped without setting hasIllegalFile.
            Uri uri = getFileUri((Uri) it.getParcelableExtra(Intent.EXTRA_STREAM));
            if (uri != null) {
                if (isCanBeSend(uri)) {
                    uris.add(uri);
                } else {
                    hasIllegalFile = true;
                }
            }
            // 获取文本文件
            Bundle bundle = it.getExtras();
            if (null != bundle) {
                // Shared text is saved as a new file under GlobalConfig.netdiskRootPath and
                // uploaded alongside any stream; this text file does not go through isCanBeSend.
                String text = bundle.getString(Intent.EXTRA_TEXT);
                if (null != text) {
                    String path = createFileByName(text);
                    Uri textFileUri = PickFileUtils.toUri(path);
                    if(textFileUri != null) {
                        uris.add(textFileUri);
                    } else {
                        // Reached when the text file yields no Uri; the toast and finish() happen
                        // here only if no stream was accepted either.
                        if (uris.size() == 0 && textFileUri == null) {
                            ToastUtils.showToast(this, R.string.share_file_not_exist);
                            finish();
                        }
                    }
                }

            }
        } else {
            // Each entry goes through the same resolve-and-filter steps as a single send;
            // EXTRA_TEXT is not read on this path.
            List<Uri> list = it.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (list != null && list.size() > 0) {
                for (Iterator<Uri> it1 = list.iterator(); it1.hasNext(); ) {
                    Uri uri = it1.next();
                    uri = getFileUri(uri);
                    if (uri != null) {
                        if (isCanBeSend(uri)) {
                            uris.add(uri);
                        } else {
                            hasIllegalFile = true;
                        }
                    }
                }
            }
        }

        // When the list is empty, the refused-file toast wins whenever any entry was refused. For
        // example, two streams where one cannot be resolved and one lies under the app data dir
        // give upload_file_illegal.
        if (uris.isEmpty()) {
            Logger.debug(TAG, "onCreate intent uri format is invalid");
            if (hasIllegalFile) {
                ToastUtils.showToast(this, R.string.upload_file_illegal);
            } else {
                ToastUtils.showToast(this, R.string.upload_file_all_empty);
            }
            finish();
        } else {
            // The upload is queued before finish(), and the zero transition removes the exit
            // animation.
            doUpload(uris, uploadDir);
            finish();
            overridePendingTransition(0, 0);
        }
    }


    /**
     * Accepts a Uri only if its canonical path (with .. and symlinks resolved) neither contains
     * ILLEGAL_FILE_PARENT_PATH nor lies under this app's own data directory. An empty path or an
     * IOException also rejects it.
     */
    private boolean isCanBeSend(Uri uri) {
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            // The trailing separator lets the data directory itself match the prefix test. It also
            // stops a sibling such as /data/xy/a from matching a data dir /data/x/, since
            // "/data/xy/a/" does not start with "/data/x/".
            String canonicalPath = new File(path).getCanonicalPath() + File.separator;
            if (canonicalPath.contains(ILLEGAL_FILE_PARENT_PATH)) {
                return false;
            }
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath() + File.separator;
            return !canonicalPath.startsWith(dataDir);
        } catch (IOException e) {
            Logger.debug(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * 将文本内容写入新建的文本文件
     *
     * @param content 文本内容
     * @return 文件路径，失败时为 null
     */
    private String createFileByName(String content) {
        // The name changes only once per second, so two texts shared within the same second get
        // the same path, and the later write replaces the earlier content.
        String path = GlobalConfig.netdiskRootPath + "/" + getNewTextFileName();
        FileWriter fileWriter = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileWriter without append mode truncates any existing file at this path. Any
            // exception, including one from close(), makes the method return null.
            fileWriter = new FileWriter(file);
            fileWriter.write(content);
            fileWriter.flush();
        } catch (Exception e) {
            Logger.debug(TAG, "create file from text failed", e);
            return null;
        } finally {
            try {
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException e) {
                Logger.error(TAG, "create file from text failed");
                Logger.debug(TAG, e.getMessage(), e);
                return null;
            }
        }
        return path;
    }

    /**
     * 获取当前时间的新文件名
     */
    private String getNewTextFileName() {
        // A new formatter is made on each call; the pattern runs from a two-digit year down to
        // seconds, so 12 digits sit between the prefix and the suffix.
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        long timestamp = System.currentTimeMillis();
        return CREATE_TXT_FILE_NAME_PREFIX + sdf.format(new Date(timestamp)) + CREATE_TXT_FILE_NAME_SUFFIX;
    }

    private void doUpload(final ArrayList<Uri> uris, final String uploadPath) {
        // Without a logged-in account nothing is uploaded, but the caller still finishes the
        // activity after this toast.
        if (AccountUtils.getInstance().isLoggedIn()) {
            TaskManager.getInstance().asyncProcessUploadFiles(uris, uploadPath, new ActivityLoadFileListener(this));
        } else {
            ToastUtils.showToast(getApplicationContext(), R.string.account_error_toast);
        }
    }


    // 将分享的 Uri 转换为 file:// 形式的 Uri
    private Uri getFileUri(Uri uri) {
        // File Uris are returned unchanged. Any other scheme is queried through the content
        // resolver and resolved only when exactly one row comes back, using that row's MediaStore
        // DATA column.
        Uri fileUri = null;

        if (uri != null) {
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                fileUri = uri;
            } else { // content, e.g. downloads, media.
                Cursor cursor = getContentResolver()
                        .query(uri, null, null, null, null);
                if (cursor != null) {
                    try {
                        if ((1 == cursor.getCount()) && cursor.moveToFirst()) {
                            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                            if (path != null && !path.startsWith("file:")) {
                                path = "file://" + path;
                            }

                            fileUri = Uri.parse(path);
                        }
                    } catch (Exception e) {
                        Logger.debug(TAG, e.getMessage(), e);
                    } finally {
                        // Closing in finally releases the cursor on every branch, including the
                        // exception path.
                        cursor.close();
                    }
                }
            }
        }
        return fileUri;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void initView(Context context) {

	}

	@Override
	protected void initParam(Context context) {

	}

	@Override
	protected Handler initHandler() {
		return null;
	}

	@Override
	protected void initListener(Context context) {

	}
}
