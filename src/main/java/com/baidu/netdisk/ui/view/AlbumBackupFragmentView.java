/*
 * Shows the state of automatic album backup in a fragment. It inflates a layout and binds a
 * progress bar, two prompt texts, a send icon, a retry icon and a check button. It registers with
 * the AlbumBackupRestoreManager singleton as a listener from onCreateView until onDestroy. On each
 * resume, initFramentView reads the manager's status and result code and picks one handl* method;
 * each of these rewrites the visibility and text of the same shared views, so the latest call
 * decides what is shown. Backup callbacks (onProcess, onEnd, onBackupStart, onFailed) drive those
 * same methods, and clicks restart backup, open the backup folder or record the first opening.
 */
package com.baidu.netdisk.ui.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupRestoreManager;
import com.baidu.netdisk.backup.albumbackup.BackupResult;
import com.baidu.netdisk.backup.albumbackup.IBackupListener;
import com.baidu.netdisk.pickfile.FileBrowser.FilterType;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.task.TransferTask;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.util.AlbumBackupSettings;
import com.baidu.netdisk.util.BackupPreferences;
import com.baidu.netdisk.util.GlobalConfig;
import com.baidu.netdisk.util.HandlerBroadcaster;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.FileTypeHelper;
import com.baidu.netdisk.util.config.ConfigFacade;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.imageloader.ImageLoaderManager;
import com.baidu.netdisk.util.imageloader.ThumbnailSizeType;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.netdisk.util.network.NetWorkVerifier;
import com.baidu.netdisk.util.openfile.OpenFileHelper;
import com.baidu.xcloud.netdisk.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * @function 相册备份
 */
public class AlbumBackupFragmentView extends BaseFragment implements View.OnClickListener ,IBackupListener ,
		IAlbumBackupView, ImageLoadingListener{

	private static final String TAG = "AlbumBackupFragmentView";
	/**
	 * Passed to handlRunning in refresh as the progress value for a task in state 110 while the
	 * manager status is not 5.
	 */
	private final int PROGRESS_MAX = 100;

	private ProgressBar mBackupProgress;
	private RelativeLayout mprogressLayout;
	private TextView mPrompExplain;
	private TextView mPrompException;
	private ImageView mAlbumBackupSendIcon;
	private ImageView mAlbumBackupRetry;
	private Button mAlbumBackCheck;

	private AlbumBackupHandler mProgressHandler;

	/**
	 * Looks views up from mLayoutView, so it must run after the layout is inflated in
	 * onCreateView; every handl* method relies on these fields being set.
	 */
	private void initView(){
        mPrompExplain = (TextView) findViewById(R.id.album_backup_promp_explain);
        mPrompException = (TextView) findViewById(R.id.album_backup_promp_exception);
        mAlbumBackupRetry = (ImageView) findViewById(R.id.album_backup_send_retry);
        mprogressLayout = (RelativeLayout) findViewById(R.id.album_backup_progress_layout);
        mBackupProgress = (ProgressBar) findViewById(R.id.album_backup_progressbar);
        mAlbumBackupSendIcon = (ImageView) findViewById(R.id.album_backup_send_icon);
        mAlbumBackCheck = (Button) findViewById(R.id.album_backup_check);

        updateAlbumBackCheckVisible();

        mAlbumBackCheck.setOnClickListener(this);
        mAlbumBackupRetry.setOnClickListener(this);
	}

	/**
	 * Only the presence of the config key decides the label, not its value: absent gives the
	 * "open" title, present gives the check title.
	 */
	private void updateAlbumBackCheckVisible(){
        Logger.d(TAG, ":KEY_LAST_TIME_ALBUM_BACKUP_OPEN_TIME:"+ConfigFacade.hasKey("KEY_LAST_TIME_ALBUM_BACKUP_OPEN_TIME"));
        //没有备份过，显示开启
        if(!ConfigFacade.hasKey("KEY_LAST_TIME_ALBUM_BACKUP_OPEN_TIME")){
            mAlbumBackCheck.setText(R.string.album_backup_item_check_title_open);
        }else{
            mAlbumBackCheck.setText(R.string.album_backup_item_check_title);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    	// With a null root and attachToRoot false, the inflated view is returned unattached and
    	// the fragment framework adds it to the container.
    	mLayoutView = inflater.inflate(R.layout.fragment_album_backup_show, null, false);    	
    	initView();
		mProgressHandler=new AlbumBackupHandler(this);
        // Paired with removeListener in onDestroy; until then the manager can call back into this
        // fragment.
        AlbumBackupRestoreManager.getInstance().addListener(this);
        return mLayoutView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onResume() {  
    	// Rebuilds the prompts from the manager's current status on every resume, before the
    	// superclass resume runs.
    	initFramentView();
        super.onResume();
         

    }

    @Override
    public void onDestroy(){
        AlbumBackupRestoreManager.getInstance().removeListener(this);
    	super.onDestroy();
    }

    public void reStartAlbumBackup() {        
        // Counts an "album_continue" statistics event before asking the manager to resume; reached
        // from the retry icon click.
        NetdiskStatisticsLog.increaseCount("album_continue");
        AlbumBackupRestoreManager.getInstance().resumeBackup();
    }
    
    
    /**
     * Returns true only when it has switched to the wait-for-wifi prompt. Both a connection and
     * Wi-Fi are required; for example, a mobile-data-only connection fails the Wi-Fi check, shows
     * the prompt and returns true, while the Wi-Fi case returns false without touching any view.
     */
    public boolean dealNetwork(){
    	if (NetWorkStatus.isConnected() && NetWorkStatus.isWifiConnected(getContext())) {
    		return false;
		}
		handlNoNetwork();
		return true;
    }
    
    /**
     * Ignores null tasks, tasks whose taskType is neither 2 nor 3, and every task while the
     * manager status equals 5, then branches on the task's state value (104, 106 or 110).
     */
    public void refresh(TransferTask task) {
    	if(task == null) return;
		if (task.taskType != 2 && task.taskType != 3){
			return;
		}
		// The double negation means this returns early exactly when the status is 5.
		if(!(AlbumBackupRestoreManager.getInstance().getCurrentStatus() != 5)){
			return;
		}
		int errorCode = task.getCurrentState().getState();
		if (errorCode == 104) {
		    // The order matters: dealExtraError runs last and can replace the running layout. For
		    // example, with extraInfo "2" handlRunning first shows the bar, then the lack-of-space
		    // prompt hides the progress layout and shows the retry icon.
		    handlePendding(task);
			handlRunning(task.getProgress());
			dealExtraError(task);
		} else if (errorCode == 106) {
			Logger.v(TAG, "task failed");
			handleAlbumBackupFailed(task);
        } else if (errorCode == 110){
            if ((AlbumBackupRestoreManager.getInstance().getCurrentStatus() != 5)) {
                handlRunning(PROGRESS_MAX);
            } else {
                Logger.i(TAG, "backup task is complete");
                handlFinish(true);
            }
        }
	}

	private void handlePendding(TransferTask task) {
		if(task !=null ){
		    dealWithIcon(task);
		}
	}

	private void handleAlbumBackupFailed(TransferTask task) {
	    // A stored end time of 0 is treated as having no recorded end.
	    long endTime=SafeConfigFacade.getLongOrDefault("album_process_end_time", 0L);            
	    if (endTime != 0 && !(AlbumBackupRestoreManager.getInstance().getCurrentStatus() != 5)) {        	
	        // With a long argument, each %t conversion reads it as epoch milliseconds and consumes
	        // one argument, so the same value is passed five times to produce year-month-day
	        // hour:minute in the default time zone.
	        handlAlbumBackupExplain(String.format("%tY-%tm-%td %tH:%tM", endTime, endTime, endTime, endTime, endTime));
	    } else if ((AlbumBackupRestoreManager.getInstance().getCurrentStatus() != 5)) {
	        dealExtraError(task);
	    }
	}

	/**
	 * extraInfo is compared as a string: "1" shows the source-file-not-found text, "2" shows the
	 * lack-of-space prompt, and any other value, null included, leaves the views unchanged.
	 */
	private void dealExtraError(TransferTask task) {
		Logger.v(TAG, "dealExtraError extrainfo =" + task.extraInfo);
		if (task != null) {
			if ("1".equals(task.extraInfo)) {
				handlAlbumBackupExplain(getString(R.string.source_file_not_found));
			} else if ("2".equals(task.extraInfo)) {
				handlAlbumBackupLackOfReamoteSpace();
			}
		}

	}

    /**
     * The local file path decides the icon: videos get a fixed drawable, and any other file loads
     * a list-size thumbnail with a transparent stub. This fragment is passed as the loader's
     * listener.
     */
    private void dealWithIcon(TransferTask task) {
        if (FileTypeHelper.isFileOfType(task.getLocalFilePath(), FilterType.EVideo)) {
            Logger.d(TAG, "ISVIDEO TYPE");
            mAlbumBackupSendIcon.setImageResource(R.drawable.video_backup_icon);
        } else {
                ImageLoaderManager
                        .getInstance()
                        .displayStubThumbnail(task.getLocalFilePath(), ThumbnailSizeType.LIST_THUMBNAIL_SIZE
                                , mAlbumBackupSendIcon, R.color.transparent, this);
        }
    }
		
	public boolean dealYunPhotoIsUploading(){
		// Always returns false.
		return false;
	}
		
    /**
     * There are three outcomes. With an end time recorded and status 5, the time is shown. With a
     * status other than 5, or any recorded end time, the views are left as they are. Only end time
     * 0 with status 5 reaches the no-album text.
     */
    public void setNoAlbums() {
        Logger.v(TAG, "setNoAlbums");
        long endTime=SafeConfigFacade.getLongOrDefault("album_process_end_time", 0L);
            
        if (endTime != 0 && !(AlbumBackupRestoreManager.getInstance().getCurrentStatus() != 5)) {        	
        	handlAlbumBackupExplain(String.format("%tY-%tm-%td %tH:%tM", endTime, endTime, endTime, endTime, endTime));
        } else if ((AlbumBackupRestoreManager.getInstance().getCurrentStatus() != 5) || endTime != 0) {
            
        } else {
           handlAlbumBackupExplain(getString(R.string.no_album));//没有备份过的状态
        }
    }
	
	/**
	 * Hides the explain text, the retry icon and the progress area, and shows the wait-for-wifi
	 * text in the exception view; the send icon's visibility is not touched.
	 */
	private void handlNoNetwork(){
		mPrompExplain.setVisibility(View.GONE);
    	mPrompException.setVisibility(View.VISIBLE);
    	mPrompException.setText(R.string.wait_for_wifi);
    	mAlbumBackupRetry.setVisibility(View.GONE);	    	
    	mprogressLayout.setVisibility(View.GONE);
    	mBackupProgress.setVisibility(View.GONE);
	}
	
	/**
	 * Same layout as handlNoNetwork, but with the low-power text and the retry icon visible.
	 */
	private void handlLowPower(){
		mPrompExplain.setVisibility(View.GONE);
    	mPrompException.setVisibility(View.VISIBLE);
    	mPrompException.setText(R.string.album_backup_prompt_low_power);	    	
    	mAlbumBackupRetry.setVisibility(View.VISIBLE);
    	mprogressLayout.setVisibility(View.GONE);
    	mBackupProgress.setVisibility(View.GONE);
	}

	/**
	 * With a recorded end time and status 5, the formatted time is shown. Otherwise only flag
	 * false shows the flow-tips text; with flag true, nothing changes.
	 */
	private void handlFinish(boolean flag){
		Logger.v(TAG, "handleFinish");
		long endTime=SafeConfigFacade.getLongOrDefault("album_process_end_time", 0L);		    
		if (endTime != 0 && !(AlbumBackupRestoreManager.getInstance().getCurrentStatus() != 5)) {	        
            String timeText = String.format("%tY-%tm-%td %tH:%tM", endTime, endTime, endTime, endTime, endTime);
            Logger.v(TAG, "initFramentView::handlAlbumBackupExplain(timeText)");
            handlAlbumBackupExplain(String.valueOf( timeText));
		}else if (!flag){    	    		
    		Logger.v(TAG, "initFramentView::handlAlbumBackupExplain(album_backup_dialog_flow_tips)");
    		handlAlbumBackupExplain(getString(R.string.album_backup_dialog_flow_tips));
		}
	}

	    /**
	     * 相册备份状态初始化
	     */
	public void initFramentView(){
		// When auto backup is disabled, the default prompt is shown whatever the manager's status
		// is.
		if(BackupPreferences.isAutoBackupEnabled()){
			Logger.d(TAG,"initFramentView::initAlbumBackup():getBackupStatus():"+ AlbumBackupRestoreManager.getInstance().getCurrentStatus() +":getLastExtraInfo():"+
            AlbumBackupRestoreManager.getInstance().getBackupResultCode());
			initAlbumBackup(AlbumBackupRestoreManager.getInstance().getCurrentStatus(),AlbumBackupRestoreManager.getInstance().getBackupResultCode());

            // Re-reads the config key so the check button's label matches it after the status is
            // applied.
            updateAlbumBackCheckVisible();
		}else{
			Logger.v(TAG, "initFramentView::handlAlbumBackupDefault()");
			handlAlbumBackupDefault();
		}
    }
	
	/**
	 * leftnum comes from result.getProgress() in onProcess. The count text is only replaced when
	 * leftnum is positive, so 0 keeps the previous text, and the bar always restarts at 0.
	 */
	private void handlStarting(int leftnum){
		mPrompExplain.setVisibility(View.VISIBLE);
		if(leftnum > 0){
		    mPrompExplain.setText(String.format(getString(R.string.album_backup_prompt_unsend_account), leftnum));
		}    	
    	mPrompException.setVisibility(View.GONE);	    			
		mAlbumBackupRetry.setVisibility(View.GONE);
		mprogressLayout.setVisibility(View.VISIBLE);
		mBackupProgress.setVisibility(View.VISIBLE);
		mBackupProgress.setProgress(0);
    	mAlbumBackupSendIcon.setVisibility(View.VISIBLE);
	}
	
	private void handlRunning(int percent){
		mPrompExplain.setVisibility(View.VISIBLE);
    	mPrompException.setVisibility(View.GONE);
    	mAlbumBackupRetry.setVisibility(View.GONE);
    	mprogressLayout.setVisibility(View.VISIBLE);
	    mBackupProgress.setVisibility(View.VISIBLE);
	    // percent goes straight to the ProgressBar with no clamping here.
	    mBackupProgress.setProgress(percent);
	    mAlbumBackupSendIcon.setVisibility(View.VISIBLE);
    }
	
	/**
	 * Hides the progress layout but leaves mBackupProgress's own visibility as it was.
	 */
	private void handlAlbumBackupDefault(){
		 mPrompExplain.setVisibility(View.VISIBLE);        		
	     mPrompExplain.setText(R.string.album_backup_prompt_automatic);//还没有备份过的状态
	     mPrompException.setVisibility(View.GONE);
	     mAlbumBackupRetry.setVisibility(View.GONE);
	     mprogressLayout.setVisibility(View.GONE);
	     mAlbumBackupSendIcon.setVisibility(View.VISIBLE);
	}
	
	private void handlAlbumBackupLackOfReamoteSpace(){
		mPrompExplain.setVisibility(View.VISIBLE);        		
    	mPrompExplain.setText(R.string.album_backup_prompt_drive_full);//空间不足
    	mPrompException.setVisibility(View.GONE);
    	mAlbumBackupRetry.setVisibility(View.VISIBLE);
    	mprogressLayout.setVisibility(View.GONE);
    	mAlbumBackupSendIcon.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The shared single-message state: callers pass either a formatted end time or a resource
	 * string, and the progress and retry controls are hidden.
	 */
	private void handlAlbumBackupExplain(String explain) {
		Logger.d(TAG, "handlAlbumBackupExplain=" + explain);
	    mPrompExplain.setText(explain);
	    mPrompExplain.setVisibility(View.VISIBLE);
	    mPrompException.setVisibility(View.GONE);
	    mAlbumBackupRetry.setVisibility(View.GONE);
	    mprogressLayout.setVisibility(View.GONE);
	    mBackupProgress.setVisibility(View.GONE);	        
	    mAlbumBackupSendIcon.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shown while the manager looks for albums, both from onBackupStart and for status 7.
	 */
	private void handlAlbumBackupQuery(){
		mPrompExplain.setVisibility(View.VISIBLE);
        mPrompExplain.setText(R.string.album_is_query); //正在查找相册的状态
        mPrompException.setVisibility(View.GONE);
        mAlbumBackupRetry.setVisibility(View.GONE);
        mprogressLayout.setVisibility(View.GONE);
        mBackupProgress.setVisibility(View.GONE);	        
    	mAlbumBackupSendIcon.setVisibility(View.VISIBLE);
	}

	@Override
    public void onClick(View v) {
    	// Dispatches on the clicked view's id; ids that match no case do nothing.
    	switch (v.getId()) {
    	case R.id.album_auto_sync_layout:
		case R.id.album_sync_checkbox:     				
			Logger.v(TAG, "点击相册备份开关");
			initFramentView();      			
			break;
        case R.id.album_backup_send_retry:
	        reStartAlbumBackup();
	        Logger.v(TAG, "重试备份");
	        break;
        case R.id.album_backup_check:
            Logger.v(TAG, "查看已备份视频或照片:::");
            // If the key exists, the backup folder is opened. Otherwise the first-opening path
            // runs: it records the open time, sets a flag and resets ConfigFacade for anonymous
            // accounts, broadcasts message 5010 and refreshes the button label.
            if (ConfigFacade.hasKey("KEY_LAST_TIME_ALBUM_BACKUP_OPEN_TIME")) {
                checkBackup();
            } else {
                AlbumBackupSettings.recordAlbumBackupOpenTime();
                Logger.v(TAG, "首次相册备份开关开启");
                if (AccountUtils.getInstance().isAnonymous()) {
                    ConfigFacade.setBoolean("KEY_ANONYMOUS_ALBUM_BACKUP_OPEN", true);    
                    ConfigFacade.reset();
                }
                HandlerBroadcaster.broadcastMessage(5010);
                updateAlbumBackCheckVisible();
                AlbumBackupSettings.recordAlbumBackupOpenTime();
            }
            break;
        default:
        	break;
    	}
    }
    
    private void checkBackup() {
        // The provider helper is built for the current account's uid. The folder path is "/"
        // followed by GlobalConfig.fromDeviceLabel; a toast is shown when that directory does not
        // exist, and otherwise the path is opened as a directory.
        FileSystemProviderHelper mProviderHelper = new FileSystemProviderHelper(AccountUtils.getInstance().getUid());
        if (!mProviderHelper.isDirectoryExist(getContext(), "/" + GlobalConfig.fromDeviceLabel)) {
            ToastUtils.showToast(getContext(), R.string.album_backup_nothing);
        } else {
            OpenFileHelper.getInstance().openZipDir(getActivity(), "/" + GlobalConfig.fromDeviceLabel, false);
        }
    }

    /**
     * The four loader callbacks are empty; the fragment only needs to be passed as the listener in
     * dealWithIcon.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    // Shows the prompt that belongs to the error code the backup ended with
    private void handleAlbumBackupEnd(int errorCode, boolean flag) {
        // Codes 1001, 1004 and 1008 share the wait-for-wifi prompt, and any code not listed falls
        // through to handlFinish with the caller's flag.
        switch (errorCode) {
            case 1001:
            case 1004:
            case 1008:
                handlNoNetwork();
                break;
            case 1002:
                handlAlbumBackupExplain(getString(R.string.album_backup_no_sd_card));
                break;
            case 1003:
                handlAlbumBackupExplain(getString(R.string.album_backup_baidu_album_running));
                break;
            case 1007:
                // Code 1007 leaves the current views unchanged.
                break;
            case 1009:
                handlAlbumBackupLackOfReamoteSpace();
                break;
            case 1010:
                handlLowPower();
                break;
            case 1011:
                handlAlbumBackupExplain(getString(R.string.no_album));
                break;
            default:
                handlFinish(flag);
                break;
        }
    }

    private void initAlbumBackup(int status, int extraInfo) {
        // Statuses 2 and 6 both show the bar at 0. Status 4 passes null, so handlePendding changes
        // nothing. Statuses 5 and 8 differ only in the flag: for example, status 8 with result
        // code 0 and no end time reaches handlFinish(false), which shows the flow-tips text, while
        // status 5 with flag true would leave the views alone. Any unlisted status shows the flow
        // tips.
        switch (status) {
           case 2:
               handlRunning(0);
               break;
           case 4:
               handlePendding(null);
               break;
           case 5:
               handleAlbumBackupEnd(extraInfo, true);
               break;
           case 6:
               handlRunning(0);
               break;
           case 7:
               handlAlbumBackupQuery();
               break;
           case 8:
               handleAlbumBackupEnd(extraInfo, false);
               break;
           case 1011:
               handlAlbumBackupExplain(getString(R.string.no_album));
               break;
           default:
               handlAlbumBackupExplain(getString(R.string.album_backup_dialog_flow_tips));
               break;   
       }
    }

    @Override
    public void onProcess(BackupResult result) {
        Logger.d(TAG, "onProcess statuscode=" + result.getType());
        if (6 == result.getType()) {
            handlStarting(result.getProgress());
        } else if (2 == result.getType()) {
            refresh(result.getTask());
        }
    }

    @Override
    public void onEnd(BackupResult result) {
        // End results are ignored while auto backup is disabled. onFailed below has no such check
        // and always passes flag false.
        if(BackupPreferences.isAutoBackupEnabled()){
            Logger.d(TAG, "onEnd errorcode=" + result.getErrorCode());
            handleAlbumBackupEnd(result.getErrorCode(), true);
        }
    }

    @Override
    public void onBackupStart() {
        Logger.d(TAG, "onBackupStart ");
        // Shows the album-query prompt as soon as a backup starts.
        handlAlbumBackupQuery();
    }

    @Override
    public void onFailed(BackupResult result) {
        Logger.d(TAG, "on failed errorcode=" + result.getErrorCode());
        handleAlbumBackupEnd(result.getErrorCode(), false);
    }
}
