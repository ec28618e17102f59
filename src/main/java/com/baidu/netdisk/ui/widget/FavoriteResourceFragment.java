/*
 * Shows the user's favorite resource sites in a grid filled from a cursor that
 * ResourceCursorPresenter loads and hands back through refreshData. The presenter is built in
 * onCreate, started in onActivityCreated and stopped in onDestroy. Grid clicks, long clicks and
 * touches, and the add and done buttons, go to separate listener objects that get this fragment.
 * In normal mode (1), onGridviewClick opens the resource list for position 0 or a web page for any
 * other site. Mode 2 is the editing state; it is left through change2NormalMode or when
 * refreshData takes its empty branch, and both also hide the bottom box.
 */
package com.baidu.netdisk.ui.widget;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.ResourceLauncherActivity;
import com.baidu.netdisk.ui.ResourceListActivity;
import com.baidu.netdisk.ui.presenter.ResourceCursorPresenter;
import com.baidu.netdisk.ui.view.IOnItemLongClickListener;
import com.baidu.netdisk.ui.view.IRefreshDataView;
import com.baidu.netdisk.ui.view.WapResourceAcitivty;
import com.baidu.netdisk.util.Logger;
import com.baidu.xcloud.netdisk.R;

/**
 * 资源收藏夹
 */
public class FavoriteResourceFragment extends BaseFragment implements IRefreshDataView<Cursor> {

    private static final String TAG = "ResourceFavoritesFragment";

    private ImageView mAddBtn;

    private LinearLayout mEmptyView;

    /**
     * Bottom box around the done button, supplied by the host through setDoneBtnBox; it may stay
     * null, which hideBottomBox tolerates.
     */
    View mBottonBoxView;

    private View mDoneBtn;

    private IOnItemLongClickListener mOnItemlongClickListener;

    NoScrollGridView mGridView;

    FavoriteResourceAdapter mAdapter;

    /**
     * Gets this fragment as its IRefreshDataView, so loaded cursors come back through refreshData.
     */
    ResourceCursorPresenter mPresenter;

    int mStartX;
    
    int mStartY;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before any view exists; loading only begins in onActivityCreated.
        mPresenter = new ResourceCursorPresenter(this, getLoaderManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(R.layout.favorite_resource_fragment, container, false);
        mEmptyView = (LinearLayout) findViewById(R.id.empty_view);

        mAddBtn = (ImageView) findViewById(R.id.add_btn);
        mAddBtn.setOnClickListener(new FavoriteNavigateClickListener(this));
        mGridView = (NoScrollGridView) findViewById(R.id.gridView);
        mAdapter = new FavoriteResourceAdapter(this, getContext());
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemLongClickListener(new FavoriteItemLongClickListener(this));
        mGridView.setOnItemClickListener(new FavoriteItemClickListener(this));
        mGridView.setOnTouchListener(new FavoriteGridTouchListener(this));
        return mLayoutView;
    }

    /**
     * 处理项目点击
     */
    final void onGridviewClick(int position, AdapterView<?> parent) {
        // Mode 1 is the normal state; in mode 2, the editing state, clicks are ignored here.
        if (mAdapter.getMode() == 1) {
            if (position < 0) {
                return;
            }
            if (position == 0) {
                // “+”按钮
                NetdiskStatisticsLog.logEvent("UserDefine_Button_Click");
                navigate(ResourceListActivity.class);
            } else {
                String title = null;
                String url = null;
                // Positions above 0 give a cursor row that must carry the site's title and url
                // columns.
                Cursor item = (Cursor) parent.getAdapter().getItem(position);
                if (item == null) {
                    Logger.e(TAG, "onGridviewClick::" + "item == null");
                    return;
                }
                // A missing column makes getColumnIndexOrThrow throw IllegalArgumentException; the
                // click is then logged and dropped instead of opening a page with null values.
                try {
                    title = item.getString(item.getColumnIndexOrThrow("title"));
                    url = item.getString(item.getColumnIndexOrThrow("url"));
                } catch (IllegalArgumentException e) {
                    Logger.d(TAG, "onGridviewClick::" + e.getMessage(), e);
                    return;
                }
                Logger.i(TAG, "title = " + title + " url = " + url);
                // 统计添加
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("Favorite_Site_Click", url);

                navigate(WapResourceAcitivty.class, WapResourceAcitivty.createBundle(title, url));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only once the host activity exists; the result arrives through
        // refreshData.
        mPresenter.loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the grid from the current cursor when the fragment returns to the foreground.
        mAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with loadData in onActivityCreated so loading ends with the fragment.
        mPresenter.stopLoader();
    }

    public void setDoneBtnBox(View doneBtnBox) {
        mBottonBoxView = doneBtnBox;
        // Hiding the box here also calls showParentTags, so the fragment must already be attached
        // to a ResourceLauncherActivity.
        hideBottomBox();
    }

    public void setDoneBtn(View doneBtn) {
        mDoneBtn = doneBtn;
        if (mDoneBtn != null) {
            mDoneBtn.setOnClickListener(new FavoriteDoneClickListener(this));
        }
    }

    public void setOnItemLongClickListener(IOnItemLongClickListener listener) {
        mOnItemlongClickListener = listener;
    }

    /**
     * 从编辑状态切换回普通状态
     * 
     * @return true 发生了切换，false 原本不在编辑状态
     */
    public boolean change2NormalMode() {
        if (mAdapter.getMode() == 2) {
            mAdapter.setMode(1);
            hideBottomBox();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hides the box only when it is visible, but always calls showParentTags on the host; the cast
     * throws ClassCastException under any other activity.
     */
    final void hideBottomBox() {
        if (mBottonBoxView != null) {
            if (mBottonBoxView.getVisibility() == View.VISIBLE) {
                mBottonBoxView.setVisibility(View.GONE);
            }
        }
        ((ResourceLauncherActivity) getActivity()).showParentTags();
    }

    @Override
    public void refreshData(Cursor data) {
        mAdapter.swapCursor(data);
        // Only a non-null cursor whose count is not exactly 1 hides the empty view: counts 0 and 5
        // both hide it, while null or a count of 1 shows it, hides the bottom box and drops out of
        // editing mode.
        if (data != null && data.getCount() != 1) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            hideBottomBox();
            // 如果收藏网站被全部删除，也需要自动退出编辑状态
            if (2 == mAdapter.getMode()) {
                mAdapter.setMode(1);
            }
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }
}
