/*
 * A panel for choosing a target directory and confirming it, acting as the IUploadPathSelectView.
 * The full path is kept in mUploadPath, while the path button shows only its last segment or a
 * special label for the root and "/apps". Pressing the path button hands the current path to the
 * registered taker. Pressing done shows a loading state and hands the path to
 * onUploadPathSelectDone. The taker reports back through showError or showSuccess. Both toast a
 * non-empty message and restore the selection layout.
 */
package com.baidu.netdisk.ui.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.RotateImageView;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

public class SelectUploadPathFragment extends BaseFragment implements View.OnClickListener,
        IUploadPathSelectView {

    public static final String TAG = "SelectUploadPathFragment";
    private static final String EXTRA_CURRENT_PATH = "extra_current_path";
    private static final String EXTRA_DONE_TEXT = "extra_done_text";
    private TextView mDonePathLayout;
    private LinearLayout mSelectLayout;
    private Button mPathSelectBtn;
    private Button mDoneBtn;
    private LinearLayout mLoadingBox;
    private RotateImageView mLoadingIcon;
    // 当前目录
    private String mUploadPath;
    // 目录选择回调
    private IUploadPathSelectTaker mSelectTaker;
    private TextView mLoadingText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        // 获取当前显示在页面上的路径
        mUploadPath = getArguments().getString(EXTRA_CURRENT_PATH);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView()");
        mLayoutView = inflater.inflate(R.layout.copy_by_user_fragment_view, null, false);
        mSelectLayout = (LinearLayout) mLayoutView.findViewById(R.id.layout_select);
        mDonePathLayout = (TextView) mLayoutView.findViewById(R.id.save_done_path_show);
        mPathSelectBtn = (Button) mLayoutView.findViewById(R.id.upload_path);
        mDoneBtn = (Button) mLayoutView.findViewById(R.id.button_select_ok);
        mLoadingBox = (LinearLayout) mLayoutView.findViewById(R.id.loading_box);
        mLoadingIcon = (RotateImageView) mLayoutView.findViewById(R.id.loading_icon);
        mLoadingText = (TextView) mLayoutView.findViewById(R.id.loading_text);
        TextView uploadToDesc = (TextView) mLayoutView.findViewById(R.id.upload_to_count);
        // The done-path text stays hidden until stopLoading reveals it.
        mDonePathLayout.setVisibility(View.GONE);
        mPathSelectBtn.setOnClickListener(this);
        mDoneBtn.setText(getArguments().getString(EXTRA_DONE_TEXT));
        // Done starts disabled until a caller enables it with setDoneBtnEnabled.
        mDoneBtn.setEnabled(false);
        mDoneBtn.setOnClickListener(this);
        mLoadingBox.setVisibility(View.GONE);
        mLoadingText.setText(R.string.offline_download_parse_url);
        uploadToDesc.setText(R.string.copy_by_user);
        // Shows the label for the path taken from the arguments.
        showCurrentTargetPath(mUploadPath);
        return mLayoutView;
    }

    /**
     * 显示当前选择操作的目录
     */
    public void showCurrentTargetPath(String path) {
        // The raw path is stored before it is rewritten for display, so clicks always pass the
        // full path to the taker.
        mUploadPath = path;
        // For example, null, "" and "/" all show category_netdisk.
        if (TextUtils.isEmpty(path) || path.equalsIgnoreCase("/")) {
            // 根目录显示为我的网盘
            path = getString(R.string.category_netdisk);
        } else if (path.equals("/apps")) {
            // 应用目录显示为我的应用数据
            path = getString(R.string.my_app_data);
        } else {
            // For example, "/photos/trip/" becomes "/photos/trip" and then "trip". A path such as
            // "docs" has no slash, so lastIndexOf returns -1 and the whole name is kept.
            if (path.endsWith("/")) {
                // 当前选择路径如果是以"/"结尾，
                // 使用path.lastIndexOf获取的目录名称
                // 就成了"/"
                path = path.substring(0, path.length() - 1);
            }
            int index = path.lastIndexOf("/");
            if (index != -1) {
                path = path.substring(index + 1);
            }
        }
        mPathSelectBtn.setText(path);
    }

    /**
     * 设置完成按钮是否可点击
     */
    public void setDoneBtnEnabled(boolean enabled) {
        mDoneBtn.setEnabled(enabled);
    }

    /**
     * 在正在进行文件保存的时候，显示loading状态
     */
    public void showLoading() {
        mLoadingBox.setVisibility(View.VISIBLE);
        mLoadingIcon.startRotate();
        mSelectLayout.setVisibility(View.GONE);
        mDonePathLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_path:
                // Without a registered taker, clicks on either button do nothing.
                if (mSelectTaker != null) {
                    mSelectTaker.onUploadPathSelect(mUploadPath);
                }
                break;
            case R.id.button_select_ok:
                if (mSelectTaker != null) {
                    // Loading is shown before the callback, so the taker's later showError or
                    // showSuccess replaces it.
                    showLoading();
                    mSelectTaker.onUploadPathSelectDone(mUploadPath);
                }
                break;
        }
    }

    public void registerActionTaker(IUploadPathSelectTaker mSelectTaker) {
        this.mSelectTaker = mSelectTaker;
    }

    /**
     * After this, clicks are ignored until another taker is registered.
     */
    public void unregisterActionTaker() {
        this.mSelectTaker = null;
    }

    @Override
    public void showError(String error) {
        stopLoading(error);
    }

    @Override
    public void showSuccess(String success) {
        stopLoading(success);
    }

    private void stopLoading(String extra) {
        // A null or empty message skips the toast but still restores the layout.
        if (!TextUtils.isEmpty(extra)) {
            ToastUtils.showToast(getContext(), extra);
        }
        mLoadingIcon.stopRotate();
        mLoadingBox.setVisibility(View.GONE);
        mSelectLayout.setVisibility(View.VISIBLE);
        // The done-path text becomes visible here even though onCreateView hid it.
        mDonePathLayout.setVisibility(View.VISIBLE);
    }

    public static SelectUploadPathFragment newInstance(String currentPath, String doneText) {
        SelectUploadPathFragment fragment = new SelectUploadPathFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_CURRENT_PATH, currentPath);
        bundle.putString(EXTRA_DONE_TEXT, doneText);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Replaces the offline_download_parse_url text set in onCreateView. It must be called after
     * onCreateView, once mLoadingText exists.
     */
    public void setLoadingText(String info){
        mLoadingText.setText(info);
    }
}
