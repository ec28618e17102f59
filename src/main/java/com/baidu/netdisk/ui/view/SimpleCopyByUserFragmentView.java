/*
 * Shows a loading spinner while a CopyByUserPresenter copies the shared server paths, then either
 * opens the video player or swaps in a plugin-install screen. newInstance packs the paths,
 * "userKey", "shareId" and an operate type of 2 into the arguments, and onCreate reads them back
 * to build the presenter. onCreateView sets up the loading views and onActivityCreated starts the
 * transfer. The presenter answers through showSuccess or showError, and both stop the spinner.
 */
package com.baidu.netdisk.ui.view;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.plugin.videoplayer.ui.VideoPlayerActivity;
import com.baidu.netdisk.ui.presenter.CopyByUserPresenter;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.RotateImageView;
import com.baidu.netdisk.util.DownloadApkHelper;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

public class SimpleCopyByUserFragmentView extends BaseFragment
        implements ICopyByUserView, Wap2NetdiskConstant {

    public static final String TAG = "SimpleCopyByUserFragmentView";

    // 错误展示框
    private TextView mErrorTV;

    // loading框布局
    private LinearLayout mLoadingBox;

    // loading旋转图标
    private RotateImageView mLoadingIcon;

    // loading上的文字
    private TextView mLoadingText;

    /**
     * Built in onCreate from the argument bundle, so the fragment has to be created through
     * newInstance or given a bundle with the same keys.
     */
    private CopyByUserPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new CopyByUserPresenter(SimpleCopyByUserFragmentView.this,
            getArguments().getInt("operateType"), getArguments().getStringArrayList("serverPaths"),
            getArguments().getString("userKey"), getArguments().getString("shareId"), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(R.layout.simple_copy_by_user_fragment_view, null, false);

        // 错误信息
        mErrorTV = (TextView) findViewById(R.id.errorText);
        // The page starts in the loading state: error text hidden, loading box shown and the icon
        // spinning until a presenter callback stops it.
        mErrorTV.setVisibility(View.GONE);

        // 正在加载
        mLoadingBox = (LinearLayout)findViewById(R.id.loading_box);
        mLoadingBox.setVisibility(View.VISIBLE);

        mLoadingIcon = (RotateImageView) findViewById(R.id.loading_icon);
        mLoadingIcon.startRotate();

        mLoadingText = (TextView) findViewById(R.id.loading_text);
        mLoadingText.setText(R.string.loading_video);

        return mLayoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started here rather than in onCreate, so the views from onCreateView already exist when
        // the presenter calls showSuccess or showError.
        mPresenter.transferFiles();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showCurrentTargetPath(String path) {

    }

    @Override
    public void showSuccess(ArrayList<String> filePathList, boolean albumFile) {
        // Stopped first because both branches end this screen: one finishes the activity and the
        // other replaces this fragment.
        mLoadingIcon.stopRotate();
        // The player opens directly only when the plugin is installed and no version-2 update is
        // needed. Otherwise the install screen takes over and receives the same file list and
        // album flag.
        if (DownloadApkHelper.getInstance().isPluginInstalled(getContext()) && !NetDiskUtils.needsVersion2Update()) {
            VideoPlayerActivity.startVideoPlayerActivity(getActivity(), filePathList, null, albumFile, 2);
            getActivity().finish();
        } else {
            mPresenter.loadFileList();
            // 切换到下载engine开始的fragment页面
            InstallVideoPluginFragmentView install
                    = InstallVideoPluginFragmentView.newInstance(2, filePathList, albumFile);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // Replaces whatever sits in this fragment's own container, so this view is gone after
            // the commit. commitAllowingStateLoss lets the swap happen even after the activity
            // saved its state, where commit would throw.
            transaction.replace(getId(), install);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void showError(String error) {
        mLoadingIcon.stopRotate();

        // On error the loading box gives way to the message text, and the spinner has already been
        // stopped above.
        mErrorTV.setVisibility(View.VISIBLE);
        mErrorTV.setText(error);
        mLoadingBox.setVisibility(View.GONE);
    }

    public static SimpleCopyByUserFragmentView newInstance(ArrayList<String> paths, String uk, String shareId) {
        SimpleCopyByUserFragmentView fragment = new SimpleCopyByUserFragmentView();
        Bundle args = new Bundle();
        args.putStringArrayList("serverPaths", paths);
        args.putString("userKey", uk);
        args.putString("shareId", shareId);
        // Operate type 2 is fixed here, and onCreate passes it to the presenter as its operate
        // type.
        args.putInt("operateType", 2);
        fragment.setArguments(args);
        return fragment;
    }
}
