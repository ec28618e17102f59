/*
 * Footer for an image pager over shared feed files that offers save and download actions.
 * onCreateView reads the share id, user key, user name and album id from the arguments. It wires
 * the download layout to FeedFileDownloadClickListener and the save layout to
 * ShareLinkClickListener, passing this fragment to both. setCurrentFile records the file on
 * screen, and setVisible shows or hides the footer.
 */
package com.baidu.netdisk.ui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.xcloud.netdisk.R;

public class ImagePagerFeedPreviewFragment extends BaseFragment {

    private static final String TAG = "ImagePagerFeedFolderListViewFooterOprationFragment";

    private LinearLayout mFooterOerationLayout;

    private LinearLayout mSave;

    private LinearLayout mDownload;
    
    public static final String EXTRA_ALBUM_ID = "album_id";
    
    public static final String ARG_KEY_SHARE_ID = "share_id";

    public static final String ARG_KEY_USER_KEY = "user_key";

    public static final String ARG_KEY_USER_NAME = "user_name";

    public static final String ARG_KEY_SHARE_PATH = "share_path";

    /**
     * These fields are package-private, so same-package classes given this fragment, such as the
     * click listeners, can read them.
     */
    String mUserKey;

    String mUserName;

    String mShareId;
    
    String mAlbumId;

    /**
     * Null until setCurrentFile is called.
     */
    File mFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_feed_imagepager_footer, null, false);
        // Arguments are read here rather than in onCreate, so the fields are unset until the view
        // is created.
        mShareId = getArguments().getString(ARG_KEY_SHARE_ID);
        mUserKey = getArguments().getString(ARG_KEY_USER_KEY);
        mUserName = getArguments().getString(ARG_KEY_USER_NAME);
        mAlbumId = getArguments().getString(EXTRA_ALBUM_ID);
        mSave = (LinearLayout)view.findViewById(R.id.layout_save);
        mDownload = (LinearLayout)view.findViewById(R.id.layout_download);
        mFooterOerationLayout = (LinearLayout) view.findViewById(R.id.layout_footer_operation);

        initListener();
        return view;
    }

    public void setVisible(boolean isVisble) {
        // mUserKey must be non-null, which means onCreateView has run with a user key argument.
        // When the share belongs to the current personal page, save is hidden, and this method
        // never shows it again.
        if (mUserKey.equals(AccountUtils.getInstance().getPersonalPageUk())) {
            mSave.setVisibility(View.GONE);
        }

        // Only the footer container toggles; the save layout's own visibility is left as set
        // above.
        mFooterOerationLayout.setVisibility(isVisble ? View.VISIBLE : View.GONE);
    }

    private void initListener() {
        mDownload.setOnClickListener(new FeedFileDownloadClickListener(this));

        mSave.setOnClickListener(new ShareLinkClickListener(this));
    }
    
    public void setCurrentFile(File file) {
	mFile = file;
    }
    
    @Override
    public void onDestroy() {
	super.onDestroy();
    }

    public static ImagePagerFeedPreviewFragment newInstance(String sid, String userKey,
            String userName, String path, String albumId) {
        // The argument keys match the constants read in onCreateView.
        ImagePagerFeedPreviewFragment fragment = new ImagePagerFeedPreviewFragment();

        Bundle args = new Bundle();
        args.putString(ARG_KEY_SHARE_ID, sid);
        args.putString(ARG_KEY_USER_KEY, userKey);
        args.putString(ARG_KEY_USER_NAME, userName);
        args.putString(ARG_KEY_SHARE_PATH, path);
        args.putString(EXTRA_ALBUM_ID, albumId);
        
        fragment.setArguments(args);
        return fragment;
    }
}
