/*
 * Hosts the video plugin page: a title bar with a back button, an info fragment and a download
 * fragment in two containers, and a scrollable introduction text. BaseActivity gets the layout
 * from getLayoutId. initParam and initListener both use the title bar created in initView, so
 * initView has to run before them.
 */
package com.baidu.netdisk.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.method.ScrollingMovementMethod;
import android.view.Window;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.xcloud.netdisk.R;

/**
 * 下载视频小插件页面
 */
public class VideoWidgetActivity extends BaseActivity implements CommonTitleBar.OnFilePickActivityTitleListener {

    private static final String TAG = "VideoWidgetActivity";

    private CommonTitleBar mTitleManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 去掉 Activity title, 使用自定义的
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_widget;
    }

    @Override
    protected void initView(Context context) {
        // Guarded so that a repeated call keeps the existing title bar instead of building a
        // second one.
        if (mTitleManager == null) {
            mTitleManager = new CommonTitleBar(this);
        }

        // Both fragments are built on every call, but they are added only when the info container
        // is empty. If it already holds a fragment, for example after the activity is recreated,
        // these new instances are discarded.
        VideoWidgetInfoFragmentView infoFragmentView = new VideoWidgetInfoFragmentView();
        VideoWidgetDownLoadFragmentView downLoadFragmentView = new VideoWidgetDownLoadFragmentView();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Only the info container is checked, which works because both fragments are always added
        // together in one transaction.
        if (fragmentManager.findFragmentById(R.id.video_widget_info_framelayout) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.video_widget_info_framelayout, infoFragmentView);
            transaction.add(R.id.video_widget_down_load_framelayout, downLoadFragmentView);
            transaction.commit();
        }

        TextView introduceTextView = (TextView) findViewById(R.id.video_widget_introduce_textview);
        // Lets a long introduction scroll inside its own TextView.
        introduceTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void initParam(Context context) {
        mTitleManager.setCenterTitleRes(R.string.video_widget_name);
        mTitleManager.showTitleWithoutRight();
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(Context context) {
        mTitleManager.setTitleListener(this);
    }

    @Override
    public void onBackClick() {
        // The title bar's back button simply finishes the page.
        finish();
    }

    @Override
    public void onSelectAllBtnClick() {

    }
}
