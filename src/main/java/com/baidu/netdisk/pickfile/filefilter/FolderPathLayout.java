/*
 * Shows a local directory path as a clickable breadcrumb row inside a horizontal scroll view; each
 * item carries the path it leads to through a FolderPathItemClickListener. refreshViews rebuilds
 * the row. The first item shows a configurable label for rootDir; when external storage exists, a
 * second item names whichever storage volume contains the path, and otherwise the internal storage
 * path becomes rootDir when the path lies under it. onFinishInflate must run before refreshViews,
 * because it binds the row, the scroll view and the overflow button. Scroll-edge and fling
 * callbacks toggle that button and scroll the row to its right end.
 */
package com.baidu.netdisk.pickfile.filefilter;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.ui.widget.CustomHorizontalScrollView;
import com.baidu.netdisk.ui.widget.CustomLinearLayout;
import com.baidu.netdisk.util.DisplayUtils;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.storage.DeviceStorageManager;
import com.baidu.xcloud.netdisk.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Service unspecified FolderPathLayout.
 * 
 */
public class FolderPathLayout extends RelativeLayout implements CustomHorizontalScrollView.OverScrolledListenner, CustomLinearLayout.Fling2RightListenner {

    private CustomLinearLayout mLinearFolder;

    private CustomHorizontalScrollView mHorizontalScrollView;

    private ImageButton pathOverBtn;

    FolderItemClickListener mFolderItemClickListener;

    /**
     * pathNames and paths are parallel, one entry per segment after the root items, while
     * childViews also holds the root and storage items.
     */
    private ArrayList<String> pathNames = new ArrayList<String>();

    private ArrayList<View> childViews = new ArrayList<View>();

    private ArrayList<String> paths = new ArrayList<String>();

    /**
     * Stays "/" unless the internal storage path is taken as the root.
     */
    String rootDir = "/";

    private int mFirstItemTextResId = R.string.category_netdisk;

    private LayoutInflater inflater;

    private DeviceStorageManager mDeviceStorageManager = DeviceStorageManager.getInstance();

    private Context mContext;

    private static final String TAG = "FolderPathLayout";

    public FolderPathLayout(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(this.mContext);
    }

    public FolderPathLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflater = LayoutInflater.from(this.mContext);
    }

    public void setFolderItemClickListener(FolderItemClickListener folderItemClickListener) {
        mFolderItemClickListener = folderItemClickListener;
    }

    public void setFirstItemText(int folderPathId) {
        mFirstItemTextResId = folderPathId;
    }

    public void refreshViews(File filePath) {
        // A null or missing File leaves the bar unchanged.
        if (null == filePath || !filePath.exists()) {
            return;
        }
        refreshViews(filePath.getAbsolutePath());
    }

    public void refreshViews(String filePath) {
        // A relative path also leaves the bar unchanged.
        if (!filePath.startsWith("/")) {
        } else {
            // Every list and the row are cleared, so each refresh rebuilds the bar from scratch.
            pathNames.clear();
            paths.clear();
            childViews.clear();
            mLinearFolder.removeAllViews();
            rootDir = "/";
            int index = -1;
            // index is where segment scanning starts; String.indexOf treats -1 as 0, so -1 scans
            // from the filesystem root.
            boolean hasMutiStorages = false;
            String firstItemText = getResources().getString(mFirstItemTextResId);
            if (mDeviceStorageManager.hasExternalStorage()) {
                hasMutiStorages = true;
                index = -1;
            } else {
                String internalStorageRoot = mDeviceStorageManager.getInternalStoragePath();
                // If the path is outside internal storage, rootDir stays "/" and every segment
                // from the filesystem root gets an item.
                if (null != internalStorageRoot && filePath.startsWith(internalStorageRoot)) {
                    index = internalStorageRoot.length();
                    rootDir = internalStorageRoot;
                    hasMutiStorages = false;
                }
            }
            // The trailing slash gives the last segment a closing slash, so the loop emits it too.
            if (!filePath.endsWith("/")) {
                filePath += "/";
            }
            View rootView = inflateFolderItemView(firstItemText, rootDir);
            childViews.add(rootView);
            if (hasMutiStorages) {
                String internalStoragePath = mDeviceStorageManager.getInternalStoragePath();
                String externalStoragePath = mDeviceStorageManager.getExternalStoragePath();
                // Matching on the storage path plus "/" also accepts the storage root itself,
                // since filePath now ends in "/"; if neither volume matches, index stays -1.
                if (null != internalStoragePath && filePath.startsWith(internalStoragePath + "/")) {
                    index = internalStoragePath.length();
                    View geneView = inflateFolderItemView(FileHelper.getFileName(internalStoragePath),
                            internalStoragePath);
                    childViews.add(geneView);
                } else if (null != externalStoragePath
                        && filePath.startsWith(externalStoragePath + "/")) {
                    index = externalStoragePath.length();
                    View geneView = inflateFolderItemView(FileHelper.getFileName(externalStoragePath),
                            externalStoragePath);
                    childViews.add(geneView);
                }
            }
            // Slash that starts the current path segment
            int slashIndex;
            // Example: with internal root "/mnt/sdcard", no external storage and
            // "/mnt/sdcard/DCIM/Camera/", index starts at 11; the slash at 11 yields "DCIM" for
            // "/mnt/sdcard/DCIM", the slash at 16 yields "Camera", and the trailing slash at 23
            // stops the loop because 24 equals the length.
            while ((slashIndex = filePath.indexOf("/", index)) != -1
                    && (slashIndex + 1) < filePath.length()) {
                index = filePath.indexOf("/", slashIndex + 1);
                if (-1 == index) {
                    break;
                }
                // The item's path excludes the trailing slash, and the name is the text between
                // the two slashes.
                String path = filePath.substring(0, index);
                String fileName = filePath.substring(slashIndex + 1, index);
                // TODO hardcoding
                if ("/apps".equals(path.toString())
                        || path.toString().equalsIgnoreCase("/apps/")) {
                    fileName = mContext.getResources().getString(R.string.my_app_data);
                } else if ("/apps/album".equals(path.toString())
                        || path.toString().equalsIgnoreCase("/apps/album/")) {
                    fileName = mContext.getResources().getString(R.string.baidu_album);
                }
                pathNames.add(fileName);
                paths.add(path);
                View geneView = inflateFolderItemView(fileName, path);
                childViews.add(geneView);
            }

            addItemView();
        }
    }

    private void addItemView() {
        final int count = childViews.size();
        for (int i = 0; i < count; i++) {
            View geneView = childViews.get(i);
            // The current directory, which is the last item, has no background; the item before it
            // uses path_item_bg2, and all earlier items use path_item_bg1.
            if (i == count - 1) { // last position
                geneView.setBackgroundDrawable(null);
            } else if (i == count - 2) { // last second position
                geneView.setBackgroundResource(R.drawable.path_item_bg2);
            } else {
                geneView.setBackgroundResource(R.drawable.path_item_bg1);
            }

            // Only the first item gets left padding; every item gets 12 density-scaled pixels on
            // the right.
            if (0 == i) {
                geneView.setPadding(DisplayUtils.scaleByDensity(12), 0, DisplayUtils.scaleByDensity(12), 0);
            } else {
                geneView.setPadding(0, 0, DisplayUtils.scaleByDensity(12), 0);
            }
            mLinearFolder.addView(geneView);
        }
    }

    private View inflateFolderItemView(String itemText, String path) {
        LinearLayout itemView = null;
        // Inflation is retried once after an exception, and a second failure propagates.
        try {
            itemView = (LinearLayout) this.inflater.inflate(R.layout.folder_path_item,
                    null);
        } catch (Exception e) {
            Logger.error(TAG, "", e);
            itemView = (LinearLayout) this.inflater.inflate(R.layout.folder_path_item,
                    null);
        }

        if(itemView == null){
            return null;
        }
        final TextView textView = (TextView) itemView
                .findViewById(R.id.item_text);
        textView.setText(itemText);

        // Each item's listener gets this layout and the path that item stands for.
        itemView.setOnClickListener(new FolderPathItemClickListener(this, path));
        return itemView;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onFinishInflate()
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mLinearFolder = (CustomLinearLayout) findViewById(R.id.folder_path_linear);
        mHorizontalScrollView = (CustomHorizontalScrollView) findViewById(R.id.scroll_view);
        mHorizontalScrollView.setOnOverScrolledListenner(this);
        mLinearFolder.setFling2RightListenner(this);
        pathOverBtn = (ImageButton) findViewById(R.id.path_over_btn);
        pathOverBtn.setOnClickListener(new RootDirClickListener(this));
    }

    @Override
    public void onLeftEdgeHide(boolean hide) {
        // The overflow button is shown while the left edge of the row is hidden, and it is hidden
        // otherwise.
        pathOverBtn.setVisibility(hide ? VISIBLE : GONE);
    }

    @Override
    public void onFling2Right(int direction) {
        Rect rect = new Rect();
        mLinearFolder.getHitRect(rect);
        // Asking to show a one-pixel strip at the row's right edge scrolls the row to its end;
        // false allows the scroll to be animated.
        Rect rectTemp = new Rect((rect.right - 1), rect.top, rect.right, rect.bottom);
        mHorizontalScrollView.requestChildRectangleOnScreen(mLinearFolder, rectTemp, false);
    }
}
