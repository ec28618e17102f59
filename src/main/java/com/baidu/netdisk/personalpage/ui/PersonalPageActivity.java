/*
 * Hosts the personal home page. onCreate sets the layout, builds a transparent title bar, and adds
 * a PersonalPageListFragment whose title state changes go to PersonalPageTitleListener. The
 * BaseActivity hooks are empty and getLayoutId returns 0, and the shown setup happens directly in
 * onCreate instead. An activity result with result code -1 and request code 0 logs a statistics
 * event and calls PersonalPageServiceLauncher.getMyUk, with the reply delivered to a
 * PersonalPageActivity$MyUkResultReceiver.
 */
package com.baidu.netdisk.personalpage.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.personalpage.service.PersonalPageServiceLauncher;
import com.baidu.netdisk.personalpage.ui.feedcard.PersonalPageListFragment;
import com.baidu.netdisk.personalpage.ui.widget.PersonalHomeTitleBar;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.widget.titlebar.TitleBarClickHandler;
import com.baidu.xcloud.netdisk.R;

public class PersonalPageActivity extends BaseActivity
{
    private static final String TAG = "PersonalPageActivity";
    public static final String PARAM_UK = "param_uk";
    PersonalHomeTitleBar mTitleBar;
    PersonalPageListFragment mPersonalHomepageListFragment;

    @Override
    protected int getLayoutId()
    {
        return 0;
    }

    @Override
    protected void initParam(Context context) {}

    @Override
    protected void initView(Context context) {}

    @Override
    protected Handler initHandler()
    {
        return null;
    }

    @Override
    protected void initListener(Context context) {}

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before any content view is set, hence before
        // setContentView.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal_page);

        initTitle();
        initFragment();

    }

    private void initTitle()
    {
        mTitleBar = new PersonalHomeTitleBar(this);
        mTitleBar.setTitleBarColor(getResources().getColor(R.color.transparent));
        mTitleBar.setCenterLabel("");
        mTitleBar.setCenterTitleVisible(true);
        mTitleBar.setTopTitleBarClickListener(new TitleBarClickHandler(this));
    }

    private void initFragment()
    {
        mPersonalHomepageListFragment = PersonalPageListFragment.newInstanceMessage();
        // The listener is set before the fragment is added, so it is in place for the fragment's
        // first callbacks.
        mPersonalHomepageListFragment.setTitleStateChangeListener(new PersonalPageTitleListener(this));

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.personal_homepage_list, mPersonalHomepageListFragment);
        // commit is asynchronous; the fragment attaches when the transaction executes.
        ft.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode)
        {
            case -1:
                switch (requestCode)
                {
                    case 0:
                        NetdiskStatisticsLog.logEvent("Mtj_5_2_0_4");
                        // The receiver gets this activity plus a new Handler on the main thread's
                        // looper, which delivers the reply.
                        PersonalPageServiceLauncher.getMyUk(getContext(), new PersonalPageActivity$MyUkResultReceiver(this, new Handler()));
                        break;
                    default:break;
                    }
                break;
        }
    }
}
