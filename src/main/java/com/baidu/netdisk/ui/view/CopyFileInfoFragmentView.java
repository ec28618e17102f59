/*
 * Shows the name, size and thumbnail of the file being saved. The arguments feed
 * CopyFileInfoPresenter, which starts loading once the activity is created. It pushes the results
 * back through showFileName and showFileSize, and it fills the ImageView returned by
 * getThumbnailImageView. showError does nothing.
 */
package com.baidu.netdisk.ui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.ui.presenter.CopyFileInfoPresenter;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

/**
 * 做保存操作时，显示文件信息的Fragment
 */
public class CopyFileInfoFragmentView extends BaseFragment implements ICopyFileInfoView,
        Wap2NetdiskConstant {

    public static final String TAG = "CopyFileInfoFragmentView";

    private CopyFileInfoPresenter mPresenter;

    private ImageView mThumbnailIV;

    private TextView mFileNameTV;

    private TextView mFileSizeTV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keys read here must match those written by newInstance, and every value is read as a
        // String, fsid included.
        mPresenter = new CopyFileInfoPresenter(this, getArguments().getStringArrayList(
                "serverPaths"), getArguments().getString("userKey"), getArguments()
                .getString("shareId"), getArguments().getString("fsid"),
                getArguments().getString("privateKey"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching, so the root keeps its XML layout
        // params.
        mLayoutView = inflater.inflate(R.layout.copy_file_info_layout, container, false);

        mThumbnailIV = (ImageView) findViewById(R.id.thumbnail);
        mFileNameTV = (TextView) findViewById(R.id.fileName);
        mFileSizeTV = (TextView) findViewById(R.id.fileSize);

        return mLayoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loading starts here, after onCreateView has bound the views the presenter writes into.
        mPresenter.loadFileInfo();
    }

    @Override
    public void showError(String errorTip) {
    }

    @Override
    public void showFileName(String filename) {
        // The name view is null-checked but the size view below is not, so showFileSize needs
        // onCreateView to have run.
        if (null != mFileNameTV) {
            mFileNameTV.setText(filename);
        }
    }

    @Override
    public void showFileSize(String size) {
        // The size text is inserted into the file_size format string resource.
        String show = getResources().getString(R.string.file_size, size);
        mFileSizeTV.setText(show);
    }

    @Override
    public ImageView getThumbnailImageView() {
        // Null before onCreateView; the presenter receives the ImageView and sets the thumbnail on
        // it directly.
        return mThumbnailIV;
    }
    
    public static CopyFileInfoFragmentView newInstance(ArrayList<String> pathList, String userKey,
            String shareId, String fs_id, String privateKey) {
        Bundle bundle = new Bundle();
        
        CopyFileInfoFragmentView fragment = new CopyFileInfoFragmentView();
        bundle.putStringArrayList("serverPaths", pathList);
        bundle.putString("userKey", userKey);
        bundle.putString("shareId", shareId);
        bundle.putString("fsid", fs_id);
        bundle.putString("privateKey", privateKey);
        fragment.setArguments(bundle);
        return fragment;
    }
}
