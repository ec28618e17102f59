/*
 * Activity that lists the newest rows of the SMS operation list and, when none exist, shows what
 * the cloud holds per device instead. onCreate starts a cursor loader; onLoadFinished hands the
 * cursor to the adapter and records whether any rows came back. With rows, only the record list is
 * shown. Without them, a missing network shows a toast and the no-data view; otherwise a
 * DeviceListTask queries the cloud and calls back refreshDevicesList or refreshDeviceList.
 */
package com.baidu.netdisk.smsmms.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.provider.FileSystemContract$SmsRecord;
import com.baidu.netdisk.provider.FileSystemContract$SmsOperationList;
import com.baidu.netdisk.smsmms.logic.SmsBackupLogic;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.pim.PimDeviceListBean;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

public class SmsmmsRecord extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "SmsmmsRecord";

    private Context mContext ;

    /**
     * SDK logic that DeviceListTask reads the cloud count and device list through, so it must be
     * set in onCreate before that task runs.
     */
    SmsBackupLogic mPimSDKLogic;
    /**
     * Maximum number of operation rows the loader asks for.
     */
    private static final int RECORD_LIMIT = 50;

    private ListView mRecordListView ;
    private ListView mDeviceSmsListView ;
    private SmsRecordCursorAdapter mSmsRecordCursorAdapter;
    private TextView mCloudCountTextView ;

    private LinearLayout mRecordListLayout ;
    private LinearLayout mDeviceListLayout ;
    TextView mLoadingTextView;
    private TextView mNoDataTextView ;

    /**
     * Set on every load; DeviceListTask checks it and leaves the device views alone while records
     * exist.
     */
    private boolean mHasRecord = false ;
    private CommonTitleBar mTitleManager;

    public boolean ismHasRecord() {
        return mHasRecord;
    }

    public void setmHasRecord(boolean mHasRecord) {
        this.mHasRecord = mHasRecord;
    }
    @Override
    protected void initView(Context context) {
    }

    @Override
    protected void initParam(Context context) {
        // The loading text starts visible and is hidden later by refreshRecordList or by
        // DeviceListTask once the cloud query returns.
        mLoadingTextView = (TextView) findViewById(R.id.loading_text) ;
        mLoadingTextView.setVisibility(View.VISIBLE);
        mNoDataTextView = (TextView) findViewById(R.id.cloud_no_data_text) ;
        mCloudCountTextView = (TextView) findViewById(R.id.cloud_count_text) ;

        mRecordListLayout = (LinearLayout)findViewById(R.id.operation_record_list_layout) ;
        mDeviceListLayout = (LinearLayout)findViewById(R.id.devices_list_layout) ;

        if(mTitleManager==null){
            mTitleManager = new CommonTitleBar(this);
        }
        mTitleManager.setCenterTitleText(getResources().getString(R.string.smsmms_record_title));
        mTitleManager.setTitleListener(new RecordTitleBarListener(this));
        mTitleManager.showTitleWithoutRight();
    }

    /**
     * An AsyncTask instance can execute only once, so refreshRecordList replaces this one after it
     * has finished.
     */
    AsyncTask<PimDeviceListBean, PimDeviceListBean, PimDeviceListBean> getDeviceList =new DeviceListTask(this);

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(Context context) {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate because a window feature must be set before content is
        // added; the views looked up below are only found after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mContext = this ;
        mPimSDKLogic = SmsBackupLogic.getInstance(this);

        mRecordListView = (ListView) findViewById(R.id.record_listview);
        mDeviceSmsListView = (ListView)findViewById(R.id.device_listview) ;
        mSmsRecordCursorAdapter = new SmsRecordCursorAdapter(this);

        // Loader id 0 with no arguments; results arrive in onLoadFinished, which passes them to
        // the adapter set on the list just below.
        getSupportLoaderManager().initLoader(0, null, this);
        mRecordListView.setAdapter(mSmsRecordCursorAdapter);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.sms_record_layout;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The cap rides in the sort order: with RECORD_LIMIT 50 the provider receives "_id DESC
        // LIMIT 50 OFFSET 0", the 50 rows with the highest ids.
        String sortOrder = "_id DESC LIMIT " + RECORD_LIMIT + " OFFSET 0";
        return new CursorLoader(getApplicationContext(), FileSystemContract$SmsOperationList.smsOperationListUri, FileSystemContract$SmsRecord.smsRecordProjection,
                null, null, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        boolean hsaRecord =false;
        // A null or empty cursor counts as no records, but the cursor is still handed to the
        // adapter either way.
        if(cursor!=null&&cursor.getCount()>0){
            hsaRecord =true;
        }
        mSmsRecordCursorAdapter.changeCursor(cursor);
        setmHasRecord(hsaRecord);
        refreshRecordList(hsaRecord);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    private void refreshRecordList(boolean hsaRecord){
        if(hsaRecord){
            mRecordListLayout.setVisibility(View.VISIBLE);
            mDeviceListLayout.setVisibility(View.GONE);
            mLoadingTextView.setVisibility(View.GONE);
        }else{
            mRecordListLayout.setVisibility(View.GONE);
            // Offline, the cloud cannot be queried, so the toast and the no-data view are shown
            // straight away.
            if(!NetWorkStatus.isConnected()){
                Toast.makeText(getApplicationContext(),R.string.network_exception_message,Toast.LENGTH_SHORT).show();
                mLoadingTextView.setVisibility(View.GONE);
                refreshDevicesList(false);
            }else {
                // A finished task is replaced by a new one; a task still RUNNING is neither
                // replaced nor executed, so repeated loads do not start a second cloud query.
                if(getDeviceList.getStatus()==AsyncTask.Status.FINISHED){
                    getDeviceList = new DeviceListTask(this);
                }
                if(getDeviceList.getStatus()==AsyncTask.Status.PENDING){
                    getDeviceList.execute();
                }
            }
        }
    }
    /**
     * Only the false case changes anything: it shows the device area with its no-data text and
     * hides the list and count, while true leaves the views as they are.
     */
    final void refreshDevicesList(boolean existCloudMessage) {
        if(!existCloudMessage){
            mDeviceListLayout.setVisibility(View.VISIBLE);
            mDeviceSmsListView.setVisibility(View.GONE);
            mCloudCountTextView.setVisibility(View.GONE);
            mNoDataTextView.setVisibility(View.VISIBLE);

        }
    }
    /**
     * Not the same as refreshDevicesList: it builds a new adapter from the matching alias and
     * count lists on each call, shows the list and the cloud total and hides the no-data text.
     */
    final void refreshDeviceList(int persistSmsNum,ArrayList<String> deviceSmsList,
                                     ArrayList<Integer> deviceSmsCounts) {
        SmsDevicesAdapter deviceListAdapter = new SmsDevicesAdapter(
                mContext,deviceSmsList,deviceSmsCounts) ;
        mDeviceListLayout.setVisibility(View.VISIBLE);
        mDeviceSmsListView.setAdapter(deviceListAdapter);
        mDeviceSmsListView.setVisibility(View.VISIBLE);
        mNoDataTextView.setVisibility(View.GONE);
        mCloudCountTextView.setVisibility(View.VISIBLE);
        // The total is formatted into the count string; for example a count of 120 fills the
        // string's placeholder with 120.
        mCloudCountTextView.setText(getResources().getString(R.string.smsmms_record_cloud_count,persistSmsNum));
    }
}
