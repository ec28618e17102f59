/*
 * Renders a feed card that lists up to five file names with icons under a title, and opens a
 * matching list screen when tapped. setData first copies the entry's shared columns and its first
 * item (suffix _0) into fields through fillData; onClick later reads those fields to choose
 * between the album list, the zip preview and the folder list. For a multi-file entry the rows are
 * filled straight from the cursor's numbered columns fsid_i, filename_i and is_dir_i. For a single
 * folder or zip entry the rows are filled later, once a listing request sent through
 * FileSystemServiceHelper returns to ShareListResultReceiver on a Handler, and that receiver
 * writes into the card's mListItems and mHaseMore.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.io.model.filesystem.UnzipFileInfo;
import com.baidu.netdisk.personalpage.ui.FeedFolderListActivity;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.LoginRegisterActivity;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

public class ListFileCard extends FeedCardBase implements View.OnClickListener{
    private static final String TAG = "MultiFileCard";
    /**
     * Caps the number of rows; setData's loop reads cursor columns with suffixes 0 to MAX_COUNT -
     * 1.
     */
    private static final int MAX_COUNT = 5;
    /**
     * Row index i matches the cursor column suffix i in setData and the result list index i in
     * ShareListResultReceiver.
     */
    TextView[] mListItems = new TextView[MAX_COUNT]; // 展示单个文件的View
    private TextView mListTitle;
    ImageView mHaseMore ;
    private ImageView mClickStyle;
    /**
     * The fields from here down are written by setData and fillData and read by onClick, so a tap
     * before setData has run sees only their defaults.
     */
    private int fileCount;
    private String shareId;
    private String uk;
    private String path;
    private String fileName;
    private String userName;
    private int isDir;
    private long size;
    private String dlink;
    private String mAlbumId;
    private String mTitle;

    public ListFileCard(Context context) {
        super(context, null, 0);
        // Array order must follow the layout order, because every row write goes through an index.
        mListItems[0] = (TextView)findViewById(R.id.item_feed_list_1);
        mListItems[1] = (TextView)findViewById(R.id.item_feed_list_2);
        mListItems[2] = (TextView)findViewById(R.id.item_feed_list_3);
        mListItems[3] = (TextView)findViewById(R.id.item_feed_list_4);
        mListItems[4] = (TextView)findViewById(R.id.item_feed_list_5);
        mListTitle = (TextView)findViewById(R.id.item_feed_list_title);
        mHaseMore = (ImageView)findViewById(R.id.feed_has_more);
        mClickStyle = (ImageView)findViewById(R.id.list_feed_click_view);
        // The whole card is one click target; navigation happens in onClick rather than on
        // individual rows.
        setClickable(true);
        setOnClickListener(this);
    }

    @Override
    public void clearData() {
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        // mClickStyle is the pressed overlay; INVISIBLE rather than GONE keeps its space in the
        // layout when it is released.
        if(pressed) {
            mClickStyle.setVisibility(View.VISIBLE);
        } else {
            mClickStyle.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // 如果是匿名用户，点击弹框提示并登录
        if(AccountUtils.getInstance().isAnonymous()&&getContext() instanceof Activity){
            NetdiskStatisticsLog.logEvent("Mtj_5_0_0_2");
            ToastUtils.showAppToast(R.string.anonymous_login_tips);
            LoginRegisterActivity.startActivityForResultFromAnonymouse((Activity)getContext(), 0);
            return;
        }
        // Branch order matters: a non-empty album id wins over the file type, so an album whose
        // first file is a zip still opens the album list.
        if(!TextUtils.isEmpty(mAlbumId)) {
            FeedFolderListActivity.startFeedAlbumListActivity(getContext(), mAlbumId, uk, userName, path, null, fileName,
                    fileCount, mTitle);
        } else if(FileHelper.FileType.ZIP == FileHelper.FileType.fromNameOrFolder(fileName, false)
                && NetDiskUtils.isZipFile(fileName)
                && size < 524288000L) {
            // Reached only when the first file is classed as ZIP, passes isZipFile and size_0 is
            // below 524288000; a larger zip is not FOLDER, so it falls through to the next branch.
            NetdiskStatisticsLog.increaseCount("preview_zip_files");
            FeedFolderListActivity.startZipFileListActivity(getContext(), shareId, uk, Uri.decode(path),
                    "/", fileName, fileName, dlink, size);
        } else if(FileHelper.FileType.FOLDER != FileHelper.FileType.fromNameOrFolder(fileName, FileHelper.isVideoType(isDir))) {
            FeedFolderListActivity.startFeedFolderListActivity(getContext(), shareId, uk, userName, null,
                    null, fileName, mTitle);
        } else {
            FeedFolderListActivity.startFeedFolderListActivity(getContext(), shareId, uk, userName, path,
                    null, fileName, mTitle);
        }
    }

    /**
     * 计算真实的view个数
     */
    @Override
    public void setData(int fileCount, int displayType, Cursor cursor) {
        // fillData must run before the getString calls below, and fileCount is kept for the album
        // navigation in onClick.
        this.fileCount = fileCount;
        fillData(cursor);
        // For example fileCount 7 shows the more indicator, while at most five rows are drawn.
        if (fileCount > MAX_COUNT) {
            mHaseMore.setVisibility(View.VISIBLE);
        } else {
            mHaseMore.setVisibility(View.INVISIBLE);
        }
        // A non-empty album id switches onClick to the album list and the unzip request below to
        // the album-id variant.
        mAlbumId = cursor.getString(cursor.getColumnIndex("album_id"));

        // With one file the title shows that file's name and icon, and the rows are left for
        // ShareListResultReceiver to fill; the locals repeat values fillData already stored.
        if (fileCount == 1) {
            final String shareId = cursor.getString(cursor.getColumnIndex("shareid"));
            final String uk = cursor.getString(cursor.getColumnIndex("uk"));
            final String path = cursor.getString(cursor.getColumnIndex("path_0"));
            String fileName = cursor.getString(cursor.getColumnIndex("filename_0"));
            int isDir = cursor.getInt(cursor.getColumnIndex("is_dir_0"));
            FileHelper.FileType fileType = FileHelper.FileType.fromNameOrFolder(
                    fileName, FileHelper.isVideoType(isDir));
            // setCompoundDrawables draws a drawable using its existing bounds, so each icon is
            // given 40 by 40 pixel bounds before it is attached.
            Drawable drawable = getContext().getResources().getDrawable(fileType.smallIconRes);
            drawable.setBounds(0, 0, 40, 40);
            mTitle = cursor.getString(cursor.getColumnIndex("title"));
            mListTitle.setCompoundDrawables(drawable, null, null, null);
            mListTitle.setText(fileName);
            // Only FOLDER and ZIP send a request; any other type leaves the rows as they are.
            switch (FileHelper.FileType.fromNameOrFolder(fileName,
                    FileHelper.isVideoType(isDir))) {
                // 文件夹
                case FOLDER:
                    // The stored path is URL-decoded before being sent, just as onClick decodes it
                    // for the zip preview.
                    FileSystemServiceHelper.getShareListPreviewOff(getContext(),
                            new ShareListResultReceiver(this, new Handler(), FileHelper.FileType.FOLDER),
                            Uri.decode(path), uk, shareId);
                    break;
                case ZIP:
                    // Without an album id the share id identifies the source; with one the album
                    // id is sent in its place.
                    if (TextUtils.isEmpty(mAlbumId)) {
                        FileSystemServiceHelper.unzipFromRoot(
                                getContext(),
                                new ShareListResultReceiver(this, new Handler(), FileHelper.FileType.ZIP),
                                Uri.decode(path), shareId, uk);
                    } else {
                        FileSystemServiceHelper.unzipFromRootAuthType(getContext(),
                                new ShareListResultReceiver(this, new Handler(), FileHelper.FileType.ZIP),
                                Uri.decode(path), mAlbumId, uk);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // For example fileCount 3 hides rows 3 and 4, and fileCount 4 hides row 4; the loop
            // below then sets each row's visibility again from its fsid_i column.
            if (fileCount <= 3) {
                mListItems[3].setVisibility(View.GONE);
                mListItems[4].setVisibility(View.GONE);
            }

            if (fileCount == 4) {
                mListItems[4].setVisibility(View.GONE);
            }

            // A multi-file title always uses the UNKONW type's icon together with the entry title,
            // not a file name.
            Drawable drawableFolder = getContext().getResources()
                    .getDrawable(FileHelper.FileType.UNKONW.smallIconRes);
            drawableFolder.setBounds(0, 0, 40, 40);
            mTitle = cursor.getString(cursor.getColumnIndex("title"));
            mListTitle.setCompoundDrawables(drawableFolder, null, null, null);
            mListTitle.setText(mTitle);
            for (int i = 0; i < MAX_COUNT; i++) {
                // An empty or null fsid_i marks an unused slot, and that row is made INVISIBLE,
                // keeping its space.
                if (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("fsid_" + i)))) {
                    mListItems[i].setVisibility(View.INVISIBLE);
                } else {
                    String fileName = cursor.getString(cursor.getColumnIndex("filename_" + i));
                    int isDir = cursor.getInt(cursor.getColumnIndex("is_dir_" + i));
                    FileHelper.FileType fileType = FileHelper.FileType.fromNameOrFolder(
                            fileName, FileHelper.isVideoType(isDir));
                    Drawable drawable = getContext().getResources().getDrawable(fileType.smallIconRes);
                    drawable.setBounds(0, 0, 40, 40);
                    mListItems[i].setVisibility(View.VISIBLE);
                    mListItems[i].setText(fileName);
                    mListItems[i].setCompoundDrawables(drawable, null, null, null);
                }
            }
        }
    }

    /**
     * Copies the sharer's fields and the first item's fields, all of which onClick needs for
     * navigation.
     */
    private void fillData(Cursor cursor) {
        shareId = cursor.getString(cursor.getColumnIndex("shareid"));
        uk = cursor.getString(cursor.getColumnIndex("uk"));
        path = cursor.getString(cursor.getColumnIndex("path_0"));
        fileName = cursor.getString(cursor.getColumnIndex("filename_0"));
        isDir = cursor.getInt(cursor.getColumnIndex("is_dir_0"));
        userName = cursor.getString(cursor.getColumnIndex("username"));
        // size_0 is what onClick compares against the zip preview limit.
        size = cursor.getLong(cursor.getColumnIndex("size_0"));
        dlink = cursor.getString(cursor.getColumnIndex("dlink_0"));
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain every view id that the constructor looks up.
        return R.layout.view_feed_file_list;
    }

    /**
     * 从服务器加载目录或压缩文件列表，回调显示列表
     */
    static class ShareListResultReceiver extends ResultReceiver {
        /**
         * The receiver writes results straight into this card's views.
         */
        final ListFileCard listCard;
        /**
         * Decides which element class is read from the result: UnzipFileInfo for ZIP and File for
         * anything else.
         */
        private FileHelper.FileType fileType = FileHelper.FileType.FOLDER;

        public ShareListResultReceiver(ListFileCard card, Handler handler, FileHelper.FileType fileType) {
            // setData passes a new Handler, so the result is delivered on the looper of the thread
            // that called setData.
            super(handler);
            this.listCard = card;
            this.fileType = fileType;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            Logger.log("ShareLinkActivity.ShareListResultReceiver", "result code :" + resultCode);
            // Code 1 carries a list under the EXTRA_RESULT key; size counts every entry, while the
            // loop draws at most five.
            if (resultCode == 1) {
                // file list
                int size = 0;
                if (FileHelper.FileType.ZIP == fileType) {
                    ArrayList<UnzipFileInfo> files = resultData
                            .getParcelableArrayList("com.baidu.netdisk.EXTRA_RESULT");
                    // A missing list gives size 0, so no row is filled, rows 3 and 4 become GONE
                    // and the more indicator is hidden.
                    size = files == null ? 0 : files.size();
                    // For example eight entries fill rows 0 to 4 and show the more indicator,
                    // because the check below uses size and not loop.
                    final int loop = (size > 5 ? 5 : size);
                    for (int i = 0; i < loop; i++) {
                        UnzipFileInfo item = files.get(i);
                        // A null entry leaves its row INVISIBLE, so later rows keep their
                        // positions.
                        if(item == null) {
                            listCard.mListItems[i].setVisibility(View.INVISIBLE);
                            continue;
                        }
                        FileHelper.FileType type = FileHelper.FileType.fromNameOrFolder(item.file_name,
                                FileHelper.isVideoType(item.isdir));
                        Logger.log("ShareLinkActivity.ShareListResultReceiver", "zip : fileName : " + item.file_name);
                        listCard.mListItems[i].setVisibility(View.VISIBLE);
                        listCard.mListItems[i].setText(item.file_name);
                        final Drawable d = listCard.getContext().getResources().getDrawable(type.smallIconRes);
                        d.setBounds(0, 0, 40, 40);
                        listCard.mListItems[i].setCompoundDrawables(d, null, null, null);
                    }
                } else {
                    ArrayList<File> files = resultData
                            .getParcelableArrayList("com.baidu.netdisk.EXTRA_RESULT");
                    size = files == null ? 0 : files.size();
                    final int loop = (size > 5 ? 5 : size);
                    for (int i = 0; i < loop; i++) {
                        File item = files.get(i);
                        // Same null handling as the zip branch above.
                        if(item == null) {
                            listCard.mListItems[i].setVisibility(View.INVISIBLE);
                            continue;
                        }
                        FileHelper.FileType type = FileHelper.FileType.fromNameOrFolder(item.filename,
                                FileHelper.isVideoType(item.isDir));
                        final Drawable d = listCard.getContext().getResources().getDrawable(type.smallIconRes);
                        d.setBounds(0, 0, 40, 40);
                        listCard.mListItems[i].setVisibility(View.VISIBLE);
                        listCard.mListItems[i].setText(item.filename);
                        listCard.mListItems[i].setCompoundDrawables(d, null, null, null);
                    }
                }

                // Uses the full list size, so a listing longer than five entries shows the
                // indicator.
                if (size > 5) {
                    listCard.mHaseMore.setVisibility(View.VISIBLE);
                } else {
                    listCard.mHaseMore.setVisibility(View.INVISIBLE);
                }
                // For example size 2 hides rows 3 and 4 but leaves row 2 as it was, since the loop
                // did not reach it.
                if (size <= 3) {
                    listCard.mListItems[3].setVisibility(View.GONE);
                    listCard.mListItems[4].setVisibility(View.GONE);
                }

                if (size == 4) {
                    listCard.mListItems[4].setVisibility(View.GONE);
                }
            } else if (resultCode == 3) {
                // Code 3 leaves the card exactly as setData drew it.
                return;
            } else {
                // Any other code blanks the rows: the first three stay INVISIBLE and keep their
                // space, while the last two collapse with GONE.
                listCard.mListItems[0].setVisibility(View.INVISIBLE);
                listCard.mListItems[1].setVisibility(View.INVISIBLE);
                listCard.mListItems[2].setVisibility(View.INVISIBLE);
                listCard.mListItems[3].setVisibility(View.GONE);
                listCard.mListItems[4].setVisibility(View.GONE);
            }
        }
    }
}
