/*
 * Runs a file search screen. A query typed into an autocomplete field is recorded in a local
 * history database, then sent to the file service, which answers through a ResultReceiver with a
 * count or an error. The listed rows come from a loader on the current account's file cache URI,
 * which pushes its cursor into the result adapter. The field's dropdown shows past queries from
 * SearchDBHelper, and an options menu item clears them. When a search fails or the loader resets,
 * the local file cache is cleared. onDestroy releases the history cursor and the database helper
 * and unregisters the handler.
 */
package com.baidu.netdisk.ui;

import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.search.SearchDBHelper;
import com.baidu.netdisk.file.FileWrapper;
import com.baidu.netdisk.io.NetdiskErrorCode;
import com.baidu.netdisk.provider.FileCacheUri;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.provider.ObjectCursor;
import com.baidu.netdisk.provider.ObjectCursorLoader;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.widget.SearchEditText;
import com.baidu.netdisk.util.ActivityStackHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

/**
 * This is the search activity
 *
 */
public class SearchActivity extends BaseActivity
		implements LoaderManager.LoaderCallbacks<ObjectCursor<FileWrapper>>, View.OnClickListener,
		TextView.OnEditorActionListener, NetdiskErrorCode {

	private static final String TAG = "SearchActivity";

	/**
	 * The same id is looked up in onPrepareOptionsMenu and matched in onOptionsItemSelected.
	 */
	private static final int MENI_INDEX_EMPTY_SEARCH_HISTORY = Menu.FIRST;

	/**
	 * Group 0 is shown only while the list's adapter is a SearchHistoryAdapter.
	 */
	private static final int LIST_MODE_ONLY = 0;

	private LinearLayout mSearchResultBar;
	private TextView mSearchingTextView;
	private LinearLayout mSearchBackLayout;

	/**
	 * The Handler is created on the thread that builds the activity, so results arrive on that
	 * thread and can touch views directly.
	 */
	private final ResultReceiver mSearchResultReceiver = new ResultReceiver(new Handler()) {

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			super.onReceiveResult(resultCode, resultData);
			switch (resultCode) {
			// A count of 0 attaches the empty view with no_result. Any other count detaches it, so
			// the list never shows empty text over rows.
			case 1:
				final int resultCount = resultData.getInt("com.baidu.netdisk.EXTRA_RESULT");
			    showResultView(resultCount);
			    if (resultCount == 0) {
			    	setEmptyView(mList);
					mEmptyViewText.setText(R.string.no_result);
			    } else {
			    	hideEmptyView(mList);
			    }
				break;

			// Both branches below end the same way: the cache is cleared, the bar shows 0 results
			// and the empty view shows my_netdisk_net_error.
			case 2:
				if (FileSystemServiceHelper.hasNetworkError(resultData)) {
					ToastUtils.showToast(getApplicationContext(), R.string.network_exception_message);
				} else {
					if (resultData.containsKey("com.baidu.netdisk.EXTRA_ERROR")) {
						int error = resultData.getInt("com.baidu.netdisk.EXTRA_ERROR");
						// The account handler runs first, then the toast. Per the log, code 2 is a
						// parameter error.
						AccountUtils.getInstance().handleCommonError(SearchActivity.this, error);
						//根据错误代码显示提示信息
						if (error == 2) {
							Logger.warn(TAG, "refresh operation failed,param error");
							ToastUtils.showToast(SearchActivity.this, R.string.search_param_error);
						} else {
							ToastUtils.showToast(SearchActivity.this, R.string.get_file_list_failed);
						}
					} else {
						ToastUtils.showToast(SearchActivity.this, R.string.get_file_list_failed);
					}
				}
				// 清除本地缓存数据
				try {
					// Failures here are ignored, and the error view is still shown.
					mFileSystemProviderHelper.clearAll(getApplicationContext());
				} catch (RemoteException e) {
				} catch (OperationApplicationException e) {
				}
				setEmptyView(mList);
				showResultView(0);
				mEmptyViewText.setText(R.string.my_netdisk_net_error);
				break;
			}
		};
	};

    private ImageButton searchButton;
    ListView mList;
    SearchEditText mSearchText;
    TextView mEmptyViewText;

    /**
     * These listeners are built at field initialisation with a reference to this activity.
     */
    private AdapterView.OnItemClickListener mListClickListener = new SearchResultItemClickListener(this);

    SearchHistoryAdapter mHintAdapter;

    private SearchResultAdapter mResultAdapter;

    private TextWatcher mSearchTextWatcher = new SearchTextWatcher(this);

    private SearchDBHelper mSearchDBHelper;

    FileSystemProviderHelper mFileSystemProviderHelper;

    /**
     * Registered with ActivityStackHelper in onCreate and removed in onDestroy.
     */
    private Handler handler = new SearchHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search);

        mSearchDBHelper = new SearchDBHelper(this);

        setupUI();
        ActivityStackHelper.addHandler(handler);
    }

    private void setupUI() {
    	// The helper is bound to the account token read at setup time; the loader's URI uses the
    	// same token.
    	mFileSystemProviderHelper = new FileSystemProviderHelper(AccountUtils.getInstance().getBduss());
        ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub_search_title);
        // The stub must be inflated before its views can be found; until then findViewById returns
        // null for them.
        viewStub.inflate();

        mSearchResultBar = (LinearLayout) findViewById(R.id.search_result_bar);
        mSearchResultBar.setVisibility(View.GONE);
        mSearchingTextView = (TextView) findViewById(R.id.searching_text);

        mList = (ListView) findViewById(R.id.list);
        mList.setOnItemClickListener(mListClickListener);

        mSearchBackLayout = (LinearLayout) findViewById(R.id.title_left_label_layout);
        mSearchBackLayout.setOnClickListener(this);
        // No empty view at first, so no "no result" text shows before any search.
        hideEmptyView(mList);
        // Passing null gives the initial history cursor for the dropdown.
        mHintAdapter = new SearchHistoryAdapter(this, this, querySearchHistory(null));

        searchButton = (ImageButton)findViewById(R.id.search_button);
        searchButton.setOnClickListener(this);
        mSearchText = (SearchEditText) findViewById(R.id.search_text);
        mSearchText.setGravity(Gravity.CENTER_VERTICAL);
        mSearchText.setBackgroundResource(R.drawable.main_list_header_edittext_bg);
        mSearchText.addTextChangedListener(mSearchTextWatcher);
        mSearchText.setOnClickListener(this);
        mSearchText.setOnEditorActionListener(this);

        mEmptyViewText = (TextView) findViewById(R.id.empty_text);
        mSearchText.setAdapter(mHintAdapter);
        mSearchText.setDropDownBackgroundResource(R.drawable.imagepager_share_popup_window_bg);
        mSearchText.setThreshold(0);
        mSearchText.setOnItemClickListener(new SearchItemClickListener(this));
        mSearchText.setOnFocusChangeListener(new SearchFocusChangeListener(this));
        // The result adapter must exist before initLoader, because onLoadFinished may run at once
        // if data is already loaded.
        mList.setAdapter(mResultAdapter = new SearchResultAdapter(this, getApplicationContext()));
        getSupportLoaderManager().initLoader(0, null, this);
    }

    final void showHistory() {
        // Opens the history dropdown through SearchDropDownRunnable 300 ms later, on the calling
        // thread's looper.
        new Handler().postDelayed(new SearchDropDownRunnable(this), 300);
    }

    protected void setEmptyView(ListView listView) {
    	// Once attached, the ListView shows this layout whenever its adapter has no rows.
    	listView.setEmptyView(findViewById(R.id.empty));
    }

    protected void hideEmptyView(ListView listView) {
    	listView.setEmptyView(null);
    }

    @Override
    public void onResume() {
    	super.onResume();
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onDestroy() {
        super.onDestroy();
        // Releases the history cursor and database here; LoaderManager disposes of the loader.
        mHintAdapter.closeCursor();
        mSearchDBHelper.close();
        ActivityStackHelper.removeHandler(handler);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.setGroupVisible(LIST_MODE_ONLY, mList.getAdapter() instanceof SearchHistoryAdapter);
        // Compared by identity, the clear-history item is enabled only while the history has
        // entries.
        if (mList.getAdapter() == mHintAdapter) {
            // hmm, we have to re-get the menu item because we don't store the item in onCreateOptionsMenu.
            try {
                MenuItem item = menu.findItem(MENI_INDEX_EMPTY_SEARCH_HISTORY);
                if (item != null)
                    item.setEnabled(mHintAdapter.getCount() != 0);
            } catch (Exception e) {
                Logger.error(TAG, "", e);
            }
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(LIST_MODE_ONLY, MENI_INDEX_EMPTY_SEARCH_HISTORY, 0, R.string.menu_text_empty_search_history).setIcon(
                R.drawable.yi_ic_menubar_delete);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case MENI_INDEX_EMPTY_SEARCH_HISTORY:
            // Clears the table, then requery refreshes the dropdown's cursor so stale entries
            // disappear.
            emptySearchHistory();
            // requery
            mHintAdapter.getCursor().requery();
            if (mList.getAdapter() == mHintAdapter){
            	hideEmptyView(mList);
            }
            return true;

        default:
            break;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_label_layout: {
            	onBackPressed();
            	break;
            }

            case R.id.search_button: {
                startQuery();
            	break;
            }

            // Tapping the field hides the result bar and the empty view before the user edits the
            // query.
            case R.id.search_text: {
                hideResultView();
                hideEmptyView(mList);
            	break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		Logger.debug(TAG, "onKeyDown");
    		onBackPressed();
    	}

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	// Only the first back press counts, not auto-repeats. While search results are listed, the
    	// superclass handles it. Otherwise the screen closes only when the field is empty.
    	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
    		Logger.debug(TAG, "onKeyUp");
            if (mList.getAdapter() != null && !(mList.getAdapter() instanceof SearchHistoryAdapter)) {
                return super.onKeyUp(keyCode, event);
            }

    		if(mSearchText.getText().length() == 0) {
    			onBackPressed();
    		}
    	}
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
    	finish();
    	super.onBackPressed();
    }

    final void startQuery() {
    	//搜索统计
    	NetdiskStatisticsLog.increaseCount("filesearch_all");

    	final String query = mSearchText.getText().toString().trim();

        // After trim, input made only of spaces counts as empty and sends nothing.
        if (query.equals("")) {
            return;
        }

        showLoadingView();
        hideSoftKeyboard();

        // The query is saved to history before the request, so it is kept even if the search
        // fails.
        updateSearchHistory(query);
        requestSearchResult(query);
    }

	private void requestSearchResult(final String query) {
		// 服务器请求需要等待
		FileSystemServiceHelper.searchFiles(getApplicationContext(), mSearchResultReceiver, query);
	}

    protected void showLoadingView() {
    	if (mSearchResultBar != null && mSearchingTextView != null) {
            mSearchingTextView.setText(R.string.searching_tips);
    		mSearchResultBar.setVisibility(View.VISIBLE);
    	}
    }

    protected void showResultView(int resultCount) {
    	if (mSearchResultBar != null && mSearchingTextView != null) {
    		// The count fills the search_result_tips format, for example 3 gives the "3 results"
    		// wording of that string.
    		String message = getResources().getString(R.string.search_result_tips, resultCount);
            mSearchingTextView.setText(message);
    		mSearchResultBar.setVisibility(View.VISIBLE);
    	}
    }

    protected void hideResultView() {
    	if (mSearchResultBar != null) {
            mSearchResultBar.setVisibility(View.GONE);
    	}
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		// Any view in the window supplies the token; the list is used here.
		imm.hideSoftInputFromWindow(mList.getWindowToken(), 0);
    }

    final Cursor querySearchHistory(String filterQuery) {// filter would be actually constraint
        return mSearchDBHelper.querySearchHistory(filterQuery);
    }

    private void updateSearchHistory(String query) {
        // Each query is stored once; a repeat only raises its count.
        boolean hit = mSearchDBHelper.hasSearchHistory(query);
        if (hit) {
            Logger.debug(TAG, "AppstoreDatabaseHelper updateSearchHistory !!");
            mSearchDBHelper.increaseSearchCount(query);
        } else {
            Logger.debug(TAG, "AppstoreDatabaseHelper insertSearchHistory !!");
            mSearchDBHelper.addSearchHistory(query);
        }
    }

    private void emptySearchHistory() {
        mSearchDBHelper.clearSearchHistory();
    }

    @Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only a real ENTER key event starts a search; editor actions that arrive with a null
		// event are ignored. Returning false lets default handling go on.
		if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			startQuery();
			hideSoftKeyboard();
		}
		return false;
	}

    @Override
    public Loader<ObjectCursor<FileWrapper>> onCreateLoader(int id, Bundle args) {
        // The token is read when the loader is created, so the loader watches that account's
        // cache.
        final String bduss = AccountUtils.getInstance().getBduss();
        return new ObjectCursorLoader<FileWrapper>(getApplicationContext(), FileCacheUri.buildFileCacheUri(bduss),
                FileQueryColumns.columns, null, null, null, FileWrapper.DEFAULT);
    }

    @Override
    public void onLoadFinished(Loader<ObjectCursor<FileWrapper>> loader, ObjectCursor<FileWrapper> cursor) {
        // changeCursor also closes the previous cursor.
        mResultAdapter.changeCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<ObjectCursor<FileWrapper>> loader) {
        // Detaches the cursor first, then clears the cache through a new helper built with the
        // current token.
        mResultAdapter.changeCursor(null);
     // 清除本地缓存数据
		try {
			new FileSystemProviderHelper(AccountUtils.getInstance().getBduss()).clearAll(getApplicationContext());
		} catch (RemoteException e) {
		} catch (OperationApplicationException e) {
		}
    }

    @Override
    protected int getLayoutId() {
        // onCreate sets the layout itself, so these overrides return 0 or null or do nothing.
        return 0;
    }

    @Override
    protected void initView(Context context) {

    }

    @Override
    protected void initParam(Context context) {

    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(Context context) {

    }
}
