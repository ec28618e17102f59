/*
 * Writes one feed with a single file into the provider for account token-d, opens
 * FeedDetailActivity on it and reads the time text of the file's row. The rows do not exist when
 * the screen is set up, so the test polls until the row appears, sleeping and idling the main
 * looper on each round.
 */
package com.baidu.netdisk.personalpage.ui;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.personalpage.network.model.Feed;
import com.baidu.netdisk.personalpage.network.model.FeedFile;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.sapi2.ui.AuthBean;
import com.baidu.xcloud.netdisk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** Feed detail: a shared file's row shows the date of the share. */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailDateTest {

    @Test
    public void fileRowShowsTheShareDate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AuthBean account = new AuthBean();
        account.bduid = "1";
        account.bduss = "token-d";
        // The same BDUSS is given to FileSystemProviderHelper below, so the stored feed belongs to
        // the logged-in account.
        AccountUtils.getInstance().applyAuthBean(account);
        FeedFile file = new FeedFile();
        file.fsID = "21";
        file.serverFileName = "notes.txt";
        file.path = "/notes.txt";
        Feed feed = new Feed();
        feed.id = "f9";
        feed.uk = "8";
        feed.userName = "bob";
        feed.fileCount = 1;
        // 2014-05-13 16:53 UTC, in milliseconds as feed times are
        feed.feedTime = 1400000000000L;
        feed.fileList = new ArrayList<FeedFile>(Collections.singletonList(file));
        new FileSystemProviderHelper("token-d").replaceMyFeeds(app, Collections.singletonList(feed));
        // The extras name the stored feed by its id and user key and give its file count of 1.
        Intent intent = new Intent(app, FeedDetailActivity.class).putExtra(FeedDetailActivity.ARG_FEED_ID, "f9")
                .putExtra(FeedDetailActivity.ARG_UK, "8").putExtra(FeedDetailActivity.ARG_TYPE, 1)
                .putExtra(FeedDetailActivity.ARG_FILE_COUNT, 1);
        FeedDetailActivity activity = Robolectric.buildActivity(FeedDetailActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.personal_detail_listview);
        // The file's row sits one past the headers; the loop below waits until the list has more
        // rows than this index.
        int row = list.getHeaderViewsCount() + 1;
        // The rows come from a loader on a background thread: wait for them, letting the looper's clock run.
        for (int i = 0; i < 100 && list.getCount() <= row; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        TextView time = (TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.feed_detail_item_time);
        // Only the prefix is checked because the day depends on the time zone: the share time is
        // still the 13th in UTC but already the 14th at UTC+8. The text itself is the failure
        // message.
        assertTrue(time.getText().toString(), time.getText().toString().startsWith("2014-05-1"));
    }
}
