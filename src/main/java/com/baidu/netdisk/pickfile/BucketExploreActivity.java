/*
 * Screen listing photo album folders in a grid, working in one of two modes chosen by an intent
 * extra. In upload mode a tapped folder opens CategoryFileSelectActivity for its bucket, and a
 * successful pick is passed back to this screen's caller. In album mode folders are
 * multi-selected, and the bottom button saves their merged paths as the album backup directories.
 * The activity is the TaskCallback of the ImageFolderLoadTask it starts: onPreExecute clears the
 * grid and disables it, onProgressUpdate appends batches, and onPostExecute turns thumbnails on
 * and preselects folders under existing backup directories. Media broadcasts and scanner-state
 * monitoring are registered in onStart and removed in onStop.
 */
package com.baidu.netdisk.pickfile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupRestoreManager;
import com.baidu.netdisk.provider.localfile.LocalFileScannerStateMonitor;
import com.baidu.netdisk.provider.localfile.LocalFileScannerStateMonitor.LocalFileScannerStateChangeListener;
import com.baidu.netdisk.ui.widget.GridViewEx;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar.OnFilePickActivityTitleListener;
import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.imageloader.ImageLoaderManager;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 文件浏览-图片类别 选择相册界面
 * 
 */
public class BucketExploreActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        TaskCallback<Void, List<BucketFolder>>, OnFilePickActivityTitleListener{

    private static final String TAG = "GrideExploreActivity";
    private GridViewEx mGridView;
    private BucketAdapter mAdapter;
    private TextView mEmptyView;
    /**
     * Extra key that carries the chosen folder's bucket id to CategoryFileSelectActivity.
     */
    public static final String BUCKET_ID = "buket_id";
    
    /**标记是文件上传界面使用*/
    private static final int UPLOAD_TYPE =100;
    
    /**记录打开是哪种用途*/
    private int currentType = UPLOAD_TYPE;
    
    /**标记是相册备份目录选择使用*/
    private static final int ALBUM_TYPE =101;
    
    /**
     * 当前选项目标文件夹
     */
    private String mCurrentUploadPath;
    
    /**
     * 传入时的的选项参数
     */
    private static final String TYPE ="type";
    /** 图片文件夹GridView 整体布局 */
    private RelativeLayout mPicFolderGridViewBox;
    private RelativeLayout mBottomBtnBox;
    private Button mBottomBtn;
    private CommonTitleBar mTitleManager;
	private TextView loadingText;//loading时的text
	/** 图片文件夹列表 loader线程 */
	CallbackAsyncTask<Void, List<BucketFolder>> mLoadTask;
	private List<String> mAblumBackUpDirs;
    private BroadcastReceiver mReceiver;
    /**
     * Static, so the code given to startActivityForUpload is reused by launchChild and matched in
     * onActivityResult; every instance shares it.
     */
    private static int REQUEST_CODE;
   
    /**
     * 文件扫描状态变化监听器
     */
    private LocalFileScannerStateChangeListener mChangeListener = new BucketScanListener(this);
    
    /**
     * 文件扫描状态监控器
     */
    private LocalFileScannerStateMonitor mFileScannerStateMonitor;
    
    /**
     * Upload mode: passes the target folder and records requestCode for the later picker round
     * trip.
     */
    public static void startActivityForUpload(
            final Activity srcActivity, final String uploadPath,int requestCode) {
        Intent intent = new Intent(srcActivity, BucketExploreActivity.class);
        intent.putExtra(TYPE, UPLOAD_TYPE);
        intent.putExtra("com.baidu.netdisk.FROM_UPLOAD_PATH", uploadPath);
        srcActivity.startActivityForResult(intent,requestCode);
        REQUEST_CODE = requestCode;
    }

    public static void startActivityForAlbum(Context context) {
        Intent intent = new Intent(context, BucketExploreActivity.class);
        intent.putExtra(TYPE, ALBUM_TYPE);
        context.startActivity(intent);
    }
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	   // requestWindowFeature has to run before any content view is set, and the mode and upload
	   // path are read before super.onCreate as well.
	   requestWindowFeature(Window.FEATURE_NO_TITLE);
       Intent intent= getIntent();
       // A missing type extra falls back to upload mode.
       currentType = intent.getIntExtra(TYPE, UPLOAD_TYPE);
       if(UPLOAD_TYPE == currentType){
           mCurrentUploadPath = intent.getStringExtra("com.baidu.netdisk.FROM_UPLOAD_PATH");
       }
       super.onCreate(savedInstanceState);
       mReceiver = new BucketMediaReceiver(this);
	}
	
	/**
     * 相册界面广播接收器的具体处理
     * 
     * @param intent
     */
    final void onReceiveMediaBroadcast(Intent intent) {
        String action = intent.getAction();
        // Mounting needs no action, unmounting shows a toast, and ejecting cancels a running load
        // and empties the grid.
        if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
        } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
            ToastUtils.showToast(this, R.string.sd_inval);
        } else if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
            /*----------处理在文件浏览过程中，取下SD卡的情况------------*/
            if (mLoadTask != null) {//SD卡被拔出的时候，正在加载数据的任务要取消
                mLoadTask.cancel(true);
            }
            mAdapter.clear();//清空文件列表
        }
    }
    
    @Override
	protected int getLayoutId() {
		return R.layout.layout_gride_explore_activity;
	}

	@Override
	protected void initView(Context context) {
		//设置标题
		if(mTitleManager == null) {
			mTitleManager = new CommonTitleBar(this);
		}
		mTitleManager.showTitleWithoutRight();
		// Any type other than upload gets the album-path title.
		if(UPLOAD_TYPE != currentType){
		    mTitleManager.setCenterTitleRes(R.string.select_album_path_title);
		} else{
		    mTitleManager.setCenterTitleRes(R.string.choose_album);
		}
		mPicFolderGridViewBox = (RelativeLayout) findViewById(R.id.layout_pic_grid_view);
		mPicFolderGridViewBox.setVisibility(View.VISIBLE);// 显示图片文件夹列表
		
		mGridView = (GridViewEx) findViewById(R.id.layout_pic_grid);// 图片列表
		// Only album mode lets several folders be checked; upload mode treats a tap as opening the
		// folder.
		if(UPLOAD_TYPE==currentType){
		    mGridView.setChoiceMode(GridView.CHOICE_MODE_NONE);
		}else{
		    mGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
		}
		loadingText = (TextView) findViewById(R.id.loading_text_cover);
		mAdapter = new BucketAdapter(this,mGridView);
		mGridView.setAdapter(mAdapter);

		mEmptyView = (TextView) findViewById(R.id.layout_pic_empty);
		mGridView.setEmptyView(mEmptyView);
		
		String extState = Environment.getExternalStorageState();

		// Without mounted external storage the empty view shows the SD-card message; otherwise it
		// is hidden and the loading text is shown until data arrives.
		if (!extState.equals(Environment.MEDIA_MOUNTED)) {
			mEmptyView.setText(R.string.sd_inval);
			mEmptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_sdcard_listview_empty, 0, 0);
		} else {
			mEmptyView.setVisibility(View.GONE); //默认先隐藏Empty View，等数据加载完成再根据当前列表是否为空来决定是否显示
			loadingText.setVisibility(View.VISIBLE);
		}
		
		//选择相册时需要底部保存设置按钮，上传时隐藏
		mBottomBtnBox = (RelativeLayout)findViewById(R.id.bottomBtnBox);
		mBottomBtn = (Button)findViewById(R.id.bottomBtn);
		// The button starts disabled with the prompt text until something is checked.
		setBottomBtnText(0); 
		setBottomBtnEnable(false);
		mBottomBtn.setOnClickListener(this);
		if(UPLOAD_TYPE == currentType){
		    mBottomBtnBox.setVisibility(View.GONE);
		}else{
		    mBottomBtnBox.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry file: URIs, and a filter with no data scheme would not match
        // them.
        filter.addDataScheme("file");
        
        registerReceiver(mReceiver, filter);
        
        //注册文件扫描状态监听器
    	mFileScannerStateMonitor.register(this);
    	mAdapter.notifyDataSetChanged();
    }
	
	@Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mReceiver);
        //反注册文件扫描状态监听器
        mFileScannerStateMonitor.unregister(this);
    }

	@Override
	protected void initParam(Context context) {
		// Only album mode loads the current backup directories for initSelectedItem; in upload
		// mode the list stays null.
		if(UPLOAD_TYPE != currentType){
		    mAblumBackUpDirs=AlbumBackupRestoreManager.getInstance().getBackupDirs();
        }
		
		mLoadTask = new ImageFolderLoadTask(this);
		mLoadTask.execute();
		
		//新建文件扫描状态监听器
		mFileScannerStateMonitor = new LocalFileScannerStateMonitor(mChangeListener);
	}

	@Override
	protected Handler initHandler() {
		return null;
	}

	@Override
	protected void initListener(Context context) {
		mTitleManager.setTitleListener(this);
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view,
	        final int position, long id) {
		if(UPLOAD_TYPE == currentType){
		    // Upload mode opens the picker for the tapped folder. Album mode only refreshes the
		    // button, since the multiple-choice grid toggles the check itself.
		    BucketFolder bucketFolder = mAdapter.getItem(position);
		    launchChild(bucketFolder.getBucketId());
		}else{
		    onAlbumItemClick();
		}
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onSelectAllBtnClick() {
		
	}

	@Override
	public void onPreExecute() {
		Logger.info(TAG, "onPreExecute() ");
		loadingText.setVisibility(View.VISIBLE);
		// The list is emptied so that the batches from onProgressUpdate append to a fresh list;
		// thumbnails stay off and taps stay blocked until onPostExecute.
		mAdapter.clear();
		mAdapter.disableLoadThumbnail();
		mGridView.setEnabled(false);
	}

	@Override
	public void onCancelled() {
		Logger.info(TAG, "onCancelled()");	
	}

	@Override
	public void onPostExecute(Integer result) {
		Logger.info(TAG, "onPostExecute");	
		mGridView.setEnabled(true);
		loadingText.setVisibility(View.GONE);
		mAdapter.enableLoadThumbnail();
		
		/**设置默认已选择的项*/
		initSelectedItem();
		// After preselection the button reflects how many folders are already checked.
		int selectedNum = getSelectedNum();
		setBottomBtnEnable(selectedNum > 0);
		setBottomBtnText(selectedNum);
		mAdapter.notifyDataSetChanged();
	}

    @Override
    public void onProgressUpdate(List<BucketFolder> bucketFolderList) {
		Logger.debug(TAG, "onProgressUpdate");
		// Each batch is appended with a redraw, and the loading text hides as soon as the first
		// batch arrives.
		mAdapter.appendListData(bucketFolderList);
		loadingText.setVisibility(View.GONE);
    }

	@Override
	protected void onDestroy() {
	    	// Drops the list and detaches the adapter before clearing the image loader's memory
	    	// cache.
	    	mAdapter.clear();
    		mGridView.setAdapter(null);
    		//清除缓存图片
    		ImageLoaderManager.getInstance().clearMemoryCache();
        super.onDestroy();
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only an OK result for the stored request code that carries data is relayed. Its URIs and
	    // destination path are copied into a new intent for this screen's caller, and the screen
	    // closes; any other result leaves the grid open.
	    if(requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
	        ArrayList<Uri> uris = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
	        String path = data.getStringExtra("com.baidu.netdisk.TO_UPLOAD_PATH");
	        Intent intent = new Intent();
	        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
	        intent.putExtra("com.baidu.netdisk.TO_UPLOAD_PATH", path);
	        setResult(RESULT_OK, intent);
	        finish();
	    }
	}

	/**
	 * 进入文件子项目录
	 * 
	 * @param bucketId 相册的bucket id
	 */
	private void launchChild(String bucketId) {
	    Logger.debug(TAG, "launch");
        Intent intent = new Intent(this, CategoryFileSelectActivity.class);
        intent.putExtra("com.baidu.netdisk.FROM_UPLOAD_PATH", mCurrentUploadPath);
        // The picker is limited to images by the ordinal of EImage.
        intent.putExtra("com.baidu.netdisk.FITER_TYPE", FileBrowser.FilterType.EImage.ordinal());
        intent.putExtra(BUCKET_ID, bucketId);
        startActivityForResult(intent, REQUEST_CODE);
        Logger.debug(TAG, "bucketId = " + bucketId);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.bottomBtn:
			onBottomBtnClick();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置底部 选择相册按钮  字符
	 */
	private void setBottomBtnText(int num) {
		if(num > 0) {
			String text = getResources().getString(R.string.alread_selected_album, num);
			mBottomBtn.setText(text);
		} else {
			mBottomBtn.setText(R.string.please_select_one_album);
		}
	}
	
	/**
	 * 设置选择相册按钮是否可用
	 */
	private void setBottomBtnEnable(boolean enable) {
		mBottomBtn.setEnabled(enable);
	}
	
	/**
	 * 获取当前选中的项的个数
	 * @return
	 */
	private int getSelectedNum() {
		int num = 0;
		// Unchecked positions can remain as entries with false values, so only true values are
		// counted.
		SparseBooleanArray sparseBooleanArray = mGridView.getCheckedItemPositions();
		int len = sparseBooleanArray.size();
		for(int i = 0; i < len; i++) {
			if(sparseBooleanArray.valueAt(i)) {
				num ++;
			}
		}
		return num;
	}
	
	/**
	 * 单击某个相册项时调用
	 */
	private void onAlbumItemClick() {
		int selectedNum = getSelectedNum();
		setBottomBtnEnable(selectedNum > 0);
		setBottomBtnText(selectedNum);
	}
	
	/**
	 * 添加底部 选择相册按钮被点击时
	 */
	private void onBottomBtnClick() {
    	// The cast holds because getSelectedItemPaths builds an ArrayList.
    	AlbumBackupRestoreManager.getInstance().setBackupDirs(
                (ArrayList<String>) getSelectedItemPaths());
		ToastUtils.showAppToast(R.string.set_ablum_done);
		finish();
	}
	
	/**
	 * 返回选中项的路径
	 * 需要对路径进行处理,如果子目录的父目录也选中，父目录路径则替换子目录
     * 如果子目录已经存在，则不添加
	 * @return
	 */
	private List<String> getSelectedItemPaths() {
		//得到选中项
		ArrayList<String> itemPathList = new ArrayList<String>() ;
		SparseBooleanArray sparseBooleanArray = mGridView.getCheckedItemPositions();
		int len = sparseBooleanArray.size();
		for(int i = 0; i < len; i++) {
			if(sparseBooleanArray.valueAt(i)) {//判断有效
				// keyAt gives the adapter position of a checked cell, and each folder contributes
				// its first path.
				BucketFolder bucketFolder = mAdapter.getItem(sparseBooleanArray.keyAt(i));
				String path = bucketFolder.getFirstPath();
                removeDuplicatePaths(itemPathList, path);
			}
		}
		
		return itemPathList;
	}

    /**
     * 把不重复或子目录不存在的目录添加到列表中
     * @param itemPathList 已经选中的目录（已处理过不重复和子目录问题）
     * @param path 需要添加到列表中的目录
     */
    private void removeDuplicatePaths(List<String> itemPathList, String path) {
        boolean isAdd;
        
        // Merges path into a list kept free of duplicates and nested entries. For example, [/a/b,
        // /c] with path /a drops /a/b and gives [/c, /a]; then /a/d is not added, because /a is
        // its parent. An empty list takes the path directly, and an exact duplicate returns at
        // once.
        if(itemPathList.size() == 0) {
            isAdd = true;
        } else {
            if(itemPathList.contains(path)) {
                return;
            } else {
                isAdd = true;
                ListIterator<String> it = itemPathList.listIterator();
                // The scan removes every entry that is a child of path, and stops at an entry that
                // path already lies under.
                while(it.hasNext()){
                    String tempPath = it.next();
                    if(isParentPath(path, tempPath)) {
                        it.remove();
                    } else if(isParentPath(tempPath, path) || tempPath.equals(path)) {
                        isAdd = false;
                        break;
                    }
                }
            }
        }
        
        if(isAdd) {
            itemPathList.add(path);
        }
    }
    
    /**
     * 是否父目录
     * @param parent
     * @param child
     * @return
     */
    private boolean isParentPath(String parent, String child) {
        // The added slash stops a name that shares a prefix from counting as a child, so /DCIM/Cam
        // is not the parent of /DCIM/Camera. A path without a trailing slash is never its own
        // parent.
        if(!parent.endsWith("/")) {
            parent += "/";
        }
        return child.startsWith(parent);
    }
	
	/**
	 * 初始化默认选中项
	 */
	private void initSelectedItem() {
		if(!CollectionUtils.isEmpty(mAblumBackUpDirs)){
			List<BucketFolder> itemList = mAdapter.getList();
			int BucketFolderSize = itemList.size();
			
			for (int i = 0; i < BucketFolderSize; i++) {
				BucketFolder bucketFolder = itemList.get(i);
				
				// Both sides are lowercased, so the match ignores case. A folder is checked when
				// its first path equals a backup directory or lies under one; if several
				// directories match, the same position is checked more than once.
				String bucketPath = bucketFolder.getFirstPath().toLowerCase();
				for (String selectedPath : mAblumBackUpDirs) {
					Logger.debug(TAG,"selected path=" + selectedPath);
					selectedPath = selectedPath.toLowerCase();
					
					if(isParentPath(selectedPath, bucketPath) || bucketPath.equals(selectedPath)){
						mGridView.setCurrentItemChecked(i);
					}
				}				
			}
		}
	}
}
