/*
 * Shows a loading spinner while a VideoPlayDelayedPresenter prepares one shared file for playback,
 * then either has the presenter start the player or swaps in a plugin-install screen. The two
 * factories choose the lookup data: newInstance stores "userKey", "shareId", "fsid" and
 * "privateKey", while newInstanceForAlbum stores "userKey", "ALBUM_ID" and "fsid". onCreate passes
 * all five keys to the presenter, so the keys a factory did not set arrive as null. The
 * presenter's receiver lives from onCreateView to onDestroyView, and setFileProperty caches the
 * file details that are later handed to the install screen.
 */
package com.baidu.netdisk.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.ui.presenter.VideoPlayDelayedPresenter;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.RotateImageView;
import com.baidu.netdisk.util.DownloadApkHelper;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.xcloud.netdisk.R;

public class SimpleDelayedFragmentView extends BaseFragment
        implements IDelayPlayerViedeoView, Wap2NetdiskConstant {

    public static final String TAG = "SimpleDelayedFragmentView";

    // 错误展示框
    private TextView mErrorTV;

    // loading框布局
    private LinearLayout mLoadingBox;

    // loading旋转图标
    private RotateImageView mLoadingIcon;

    // loading上的文字
    private TextView mLoadingText;

    /**
     * Filled only by setFileProperty. Until it is called these stay null and 0, and those are the
     * values the install screen receives.
     */
    private String mTitle;
    private String mDlink;
    private String mPath;
    private long mSize;

    private VideoPlayDelayedPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new VideoPlayDelayedPresenter(SimpleDelayedFragmentView.this
            , getArguments().getString("userKey"), getArguments().getString("shareId")
                , getArguments().getString("fsid"), getArguments().getString("privateKey")
                , getArguments().getString("ALBUM_ID"));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(R.layout.simple_delay_videoplay_fragment_view, null, false);

        // 错误信息
        mErrorTV = (TextView) findViewById(R.id.errorText);
        mErrorTV.setVisibility(View.GONE);

        // 正在加载
        mLoadingBox = (LinearLayout)findViewById(R.id.loading_box);
        mLoadingBox.setVisibility(View.VISIBLE);

        mLoadingIcon = (RotateImageView) findViewById(R.id.loading_icon);
        mLoadingIcon.startRotate();

        mLoadingText = (TextView) findViewById(R.id.loading_text);
        mLoadingText.setText(R.string.loading_video);

        // Paired with unregisterReceiver in onDestroyView, so each view creation registers once
        // and each view teardown releases it.
        mPresenter.registerReceiver();
        return mLayoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views that showSuccess and showError touch are already
        // in place.
        mPresenter.showDelayedSuccess();
    }

    public void showLoading() {

    }

    @Override
    public void showSuccess() {
        mLoadingIcon.stopRotate();

        // Checked after stopping the spinner. A detached fragment has no context for the plugin
        // check and no activity for the transaction, so the method returns early.
        if (getContext() == null) {
            return;
        }

        // Uses the same choice as the copy flow: the player starts only when the plugin is
        // installed and no version-2 update is needed.
        if (DownloadApkHelper.getInstance().isPluginInstalled(getContext()) && !NetDiskUtils.needsVersion2Update()) {
            mPresenter.startPlayer();
        } else {
            mPresenter.loadFileProperties();

            // The ids are taken from this fragment's bundle. In the album variant "shareId" and
            // "privateKey" are therefore null here, and the album id is not passed on.
            InstallVideoPluginFragmentView install
                    = InstallVideoPluginFragmentView.newInstance(2, getArguments().getString("userKey")
                    , getArguments().getString("shareId"), getArguments().getString("fsid"), getArguments().getString("privateKey")
                    , mTitle, mDlink, mPath, mSize);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // Swaps this fragment out of its own container. commitAllowingStateLoss lets the swap
            // go through even after the activity has saved its state.
            transaction.replace(getId(), install);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void showError(String error) {
        mLoadingIcon.stopRotate();

        mErrorTV.setVisibility(View.VISIBLE);
        mErrorTV.setText(error);
        mLoadingBox.setVisibility(View.GONE);
    }

    public static SimpleDelayedFragmentView newInstance(String uk, String shareId, String fsId, String sekey) {
        SimpleDelayedFragmentView fragment = new SimpleDelayedFragmentView();
        Bundle args = new Bundle();
        args.putString("userKey", uk);
        args.putString("shareId", shareId);
        args.putString("fsid", fsId);
        args.putString("privateKey", sekey);
        args.putInt("operateType", 2);
        fragment.setArguments(args);
        return fragment;
    }

    public static SimpleDelayedFragmentView newInstanceForAlbum(String uk, String albumId, String fsId) {
        SimpleDelayedFragmentView fragment = new SimpleDelayedFragmentView();
        Bundle args = new Bundle();
        args.putString("userKey", uk);
        args.putString("ALBUM_ID", albumId);
        args.putString("fsid", fsId);
        args.putInt("operateType", 2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        // Releases the receiver registered in onCreateView before the view is torn down.
        mPresenter.unregisterReceiver();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to super. Wap2NetdiskActivityView routes results here by the tag
        // "SimpleDelayedFragmentView".
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setFileProperty(String title, String dlink, String path, long size) {
        mTitle = title;
        mDlink = dlink;
        mPath = path;
        mSize = size;
    }
}
