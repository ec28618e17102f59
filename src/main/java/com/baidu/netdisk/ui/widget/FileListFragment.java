/*
 * Lets a user browse their netdisk folders and pick one file, then either shares a link to it
 * through WeChat or opens it through OpenFileDialog and returns that screen's result to the
 * caller. Each folder is read by its own CursorLoader, whose id is the hash of the lowercased
 * path. Entering a folder pushes the old path onto historyPath, and back pops it. onLoadFinished
 * shows only the result whose loader id matches mCurrentPath. A file click stores its position and
 * enables OK. onClick then reads that row and picks the share or open path from the launching
 * intent's EXTRA_TYPE.
 */
package com.baidu.netdisk.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.expansion.common.ShareLinkGeter;
import com.baidu.netdisk.expansion.wxshare.WxShareUtils;
import com.baidu.netdisk.io.model.filesystem.FileDiffOperator;
import com.baidu.netdisk.provider.FileSystemContract$Query;
import com.baidu.netdisk.provider.FileUriBuilder;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.OpenFileDialog;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.xcloud.netdisk.R;

import java.util.Stack;

public class FileListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener,
        AdapterView.OnItemClickListener {

    private static final String TAG = "FileListFragment";

    public static final String EXTRA_TYPE = "com.baidu.netdisk.GET_SHARE";
    public static final int GET_SHARE_LINK = 1;
    private static final String EXTRA_URI = "com.baidu.netdisk.EXTRA_URI";
    public static final String INTENT_FROM_WX = "om.baidu.netdisk.FROM_WX";
    private static final int RESULT_CODE = 0;

    private View mLayoutView;

    private Button mCancelButton;

    private Button mConfrimButton;

    private ListViewEx mListView;

    private TextView mEmptyTextView;

    private NetdiskFileListCursorAdapter mCursorAdapter;

    private Context mContext;

    /**
     * Category id: when positive, the loader id and query URI come from it instead of the path. It
     * starts at 0, so path browsing is the default.
     */
    private int mCategory = 0;

    /**
     * -1 means no file chosen. It is set only by a file click, reset on entering or leaving a
     * folder, and checked by the OK button.
     */
    private int mChoosenPosition = -1;

    /**
     * Path of the folder on screen, starting at root. The field survives view recreation, so
     * onCreateView reopens the last folder.
     */
    private String mCurrentPath = "/";

    private Cursor mChoosenItem;

    // 记录当前浏览的目录路径
    private Stack<String> historyPath = new Stack<String>();

    private TextView mLoadingTextView;

    private OnTitleChangedListener mOnTitleChangedListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // Logs a statistics event only when the launching intent has the INTENT_FROM_WX extra set
        // to true.
        if (getActivity().getIntent().getBooleanExtra(INTENT_FROM_WX, false)) {
            NetdiskStatisticsLog.logEvent("call_from_wx");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.i(TAG, "onCreateView");
        mLayoutView = inflater.inflate(R.layout.filelist_layout, container, false);
        initView();
        mCursorAdapter = new NetdiskFileListCursorAdapter(mContext);
        mListView.setAdapter(mCursorAdapter);
        // The view starts fresh at mCurrentPath with no history, so pressing back from here
        // finishes the activity.
        historyPath.clear();
        enterDir(mCurrentPath);
        return mLayoutView;
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.i(TAG, "onAttach");
        super.onAttach(activity);
        mContext = activity;
    }

    private void initView() {
        mListView = (ListViewEx) mLayoutView.findViewById(R.id.file_list_view);
        mListView.setOnItemClickListener(this);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        mEmptyTextView = (TextView) mLayoutView.findViewById(R.id.empty_view);
        mCancelButton = (Button) mLayoutView.findViewById(R.id.cancel);
        mConfrimButton = (Button) mLayoutView.findViewById(R.id.ok);
        mLoadingTextView = (TextView) mLayoutView.findViewById(R.id.loading_text);

        // Hidden until onCreateLoader shows it and onLoadFinished hides it again.
        mLoadingTextView.setVisibility(View.GONE);

        mCancelButton.setOnClickListener(this);
        mConfrimButton.setOnClickListener(this);
    }

    /**
     * Columns 3, 9 and 11 are read by position. They must match the order of
     * FileSystemContract$Query.fileQueryProjection.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = (Cursor) parent.getAdapter().getItem(position);
        int fileType = cursor.getInt(3);
        boolean isDir = FileHelper.isDirectory(fileType);

        String fileName = cursor.getString(11);
        // The folder or file's full server path, built from its server path and name, is used
        // below for the folder name.
        String filePath = FileHelper.getPathAfterColon(cursor.getString(9), fileName);

        if (isDir) {// 进入文件夹
            // The current path is pushed before it changes so onBackPressed can pop back to it.
            historyPath.add(mCurrentPath);
            // From root, "/" plus "docs" gives "/docs"; from "/docs", "/docs" + "/" + "a" gives
            // "/docs/a", so no double slash appears.
            if (isRootDir(mCurrentPath)) {
                // 如果当前路径为根路径，则特殊处理
                mCurrentPath = mCurrentPath + FileHelper.getFileNameOrDefault(filePath, fileName);
            } else {
                mCurrentPath = mCurrentPath + "/" + FileHelper.getFileNameOrDefault(filePath, fileName);
            }
            enterDir(mCurrentPath);
            mChoosenPosition = -1;
            // The chosen position belonged to the old list, so it is cleared and OK is disabled.
            mConfrimButton.setEnabled(false);
        } else {// 点击文件
            mChoosenPosition = position;
            mConfrimButton.setEnabled(true);
        }
    }

    // 判断当前外层地址是否是根目录
    private boolean isRootDir(String path) {
        return "/".equals(path);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        mLoadingTextView.setVisibility(View.VISIBLE);
        // Clears the single-choice highlight so no row of the previous list still looks chosen.
        mListView.clearChoices();

        Uri uri = (Uri) args.getParcelable(EXTRA_URI);
        CursorLoader cursorLoader = new CursorLoader(mContext.getApplicationContext(), uri,
                FileSystemContract$Query.fileQueryProjection, null, null, FileUriBuilder.defaultSortOrder);
        // Limits redelivery to at most one update every 500 ms while the provider's data keeps
        // changing.
        cursorLoader.setUpdateThrottle(500);
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor data) {
        mLoadingTextView.setVisibility(View.GONE);
        // Only the loader whose id matches the current path's hash may replace the list, so a late
        // result from another folder's loader is ignored. The empty-view logic below still uses
        // whatever data arrived.
        if (loader.getId() == mCurrentPath.toLowerCase().hashCode()) {
            mCursorAdapter.swapCursor(data);
        }

        if (data == null || data.getCount() <= 0) {
            mEmptyTextView.setVisibility(View.VISIBLE);
        } else {
            mEmptyTextView.setVisibility(View.GONE);
            mListView.setSelection(0);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the cursor the loader is releasing.
        mCursorAdapter.changeCursor(null);
    }

    private void enterDir(String dirPath) {
        String bduss = AccountUtils.getInstance().getBduss();
        int cursorLoaderId = 0;
        // Loader id is the category when set, otherwise the hash of the lowercased path, so
        // "/Docs" and "/docs" share one id and one loader.
        if (mCategory > 0) {
            cursorLoaderId = mCategory;
        } else {
            cursorLoaderId = dirPath.toLowerCase().hashCode();
        }

        Bundle args = new Bundle();
        Uri uri;
        if (mCategory > 0) {
            uri = FileUriBuilder.getCategoryFilesUri(mCategory, bduss);
            args.putParcelable(EXTRA_URI, uri);
        } else {
            // An empty path falls back to root, and a trailing slash is added for the URI, e.g.
            // "/docs" becomes "/docs/". The service request below still gets the unchanged
            // dirPath.
            String path = TextUtils.isEmpty(dirPath) ? "/" : dirPath;
            if (!path.endsWith("/")) {
                path = path + "/";
            }
            uri = FileUriBuilder.getDirectoryFilesUri(path, bduss);
            args.putParcelable(EXTRA_URI, uri);
            // As My files does, the folder's list is fetched from the server into the cache the loader reads.
            FileSystemServiceHelper.getDirectoryFileList(mContext.getApplicationContext(), null, dirPath,
                    !FileDiffOperator.isSuccessful());
        }

        // The title is pushed only when the host activity implements OnTitleChangedListener and
        // the path is non-empty. It goes to the listener set through setmOnTitleChangedListener,
        // and nothing is sent while that listener is null.
        if (getActivity() instanceof OnTitleChangedListener && !TextUtils.isEmpty(dirPath)) {
            String oldTitle = getResources().getString(R.string.category_netdisk);
            if (!isRootDir(dirPath)) {
                oldTitle = FileHelper.getFileName(dirPath);
            }
            if (getmOnTitleChangedListener() != null) {
                getmOnTitleChangedListener().onTitleChanged(NetDiskUtils.getFileName(dirPath));
            }
        }

        // initLoader reuses a live loader with the same id and redelivers its last cursor.
        // Returning to a parent whose loader was never destroyed therefore shows its list without
        // building a new loader.
        getLoaderManager().initLoader(cursorLoaderId, args, this);
    }

    /**
     * 根据历史路径回退到上级文件列表
     */
    public void onBackPressed() {
        // Only the current folder's loader is destroyed before leaving it. Parent loaders stay
        // alive, which is what lets enterDir reuse them.
        destroyLoaderAndCursor();

        // With no history the user is back at the starting folder, so back closes the picker.
        if (historyPath.size() <= 0) {
            getActivity().finish();
        } else {
            mConfrimButton.setEnabled(false);
            mListView.clearChoices();
            mChoosenPosition = -1;

            mCurrentPath = historyPath.pop();
            enterDir(mCurrentPath);
        }
    }
    
    /*
     * 销毁当前目录的Loader
     */
    private void destroyLoaderAndCursor() {
        // Must derive the id exactly as enterDir does, and before mCurrentPath changes, or a
        // different loader would be destroyed.
        final int loaderId;
        if (mCategory > 0) {
            loaderId = mCategory;
        } else {
            loaderId = mCurrentPath.toLowerCase().hashCode();
        }
        getLoaderManager().destroyLoader(loaderId);
        Logger.i(TAG, "destroyLoaderAndCursor:" + loaderId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                getActivity().finish();
                break;
            case R.id.ok:
                // Only a prior file click makes this non-negative; entering or leaving a folder
                // resets it to -1.
                if (mChoosenPosition >= 0) {
                    Cursor item = (Cursor) mCursorAdapter.getItem(mChoosenPosition);
                    Intent intent = getActivity().getIntent();
                    if (intent != null) {
                        // GET_SHARE_LINK fetches a share link. Any other value, including -1 for a
                        // missing extra, opens the file through OpenFileDialog.
                        int type = intent.getIntExtra(EXTRA_TYPE, -1);
                        if (type == GET_SHARE_LINK) {// 获取外分享链接
                            getSharedLink(item);
                        } else {
                            openIntentActivity(item);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Matches the request made by openIntentActivity. The returned URI becomes this activity's
        // result and the picker closes; any other result code leaves it open.
        if (requestCode == RESULT_CODE && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            Uri uri = data.getData();
            intent.setData(uri);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    public void getSharedLink(Cursor cursor) {
        Dialog progressDialog = LoadingDialog.show(mContext, R.string.wx_share_loading);
        // Not cancelable, so the back key cannot dismiss it while the link is requested.
        progressDialog.setCancelable(false);
        progressDialog.show();

        String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
        long fileSize = cursor.getLong(cursor.getColumnIndex("file_size"));
        String dir = cursor.getString(cursor.getColumnIndex("server_path"));
        String filePath = FileHelper.getPathAfterColon(dir, fileName);

        Intent intent = new Intent();
        // The dialog and every file detail needed later to build the share are handed to
        // ShareLinkCallback.
        ShareLinkGeter.getInstance().requestShareLink(dir, new ShareLinkCallback(this, intent, filePath, progressDialog, 
                fileName, fileSize, dir));
    }

    /**
     * 使用文件类型图标作为分享缩略图
     */
    void shareDataWithPic(String fileName, long fileSize, String dir, String filePath, String url,
            String shareLinkTitle) {
        // Picks the file-type icon from the name and path. The drawable is cast to BitmapDrawable,
        // so that icon resource must be a bitmap.
        int iconResource = FileHelper.getFileIconResId(fileName, false, filePath, 0);
        Logger.i(TAG, "fullpath:" + filePath + ":" + "icon:" + iconResource);

        Drawable drawable = getResources().getDrawable(iconResource);
        if (drawable != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            shareDataWithPic(fileName, fileSize, dir, filePath, shareLinkTitle, bitmap);
        } else {
            shareData(fileName, fileSize, dir, shareLinkTitle);
        }
    }

    /**
     * 缓存缩略图后分享
     */
    void shareDataWithPic(String fileName, long fileSize, String dir, String filePath,
            String shareLinkTitle, Bitmap bitmap) {
        // The bitmap is cached under the full file path before the share is sent.
        WxShareUtils.getInstance().cacheBitmap(filePath, bitmap);
        shareData(fileName, fileSize, dir, shareLinkTitle);
    }

    /**
     * 分享数据到微信
     */
    private void shareData(String fileName, long fileSize, String dir, String shareLinkTitle) {
        // Description is the file name, a line break, then the formatted size.
        String desc = fileName + "\n" + NetDiskUtils.formatFileSize(fileSize);
        // The launching intent's extras are passed on together with the dir, title and
        // description.
        WxShareUtils.getInstance().shareWebpageResponse(getActivity().getIntent().getExtras(), dir,
                shareLinkTitle, "", desc);
        // The picker closes right after the share is handed to WxShareUtils.
        getActivity().finish();
    }

    public void openIntentActivity(Cursor cursor) {
        String name = cursor.getString(cursor.getColumnIndex("file_name"));
        String localPath = cursor.getString(cursor.getColumnIndex("local_path"));
        long lmTime = cursor.getLong(cursor.getColumnIndex("local_last_modify_time"));
        long size = cursor.getLong(cursor.getColumnIndex("file_size"));
        String filePath = cursor.getString(cursor.getColumnIndex("server_path"));
        // Joins the server path and name into the full remote path sent as remote_path.
        filePath = FileHelper.getPathAfterColon(filePath, name);
        Intent intent = new Intent(getActivity().getApplicationContext(), OpenFileDialog.class);
        intent.putExtra("file_name", name);
        intent.putExtra("remote_path", filePath);// 服务器完全路径
        intent.putExtra("size", size);
        intent.putExtra("local_path", localPath);
        intent.putExtra("lm_time", lmTime);
        intent.putExtra("third_app", true);
        // RESULT_CODE (0) is the request code onActivityResult checks before passing the result
        // on.
        startActivityForResult(intent, RESULT_CODE);
    }

    public OnTitleChangedListener getmOnTitleChangedListener() {
        return mOnTitleChangedListener;
    }

    public void setmOnTitleChangedListener(OnTitleChangedListener mOnTitleChangedListener) {
        this.mOnTitleChangedListener = mOnTitleChangedListener;
    }
}
