/*
 * Shows one shared file: the sharer's name, the file name, its formatted size and an icon chosen
 * by file type. All inputs come through the argument bundle that newInstance builds, and they are
 * read in onCreateView once the views are found. For an image or video with a thumbnail address,
 * the image loader replaces the placeholder and reports back through the loading callbacks; only
 * the completion callback acts, switching the icon to center-crop. getChooseItem and getChoosePath
 * return the single file, or its id or path, as the selection.
 */
package com.baidu.netdisk.module.sharelink;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.FileHelper.FileType;
import com.baidu.netdisk.util.imageloader.ImageLoaderManager;
import com.baidu.netdisk.util.imageloader.ThumbnailSizeType;
import com.baidu.xcloud.netdisk.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

public class SingleShareFileFragment extends BaseFragment implements ImageLoadingListener {
    static final String TAG = "SingleShareFileFragment";

    private static final String ARG_KEY_USERNAME = "arg_key_username";
    private static final String ARG_KEY_FILE = "arg_key_file";
    private static final String ARG_KEY_IS_ALBUM = "ARG_KEY_IS_ALBUM";

    private TextView mUserName;
    private TextView mFileTitle;
    private TextView mFileSize;
    private ImageView mFileIcon;
    private File mFile;
    private boolean mIsAlbum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container and is returned as this
        // fragment's view.
        mLayoutView = inflater.inflate(R.layout.fragment_single_share_file, null, false);

        mUserName = (TextView) findViewById(R.id.single_share_file_user);
        mFileTitle = (TextView) findViewById(R.id.single_share_file_title);
        mFileSize = (TextView) findViewById(R.id.single_share_file_size);
        mFileIcon = (ImageView) findViewById(R.id.single_share_file_icon);

        // initView writes into the four views above, so it has to follow their lookups.
        initView();

        return mLayoutView;
    }

    private void initView(){
        // The file argument may be null, and the code below guards each use of it in this method.
        mIsAlbum = getArguments().getBoolean(ARG_KEY_IS_ALBUM);
        mFile = getArguments().getParcelable(ARG_KEY_FILE);
        String userName = getArguments().getString(ARG_KEY_USERNAME);
        // A null or empty user name is replaced by the empty_user_name resource before formatting.
        if (null == userName || TextUtils.isEmpty(userName)) {
            userName = getResources().getString(R.string.empty_user_name);
        }
        mUserName.setText(getResources().getString(R.string.share_user_name, userName));
        // With no file, the title is empty and the size is formatted from 0.
        mFileTitle.setText(null == mFile ? "" : mFile.filename);
        mFileSize.setText(getResources().getString(R.string.share_file_size,
                FileHelper.formatFileSize(null == mFile ? 0 : mFile.size)));

        if (mFile != null) {
            // The type comes from the file name, or from the folder flag when isDir equals 1.
            FileType type = FileType.fromNameOrFolder(mFile.filename, 1 == mFile.isDir);
            // The type supplies the background colour and the icon, and CENTER keeps the
            // placeholder icon at its own size until a thumbnail loads.
            mFileIcon.setBackgroundResource(type.thumbColorRes);
            mFileIcon.setScaleType(ScaleType.CENTER);
            // A video gets a fixed video icon in place of the type's own icon.
            if (type == FileType.VIDEO) {
                mFileIcon.setImageResource(R.drawable.icon_list_videofile);
            } else {
                mFileIcon.setImageResource(type.thumbIconRes);
            }
            // Only image and video types with a non-empty url1 load a thumbnail; every other type
            // keeps its static icon.
            if (mFile.thumbs != null && !TextUtils.isEmpty(mFile.thumbs.url1)) {
                if (type == FileType.IMAGE) {
                        ImageLoaderManager.getInstance().displayImageWithOptions(mFile.thumbs.url1,
                                type.thumbIconRes, 0, 0, true,
                                ThumbnailSizeType.SHARE_THUMBNAIL_SIZE, mFileIcon,
                                this);
                } else if (type == FileType.VIDEO) {
                    // The video background goes on the icon's parent, and only when that parent is
                    // a View.
                    ViewParent parent = mFileIcon.getParent();
                    if (parent instanceof View) {
                        ((View) parent).setBackgroundResource(R.drawable.single_share_video_background);
                    }
                    ImageLoaderManager.getInstance().displayImageWithOptions(mFile.thumbs.url1,
                            R.drawable.icon_list_videofile, 0, 0, true,
                            ThumbnailSizeType.SHARE_THUMBNAIL_SIZE, mFileIcon,
                            this);
                }
            }
        }
    }

    public static SingleShareFileFragment newInstance(String username, File file, boolean isAlbum) {
        SingleShareFileFragment f = new SingleShareFileFragment();
        Bundle b = new Bundle();
        b.putString(ARG_KEY_USERNAME, username);
        b.putParcelable(ARG_KEY_FILE, file);
        b.putBoolean(ARG_KEY_IS_ALBUM, isAlbum);
        f.setArguments(b);
        return f;
    }

    /**
     * Always returns a one-element list; if no file argument was given, that element is null.
     */
    public ArrayList<File> getChooseItem(){
        ArrayList<File> result = new ArrayList<File>();
        result.add(mFile); // 分享单文件直接返回此文件
        return result;
    }

    public ArrayList<String> getChoosePath() {
        ArrayList<String> result = new ArrayList<String>();
        // For an album the entry is the file id as text, for example id 42 gives "42". Otherwise
        // it is the path after the colon.
        result.add(mIsAlbum ? String.valueOf(mFile.id) : FileHelper.getPathAfterColon(mFile.path, mFile.filename));
        return result;
    }
    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Once the thumbnail arrives, CENTER_CROP fills the icon area in place of the CENTER used
        // for the placeholder.
        mFileIcon.setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
