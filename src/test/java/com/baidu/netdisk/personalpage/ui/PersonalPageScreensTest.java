package com.baidu.netdisk.personalpage.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.sapi2.ui.AuthBean;
import com.baidu.netdisk.personalpage.network.model.FansInfo;
import com.baidu.netdisk.personalpage.network.model.Feed;
import com.baidu.netdisk.personalpage.network.model.UserInfo;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The personal page screens show the rows the provider holds. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageScreensTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AuthBean account = new AuthBean();
        account.bduid = "1";
        account.bduss = "token-a";
        AccountUtils.getInstance().applyAuthBean(account);
    }

    /** The names that the list's rows show, headers and footers left out. */
    private static ArrayList<String> names(ListView list, int nameId) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ArrayList<String> names = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            View row = adapter.getView(i, null, list);
            names.add(((TextView) row.findViewById(nameId)).getText().toString());
        }
        return names;
    }

    @Test
    public void fansListShowsStoredFans() {
        FansInfo fan = new FansInfo();
        fan.uk = "8";
        fan.fansName = "bob";
        new FileSystemProviderHelper("token-a").replaceFans(app, new ArrayList<FansInfo>(Collections.singletonList(fan)), "7");
        UserInfo owner = new UserInfo();
        owner.uk = "7";
        owner.name = "ann";
        FansListActivity activity = Robolectric.buildActivity(FansListActivity.class,
                new Intent(app, FansListActivity.class).putExtra(FansListActivity.PARAM_USERINFO, owner)).setup().get();
        assertEquals(Collections.singletonList("bob"),
                names((ListView) activity.findViewById(R.id.listview_fans), R.id.textview_user_name));
    }

    @Test
    public void feedListShowsStoredFeeds() {
        Feed feed = new Feed();
        feed.id = "f1";
        feed.uk = "8";
        feed.userName = "bob";
        feed.feedTime = 1500;
        feed.fileCount = 1;
        new FileSystemProviderHelper("token-a").replaceMyFeeds(app, Collections.singletonList(feed));
        FeedListActivity activity = Robolectric.buildActivity(FeedListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.layout_pulldown_feed_list);
        assertEquals(1, names(list, R.id.user_name).size());
    }
}
