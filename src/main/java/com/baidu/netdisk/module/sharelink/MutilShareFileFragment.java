/*
 * Shows the file list from its arguments with a checkbox per entry and a select-all box, tracks
 * the user's picks, and projects the account's remaining space after saving them. Selection lives
 * in three structures kept in step: a position-to-checked map for the adapter, a set of path keys
 * whose size is reported as the count, and a list of File objects whose total size drives the
 * quota bar. newInstance must supply the arguments, onCreateView reads them, and onStart builds
 * the adapter and runs reset; the select-all handlers, changeDate and the getters rely on that
 * order.
 */
package com.baidu.netdisk.module.sharelink;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.io.model.filesystem.Quota;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.ColorfulProgressView;
import com.baidu.netdisk.ui.widget.LoadingDialog;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.FileTypeHelper;
import com.baidu.xcloud.netdisk.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Stack;

/**
 * ComponentName:包含可选择项和不可选择项的文件查看器
 * 
 */
public class MutilShareFileFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    /** 输出LOG时使用的TAG */
    public static final String TAG = "MutilShareFileFragment";
    /**
     * Bundle keys written by newInstance and read back in setArgsOfView and showLeftTitle.
     */
    private static final String ARG_KEY_FILELIST = "arg_key_filelist";
    private static final String ARG_KEY_OPTIONS = "arg_key_options";
    private static final String ARG_KEY_LEFT_TITLE = "ARG_KEY_LEFT_TITLE";
    static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd  HH:mm:ss");
    private ListView mFileList;
    /**
     * Current directory path. Null or empty means the top level, where backToParent leaves the
     * screen instead of moving up.
     */
    private String mNowDir = null;
    private Stack<String> pathHistory = new Stack<String>();
    private ShareFileAdapter mFileListAdapter;
    MutilShareFileFragment$OnArticleSelectedListener mSelectedListener;
    private MutilShareFileFragment$ListItemClickListener mClickListener;
    private TextView mLeftTitle;
    private TextView mRightTitle;
    private Dialog mLoadingDialog;
    private TextView mEmptyView;
    private MutilShareFileFragment$DataLoadAble mDataLoader;
    /**
     * Checked state per list position. reset rebuilds it from scratch, so its keys always refer to
     * positions in the current mFiles.
     */
    Map<Integer, Boolean> mCheckSelectedMap;
    MutilShareFileFragment$Options options;
    CheckBox mSelectAll;
    /**
     * Chosen path keys built by FileHelper.getPathAfterColon. Being a set, it counts a path once
     * even when it is added twice, and its size is what onSelectedChange reports.
     */
    HashSet<String> mChooseItemFileset;
    /**
     * Chosen File objects, kept alongside the path set; their total size feeds the remaining-space
     * bar.
     */
    ArrayList<File> mFilesResult = new ArrayList<File>();
    ArrayList<File> mFiles;
    /**
     * While this is null, updateRemainSpace draws nothing.
     */
    Quota mQuota;
    ColorfulProgressView mUserQuota;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInState) {
        mLayoutView = inflater.inflate(R.layout.fragment_mutil_share_file_list, null,
                false);
        mLeftTitle = (TextView) findViewById(R.id.mutil_share_user_name);
        mRightTitle = (TextView) findViewById(R.id.tv_right_title);
        mUserQuota = (ColorfulProgressView) findViewById(R.id.colorfull_progress_view);
        mUserQuota.setHeight(NetDiskUtils.dipToPx(getContext(), 25.0F));
        mUserQuota.setBgColor(getResources().getColor(R.color.progress_bg_color));
        mEmptyView = (TextView) findViewById(R.id.mutil_share_file_empty_view);
        mFileList = (ListView) findViewById(R.id.mutil_share_file_list);
        mFileList.setEmptyView(mEmptyView);
        mSelectAll = (CheckBox) findViewById(R.id.select_all);
        // Only the click listener is attached here. The checked-change listener waits until
        // onStart, after the default check state is set.
        mSelectAll.setOnClickListener(this);
        // Loads mFiles and options from the arguments. Every later method reads options, so this
        // must run before onStart.
        setArgsOfView();
        return mLayoutView;
    }

    /**
     * Receives the result of the quota request started in onStart. The Handler binds to the looper
     * of the thread that constructs the fragment.
     */
    final ResultReceiver mGetQuotaResultReceiver = new MutilShareFileFragment$GetQuotaResultReceiver(this, new Handler());

    @Override
    public void onStart() {
        // 获取并显示剩余空间
        if (options.isQuotaShown()) {
            // Quota is requested only for a logged-in account outside files-only mode; otherwise
            // the bar is hidden. When quota display is off, visibility stays as setArgsOfView left
            // it.
            if (AccountUtils.getInstance().isLoggedIn() && !options.isFilesOnly()) {
                // 开始请求，显示状态
                mUserQuota.setIsStatusGettingSapce(true);
                // 网络拉取空间
                FileSystemServiceHelper.getQuota(getContext(), mGetQuotaResultReceiver);
            } else {
                mUserQuota.setVisibility(View.GONE);
            }
        }

        super.onStart();
        // 定义适配器
        mFileListAdapter = new ShareFileAdapter(this, getContext());
        mFileList.setAdapter(mFileListAdapter);
        // 全选默认选择
        mSelectAll.setChecked(options.isSelectAllDefault());
        // The listener is attached after the default is set, so that first setChecked does not run
        // onCheckedChanged. Later setChecked calls, including the one inside reset, do run it when
        // the state changes.
        mSelectAll.setOnCheckedChangeListener(this);
        // With keepSelection on, choices made before this start carry over into the rebuilt
        // selection.
        reset();
        if(mSelectedListener!=null){
            if(mChooseItemFileset ==null){
                mSelectedListener.onSelectedChange(0);
            }else{
                mSelectedListener.onSelectedChange(mChooseItemFileset.size());
            }
        }
    }

    public void setListItemClickListener(MutilShareFileFragment$ListItemClickListener listener) {
        mClickListener = listener;
    }

    /**
     * 选择任意个数item 触发的listener
     */
    public void setSelectedListener(MutilShareFileFragment$OnArticleSelectedListener listener) {
        mSelectedListener = listener;
    }

    public void setDataLoader(MutilShareFileFragment$DataLoadAble loader) {
        mDataLoader = loader;
    }

    private void setArgsOfView() {
        mFiles = getArguments().getParcelableArrayList(ARG_KEY_FILELIST);
        options = getArguments().getParcelable(ARG_KEY_OPTIONS);
        showLeftTitle();
        mFileList.setOnItemClickListener(this);
        if (options.isFilesOnly()) {
            mUserQuota.setVisibility(View.GONE);
        } else {
            mUserQuota.setVisibility(View.VISIBLE);
        }
        // This check overrides the one above, so after this method visibility depends only on
        // quotaShown. Files-only mode hides the bar later, in onStart.
        if (!options.isQuotaShown()) {
            // 是否允许获取配额
            mUserQuota.setVisibility(View.GONE);
        } else {
            mUserQuota.setVisibility(View.VISIBLE);
        }
    }

    private void showLeftTitle() {
        // The title is shown when either flag is set. With rawLeftTitle the name appears as is;
        // otherwise it is formatted through share_user_name_info. A null or empty name hides the
        // view.
        if (options.isLeftTitleShown() || options.isRawLeftTitle()) {
            String name = getArguments().getString(ARG_KEY_LEFT_TITLE);
            if (TextUtils.isEmpty(name)) {
                mLeftTitle.setVisibility(View.GONE);
            } else {
                mLeftTitle.setVisibility(View.VISIBLE);
                if (options.isRawLeftTitle()) {
                    mLeftTitle.setText(name);
                } else {
                    mLeftTitle.setText(
                            getResources().getString(R.string.share_user_name_info, name));
                }
            }
        } else {
            mLeftTitle.setVisibility(View.GONE);
        }
    }

    public void setRightTitle(String title) {
        // Nothing happens unless rightTitleShown is on and the title is non-empty. It then also
        // reveals the left title, even if showLeftTitle hid it; this method never hides either
        // view.
        if (options.isRightTitleShown() && !TextUtils.isEmpty(title)) {
            mRightTitle.setText(title);
            mRightTitle.setVisibility(View.VISIBLE);
            mLeftTitle.setVisibility(View.VISIBLE);
        }
    }

    public void resetItemStatus() {
        // Skips reset when there is no list, since reset calls mFiles.size(); the select-all box
        // is still set to the default.
        if (mFiles != null) {
            reset();
        }
        mSelectAll.setChecked(options.isSelectAllDefault());
    }

    public void reset() {
        mCheckSelectedMap = new HashMap<Integer, Boolean>();
        // The path set and File list survive only when keepSelection is on and a set already
        // exists, which lets picks from an earlier directory carry over.
        if (!options.isKeepSelection() || mChooseItemFileset == null) {
            mChooseItemFileset = new HashSet<String>();
            mFilesResult = new ArrayList<File>();
        }
        // Stays true unless some ordinary entry takes a select-all default of false. For example,
        // with the default off and a list of one folder and two files in files-only mode, the
        // folder is marked but the files are not, so the box ends unchecked.
        boolean isSelectAll = true;
        for (int i = 0; i < mFiles.size(); i++) {
            File mFileInfo = mFiles.get(i);
            // In files-only mode, entries passing isVideoType(isDir) are shown checked but are
            // never added to the chosen collections.
            if (options.isFilesOnly() && FileHelper.isVideoType(mFileInfo.isDir)) {
                mCheckSelectedMap.put(i, true);
            } else if (options.isPreselectType1()
                    && 1 == FileTypeHelper.getFileTypeCode(mFileInfo.path)) {
                // With the matching preselect option on, files of type code 1 here, or 2 below,
                // are checked and added whatever the select-all default.
                mCheckSelectedMap.put(i, true);
                addSelectFile(mFileInfo);
            } else if (options.isPreselectType2()
                    && 2 == FileTypeHelper.getFileTypeCode(mFileInfo.path)) {
                mCheckSelectedMap.put(i, true);
                addSelectFile(mFileInfo);
            } else {
                isSelectAll = options.isSelectAllDefault();
                mCheckSelectedMap.put(i, options.isSelectAllDefault());
            }
            // With the select-all default on, every entry except the files-only case is added
            // here, even if a preselect branch already added it. For three files, one of them
            // preselected, the set still ends at size 3, because the set and the contains check in
            // addSelectFile drop the repeat.
            if (options.isSelectAllDefault() && !(options.isFilesOnly() && FileHelper.isVideoType(mFileInfo.isDir))) {
                addSelectFile(mFileInfo);
            }
        }
        // When this changes the box state, onCheckedChanged runs; on true it walks the list once
        // more but skips entries already in mFilesResult.
        mSelectAll.setChecked(isSelectAll);
        // The remaining space and the count are refreshed only when a selection listener is set.
        if(mSelectedListener!=null){
            updateRemainSpace();
            mSelectedListener.onSelectedChange(mChooseItemFileset.size());
        }
    }

    final void updateRemainSpace () {
        if (mQuota != null) {
            // Projected usage is the account's used space plus the chosen files. For example, 40
            // used, 10 chosen and 100 total give 50 used, a fraction of 0.5, 50 left and no
            // over-quota flag; above the total, the remaining value goes negative.
            long usedSpace = FileHelper.getTotalFileSize(mFilesResult);
            long totalUsedSpace = mQuota.used + usedSpace;
            mUserQuota.updateView(getRemainPercentage(totalUsedSpace, mQuota.total),
                mQuota.total < totalUsedSpace, mQuota.total - totalUsedSpace, true);
        }
    }

    /**
     * 将选中文件添加到mChooseItemFileset和mFilesResult
     */
    private void addSelectFile(File mFileInfo) {
        // Files are de-duplicated by contains, so the check depends on how File defines equals.
        String filePath = FileHelper.getPathAfterColon(mFileInfo.path,
                mFileInfo.filename);
        mChooseItemFileset.add(filePath);
        if (!mFilesResult.contains(mFileInfo)) {
            mFilesResult.add(mFileInfo);
        }
    }

    /**
     * 点击目录进入下一级
     * 
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored entirely when no click listener is set. Entries passing
        // isVideoType(isDir) are treated as directories.
        if (mClickListener != null) {
            File mFileInfo = mFiles.get(position);
            if (mFileInfo != null) {
                if (FileHelper.isVideoType(mFileInfo.isDir)) {
                    // Records the directory as current so backToParent can move up from it.
                    mNowDir = mFileInfo.path;
                    pathHistory.push(mNowDir);
                    mClickListener.onDirItemClick(mFileInfo.path);
                    // The dialog is shown here only when loadingOnOpen is off, and it stays up
                    // until cancleLoading is called.
                    if (!options.isLoadingOnOpen()) {// 在外部加载时，不提供给我们loading
                        showLoading();
                    }
                } else {
                    mClickListener.onListItemClick(mFileInfo, position);
                }
            }
        }
    }

    public void showLoading() {
        mLoadingDialog = LoadingDialog.show(getActivity());
    }

    public void cancleLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }
    }

    public void changeDate(ArrayList<File> files) {
        // The previous list is cleared in place, so anything else holding that list object sees it
        // empty.
        mFiles.clear();
        mFiles = files;
        resetItemStatus();
        // The adapter is taken from the list view, so this needs onStart to have run first.
        ShareFileAdapter adapter = (ShareFileAdapter) mFileList
                .getAdapter();
        adapter.notifyDataSetChanged();
    }

    void backToParent(int flags) {
        // With a current directory, this moves to its parent and asks the host to load it, which
        // requires the host to be ShareLinkActivity. At the top level, flag 0 first opens
        // MainActivity with SINGLE_TOP, and every flag ends by finishing the activity.
        if (!TextUtils.isEmpty(mNowDir)) {
            mNowDir = FileHelper.getParentDirectory(mNowDir);
            ((ShareLinkActivity) getActivity())
                    .initData(mNowDir);
        } else {
            switch (flags) {
            case 0:
                // 分享返回首页的backButton
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case 1:
                getActivity().finish();
                break;
            default:
                break;
            }
            getActivity().finish();
        }
    }

    /**
     * Fills the arguments that onCreateView reads; the unselectableFiles list becomes the
     * displayed list mFiles.
     */
    public static MutilShareFileFragment newInstance(String userName, ArrayList<File> unselectableFiles,
            MutilShareFileFragment$Options options) {
        MutilShareFileFragment listViewFragment = new MutilShareFileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_KEY_LEFT_TITLE, userName);
        args.putParcelable(ARG_KEY_OPTIONS, options);
        args.putParcelableArrayList(ARG_KEY_FILELIST, unselectableFiles);
        listViewFragment.setArguments(args);
        return listViewFragment;
    }

    @Override
    public void onClick(View view) {
        // Checking is handled in onCheckedChanged. Because the box toggles before click listeners
        // run, unchecking first reports through onCheckedChanged with nothing cleared; this method
        // then clears every position and both collections, and reports again.
        if (!((CheckBox) view).isChecked()) {
            // 全不选
            for (int i = 0; i < mFileListAdapter.getCount(); i++) {
                mCheckSelectedMap.put(i, false);
            }
            mChooseItemFileset.clear();
            mFilesResult.clear();
            mFileListAdapter.notifyDataSetChanged();
            if (mSelectedListener != null) {
                updateRemainSpace();
                mSelectedListener.onSelectedChange(mChooseItemFileset.size());
                // Always false here, because this branch runs only when the box is unchecked.
                mSelectedListener.onSelectedAllChange(((CheckBox) view).isChecked());
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 全选
        if (isChecked) {
            // Marks every adapter position and indexes mFiles with it, so the adapter count must
            // not exceed mFiles.size(). Unchecking leaves the collections untouched here; onClick
            // clears them.
            for (int i = 0; i < mFileListAdapter.getCount(); i++) {
                mCheckSelectedMap.put(i, true);

                // Files-only entries are marked checked but skipped, matching reset.
                File mFileInfo = mFiles.get(i);
                if (options.isFilesOnly() && FileHelper.isVideoType(mFileInfo.isDir)) {
                    continue;
                } else {
                    // Skips entries that reset already added, such as preselected ones, so they
                    // are not counted twice.
                    if (mFilesResult.contains(mFileInfo)) {
                        continue;
                    }
                    String filePath = FileHelper.getPathAfterColon(mFileInfo.path, mFileInfo.filename);
                    mFilesResult.add(mFileInfo);
                    mChooseItemFileset.add(filePath);
                }
            }
        }
        mFileListAdapter.notifyDataSetChanged();
        if (mSelectedListener != null) {
            updateRemainSpace();
            mSelectedListener.onSelectedChange(mChooseItemFileset.size());
            mSelectedListener.onSelectedAllChange(isChecked);
        }
    }

    public ArrayList<File> getChooseItem() {
        // Returns the internal list itself, so later selection changes show through it and a
        // caller's edits change the selection.
        Logger.i(TAG, "choose file is : [" + mFilesResult.size() + "]"
                + mFilesResult.toString());
        return mFilesResult;
    }

    public ArrayList<String> getChooseItemPath() {
        // Copies the set into a new list, so the caller gets a snapshot in HashSet iteration
        // order, which is unspecified.
        ArrayList<String> mRealResult = new ArrayList<String>(mChooseItemFileset);
        Logger.i(TAG, "choose path is : [" + mRealResult.size() + "]"
                + mRealResult.toString());
        return mRealResult;
    }
    public boolean isSelectedAll() {
        return mSelectAll.isChecked();
    }

    //disable选中事件触发的onclick
    public void setSelectedAll() {
        // toggle runs onCheckedChanged but not click listeners. So when unchecking, onClick is
        // called by hand to clear the selection; when checking, onCheckedChanged alone selects
        // everything.
        if (mSelectAll.isChecked()) {
            mSelectAll.toggle();
            onClick(mSelectAll);
        } else {
            mSelectAll.toggle();
        }
    }

    private ArrayList<Float> getRemainPercentage(long remainSpace, long totalSpace) {
        ArrayList<Float> retList = new ArrayList<Float>(1);
        // Returns a one-element list holding the first argument divided by the second;
        // updateRemainSpace passes used space over total. A total of 0 yields Infinity, or NaN
        // when both values are 0.
        float remainPercent = (float)remainSpace / (float)totalSpace;
        retList.add(remainPercent);
        return retList;
    }

}
