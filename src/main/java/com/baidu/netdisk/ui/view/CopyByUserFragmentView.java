/*
 * Lets the user save chosen shared files to their netdisk and serves as the view for
 * CopyByUserPresenter. The fragment arguments decide which presenter constructor is used. The host
 * ShareLinkActivity holds the chosen paths, and their count sets the save button's label and
 * enabled state on resume and in clearItems. The folder button hands off to the presenter, and the
 * picked folder comes back through onActivityResult. A save swaps the select layout for a rotating
 * loading box until showSuccess or showError swaps it back, and showSuccess also notifies the
 * optional OnSaveResultListener.
 */
package com.baidu.netdisk.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.module.sharelink.ShareLinkActivity;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.presenter.CopyByUserPresenter;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.RotateImageView;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

/**
 * 保存到网盘的fragment
 */
public class CopyByUserFragmentView extends BaseFragment implements View.OnClickListener, ICopyByUserView,
        Wap2NetdiskConstant {

    public static final String TAG = "CopyByUserFragmentView";

    /**
     * Built in onCreate; onActivityResult, onClick and clearItems all call into it, so they assume
     * onCreate has run.
     */
    private CopyByUserPresenter mPresenter;

    private LinearLayout mSelectLayout;

    /**
     * contains the name of folder saved to
     */
    private TextView mDonePathLayout;

    /**
     * jump to the selection page of target folder
     */
    private Button mPathSelectBtn;

    private Button mCopyBtn;

    private LinearLayout mLoadingBox;

    private RotateImageView mLoadingIcon;

    private TextView mLoadingText;

    /**
     * Null until setOnSaveResultListener is called; showSuccess skips the callback when it is
     * null.
     */
    private OnSaveResultListener mOnSaveResultListener;

    /**
     * 拷贝任务成功后的通知
     */
    public interface OnSaveResultListener {

        public void onSaveSuccess();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        // getInt returns 0 for an absent key. The value 3 is written only by the fs_id newInstance
        // and adds extra_filename to the presenter call. The other two factories write 1, so the
        // presence of a private key decides which constructor is used.
        int operateType = getArguments().getInt("operateType");
        if (3 == operateType) {
            mPresenter = new CopyByUserPresenter(this, operateType,
                    getArguments().getStringArrayList("serverPaths"), getArguments()
                            .getString("userKey"), getArguments()
                            .getString("shareId"), getArguments().getString("extra_filename"),
                            getArguments().getInt("open_from"));
        } else {
            String privateKey = getArguments().getString("privateKey");
            // isEmpty is true for null as well as "", so the factory without a privateKey argument
            // ends up in the keyless constructor.
            if (TextUtils.isEmpty(privateKey)) {
                mPresenter = new CopyByUserPresenter(this, operateType,
                                getArguments().getStringArrayList("serverPaths"), getArguments()
                                .getString("userKey"), getArguments()
                                .getString("shareId"), getArguments().getInt("open_from"));
            } else {
                mPresenter = new CopyByUserPresenter(this, operateType,
                        getArguments().getStringArrayList("serverPaths"), getArguments()
                        .getString("userKey"), getArguments()
                        .getString("shareId"), getArguments().getInt("open_from"), privateKey);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(TAG, "onCreateView()");

        // Inflated with a null parent, so the root's layout params from XML are not applied.
        mLayoutView = inflater.inflate(R.layout.copy_by_user_fragment_view, null, false);

        mSelectLayout = (LinearLayout)findViewById(R.id.layout_select);
        mDonePathLayout = (TextView)findViewById(R.id.save_done_path_show);
        mPathSelectBtn = (Button)findViewById(R.id.upload_path);
        mCopyBtn = (Button)findViewById(R.id.button_select_ok);
        mLoadingBox = (LinearLayout)findViewById(R.id.loading_box);
        mLoadingIcon = (RotateImageView)findViewById(R.id.loading_icon);
        mLoadingText = (TextView)findViewById(R.id.loading_text);

        TextView textView = (TextView) findViewById(R.id.upload_to_count);
        mSelectLayout.setBackgroundDrawable(null);

        mDonePathLayout.setVisibility(View.GONE);

        mPathSelectBtn.setOnClickListener(this);

        mCopyBtn.setText(R.string.save);
        // Disabled until onResume calls changeSelected with at least one chosen path.
        mCopyBtn.setEnabled(false);
        mCopyBtn.setOnClickListener(this);

        mLoadingBox.setVisibility(View.GONE);
        mLoadingText.setText(R.string.saving);

        textView.setText(R.string.copy_by_user);

        // Initial label: showCurrentTargetPath finds the last '/' at index 0 and keeps the text
        // after it, "我的资源".
        showCurrentTargetPath("/我的资源");

        return mLayoutView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The chosen paths live in the host activity, and a null list is treated as zero chosen.
        ArrayList<String> chosedPath = ((ShareLinkActivity) getActivity()).getChoosePath();
        if (chosedPath != null) {
            int count = chosedPath.size();
            changeSelected(count);
        } else {
            changeSelected(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Folder picker results go straight to the presenter, which compares the request and
        // result codes itself.
        mPresenter.handleFolderResult(requestCode, resultCode, data);
    }

    @Override
    public void showError(String errorTip) {
        // Stops the spinner and restores the select layout so the user can try again, while the
        // done-path text stays hidden.
        ToastUtils.showToast(getContext(), errorTip);

        mLoadingIcon.stopRotate();
        mLoadingBox.setVisibility(View.GONE);

        mSelectLayout.setVisibility(View.VISIBLE);
        mDonePathLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_path:
                NetdiskStatisticsLog.logEvent("mtj_w_12");

                mPresenter.selectTargetFolder();
                break;

            case R.id.button_select_ok:
                NetdiskStatisticsLog.logEvent("mtj_w_11");
                
                // When offline only a toast is shown and the presenter is never called.
                if (NetWorkStatus.isConnected()) {
                    // The list is read fresh from the host at click time and may be null.
                    ArrayList<String> list = ((ShareLinkActivity) getActivity()).getChoosePath();
                    mPresenter.updateFilesAndTransfer(list);
                } else {
                    ToastUtils.showAppToast(R.string.network_exception_message);
                }
                break;
        }
    }

    @Override
    public void showLoading() {
        mLoadingBox.setVisibility(View.VISIBLE);
        mLoadingIcon.startRotate();

        mSelectLayout.setVisibility(View.GONE);
        mDonePathLayout.setVisibility(View.GONE);
    }

    @Override
    public void showSuccess(ArrayList<String> targetPathList, boolean isFileExist) {
        
	// The listener runs before the toast and the layout switch.
	if (mOnSaveResultListener != null) {
	    mOnSaveResultListener.onSaveSuccess();
	}
	
        // isFileExist only picks which toast is shown; the layout switch below is the same either
        // way.
        if (isFileExist) {
            ToastUtils.showAppToast(R.string.target_dir_file_exist);
        } else {
            ToastUtils.showAppToast(R.string.videoplayer_save_success);
        }

        mLoadingIcon.stopRotate();
        mLoadingBox.setVisibility(View.GONE);

        mSelectLayout.setVisibility(View.GONE);
        mDonePathLayout.setVisibility(View.VISIBLE);
        // Only the first target path is shown, so targetPathList needs at least one entry or
        // get(0) throws.
        mDonePathLayout.setText(getResources().getString(R.string.saved_at, targetPathList.get(0)));
    }

    @Override
    public void showCurrentTargetPath(String targetPath) {
        String show = targetPath;
        if (show.equalsIgnoreCase("/")) {
            show = getString(R.string.category_netdisk);
        } else if (show.equals("/apps")) {
            show = getString(R.string.my_app_data);
        } else {
            if (show.endsWith("/")) {
                show = show.substring(0, show.length() - 1);
            }
            int index = show.lastIndexOf("/");
            if (index != -1) {
                show = show.substring(index + 1);
            }
        }
        mPathSelectBtn.setText(show);
    }
    
    /**
     * 添加单个分享的选择界面
     * 
     * @param chosedFileList
     *            选择的文件
     * @param userKey
     *            分享用户的ukey
     * @param shareId
     *            分享id
     */
    public static CopyByUserFragmentView newInstance(ArrayList<String> chosedFileList, String userKey,
            String shareId, int openType) {
        // operateType 1 with no privateKey, so onCreate picks the keyless presenter constructor.
        CopyByUserFragmentView fragment = new CopyByUserFragmentView();

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("serverPaths", chosedFileList);
        bundle.putString("userKey", userKey);
        bundle.putString("shareId", shareId);
        bundle.putInt("operateType", 1);
        bundle.putInt("open_from", openType);

        fragment.setArguments(bundle);
        return fragment;
    }
    
    /**
     * Same as the overload above but also stores privateKey; a non-empty key selects the
     * key-taking constructor in onCreate.
     */
    public static CopyByUserFragmentView newInstance(ArrayList<String> chosedFileList, String userKey, String shareId, int openType, String privateKey) {
        CopyByUserFragmentView fragment = new CopyByUserFragmentView();

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("serverPaths", chosedFileList);
        bundle.putString("userKey", userKey);
        bundle.putString("shareId", shareId);
        bundle.putString("privateKey", privateKey);
        bundle.putInt("operateType", 1);
        bundle.putInt("open_from", openType);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * operateType 3 makes onCreate pass extra_filename to the presenter. fs_id is stored as a
     * decimal string.
     */
    public static CopyByUserFragmentView newInstance(ArrayList<String> chosedFileList,
            String userKey, String shareId, long fs_id, String fileName, int openFrom) {

        CopyByUserFragmentView fragment = new CopyByUserFragmentView();

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("serverPaths", chosedFileList);
        bundle.putString("userKey", userKey);
        bundle.putString("shareId", shareId);
        bundle.putString("FILE_ID", String.valueOf(fs_id));
        bundle.putInt("operateType", 3);
        bundle.putString("extra_filename", fileName);
        bundle.putInt("open_from", openFrom);
        
        fragment.setArguments(bundle);
        return fragment;
	}
    
    /**
     * Clears the presenter's files, then recomputes the button from the host's list. A null list
     * only resets the label.
     */
    public void clearItems() {
	mPresenter.clearFiles();

	ArrayList<String> chosedPath = ((ShareLinkActivity) getActivity()).getChoosePath();
	if (chosedPath == null) {
	    String show = getResources().getString(R.string.save);
	    mCopyBtn.setText(show);
	} else {
	    int count = chosedPath.size();
	    changeSelected(count);
	}

    }

    /**
     * Replaces any earlier listener; passing null turns the callback off.
     */
    public void setOnSaveResultListener(OnSaveResultListener listener) {
	mOnSaveResultListener = listener;
    }
    
    /**
     * n = 3 gives the save text plus "(3)" and enables the button. 0 gives the plain text and
     * disables it. Any nonzero n, negative included, counts as a selection.
     */
    public void changeSelected(int n) {
	String show = getResources().getString(R.string.save);
	if (n != 0) {
	    show += "(" + n + ")";
	    mCopyBtn.setEnabled(true);
	} else {
	    show = getResources().getString(R.string.save);
	    mCopyBtn.setEnabled(false);
	}
	mCopyBtn.setText(show);
    }
}
