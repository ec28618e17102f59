/*
 * Shows a grid of installed image-type apps from the strengthen app content provider, with an
 * optional trailing "add more" cell. Two cursor loaders query the same URI, one for installed rows
 * and one for rows not installed. The not-installed loader only records its row count, and that
 * count decides whether the installed result gets the extra cell appended. The grid's
 * CursorAdapter binds each row to an app icon, or to the add-more icon for the sentinel row. The
 * host supplies click handling and a load-finished callback through setters.
 */
package com.baidu.netdisk.module.toolbox;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.provider.AppUri;
import com.baidu.netdisk.provider.FileSystemContract$StrengthenAppQuery;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.util.BrowserLauncher;
import com.baidu.xcloud.netdisk.R;

public class ImageToolsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = "ImageToolsFragment";

    /**
     * Number of installed image tools in the last installed-loader result, not counting the
     * add-more cell; it is public so the host can read it after onLoadFinish.
     */
    public int mToolsCount;

    private GridView mImageToolsGrid;

    private AdapterView.OnItemClickListener mListener;

    private Cursor mNotInstallCursor;

    private TextView mIamgeToolsInfo;

    private static final String TAG_OF_INSTALLED = "1";

    private static final String TAG_OF_NOT_INSTALLED = "0";

    private static final String TYPE_OF_IMAGE = "1";

    private DataLoadFinishListener listener;

    /**
     * -1 means the not-installed loader has not delivered yet; any value other than 0, including
     * -1, makes the installed list get the add-more cell.
     */
    private int mNotInstallCount = -1;

    public void setDataLoadFinishListener(DataLoadFinishListener mListener) {
        listener = mListener;
    }

    private static final int INSTALLED_LOADER_ID = 0;

    private static final int NOT_INSTALLED_LOADER_ID = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(R.layout.fragment_image_tools, null, false);
        mIamgeToolsInfo = (TextView) mLayoutView.findViewById(R.id.image_tools_info);
        mImageToolsGrid = (GridView) mLayoutView.findViewById(R.id.image_tools_grid);
        mImageToolsGrid.setAdapter(new InstalledToolssAdapter(getContext()));
        // Only a listener set through setOnItemClickListener before this point reaches the grid;
        // one set later is not attached.
        mImageToolsGrid.setOnItemClickListener(mListener);
        initData();
        return mLayoutView;
    }

    @Override
    public void onDestroy() {
        getActivity().getSupportLoaderManager().destroyLoader(INSTALLED_LOADER_ID);
        getActivity().getSupportLoaderManager().destroyLoader(NOT_INSTALLED_LOADER_ID);
        super.onDestroy();
    }

    private void initData() {
        // Calling initLoader in this order does not fix the order of delivery. If the
        // not-installed count arrives after the installed result, the grid is not rebuilt and
        // keeps the add-more decision made with the earlier count.
        getActivity().getSupportLoaderManager().initLoader(NOT_INSTALLED_LOADER_ID, null, this);
        getActivity().getSupportLoaderManager().initLoader(INSTALLED_LOADER_ID, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        // Both queries use this account-scoped URI and differ only in the is_install argument;
        // rows come back sorted by app_id.
        Uri uri = AppUri.getStrengthenAppUri(AccountUtils.getInstance().getBduss());
        if (id == INSTALLED_LOADER_ID) {
            loader = new CursorLoader(getActivity().getApplicationContext(), uri,
                    FileSystemContract$StrengthenAppQuery.strengthenAppProjection,
                    "type = ? and is_install = ?",
                    new String[] {TYPE_OF_IMAGE, TAG_OF_INSTALLED}, "app_id");
        } else if(id == NOT_INSTALLED_LOADER_ID) {
            loader = new CursorLoader(getActivity().getApplicationContext(), uri,
                    FileSystemContract$StrengthenAppQuery.strengthenAppProjection,
                    "type = ? and is_install = ?",
                    new String[] {TYPE_OF_IMAGE, TAG_OF_NOT_INSTALLED}, "app_id");
        }
        // Reloads caused by content changes are delivered at most once every 500 ms.
        loader.setUpdateThrottle(500);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == INSTALLED_LOADER_ID) {
            mToolsCount = cursor.getCount();
            // With no installed tools the heading and grid are hidden; the add-more cell may still
            // be merged into the adapter, but the grid stays gone.
            if (mToolsCount == 0) {
                mIamgeToolsInfo.setVisibility(View.GONE);
                mImageToolsGrid.setVisibility(View.GONE);
            } else {
                mIamgeToolsInfo.setText(R.string.strengthen_image_tools_info);
                mImageToolsGrid.setVisibility(View.VISIBLE);
            }
            // For example, 3 installed and 2 not installed gives a MergeCursor of 4 rows whose
            // last app_id is Integer.MAX_VALUE. With 0 not installed, the loader cursor is shown
            // as is.
            if(mNotInstallCount != 0){
                // extra "add more" item, marked by app_id Integer.MAX_VALUE
                MatrixCursor extras = new MatrixCursor(new String[]{"app_id"});
                Integer[] values = {Integer.MAX_VALUE};
                extras.addRow(values);
                cursor = new MergeCursor(new Cursor[]{cursor, extras});
            }

            ((InstalledToolssAdapter)mImageToolsGrid.getAdapter()).changeCursor(cursor);
            if (listener != null) {
                listener.onLoadFinish();
            }
        }else if(loader.getId() == NOT_INSTALLED_LOADER_ID){
            // Kept only so onLoaderReset can close it; its rows are never shown.
            mNotInstallCursor = cursor;
            mNotInstallCount = mNotInstallCursor.getCount();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        ((InstalledToolssAdapter)mImageToolsGrid.getAdapter()).changeCursor(null);
        if (mNotInstallCursor != null) {
            mNotInstallCursor.close();
            mNotInstallCursor = null;
        }
    }

    public class InstalledToolssAdapter extends CursorAdapter {
        private final LayoutInflater mInflater;

        public InstalledToolssAdapter(Context context) {
            // Starts with no cursor and with auto-requery on; rows arrive through changeCursor in
            // onLoadFinished.
            super(context, null, true);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ImageToolItem tag = (ImageToolItem) view.getTag();
            // Integer.MAX_VALUE marks the sentinel row from the MatrixCursor, which has no
            // package_name column, so only the icon is set for it.
            int index = cursor.getInt(cursor.getColumnIndex("app_id"));
            if(index == Integer.MAX_VALUE){
                tag.index = Integer.MAX_VALUE;
                tag.icon.setImageResource(R.drawable.image_tools_add_more);
            }else{
                // The package name is stored as the item title and also used to fetch the
                // installed app's icon.
                tag.title = cursor.getString(cursor.getColumnIndex("package_name"));
                tag.index = cursor.getInt(cursor.getColumnIndex("app_id"));
                tag.icon.setImageDrawable(BrowserLauncher.getAppIcon(NetDiskApplication.appContext, tag.title));
            }

        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View v = mInflater.inflate(R.layout.item_image_tools_list, parent, false);
            // The holder is stored as the view's tag so bindView can reuse it when the grid
            // recycles views.
            ImageToolItem item = new ImageToolItem(ImageToolsFragment.this);
            item.icon = (ImageView) v.findViewById(R.id.image_tools_icon);
            v.setTag(item);
            return v;
        }
    }

    public interface DataLoadFinishListener {
        /**
         * Called after each installed-loader delivery, once the adapter holds the new cursor.
         */
        void onLoadFinish();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

}
