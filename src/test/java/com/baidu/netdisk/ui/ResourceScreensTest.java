package com.baidu.netdisk.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.model.resources.ResourceCategoryEnum;
import com.baidu.xcloud.netdisk.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

/**
 * The resource lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceScreensTest {

    @After
    public void logOut() {
        AccountUtils.getInstance().clearAccountInfo(RuntimeEnvironment.getApplication());
    }

    @Test
    public void otherCategoryAsksForBooksImagesAndMusic() {
        AccountUtils.getInstance().setAnonymousUser();
        ResourceListActivity activity = Robolectric.buildActivity(ResourceListActivity.class).setup().get();
        ListView categories = (ListView) activity.findViewById(R.id.resource_category_list);
        assertEquals(2, categories.getAdapter().getCount());
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedService() != null) {
            // drop what the screen asked for on start
        }
        categories.performItemClick(null, 1, categories.getAdapter().getItemId(1));
        Set<Integer> asked = new HashSet<Integer>();
        for (Intent i = app.getNextStartedService(); i != null; i = app.getNextStartedService()) {
            if ("com.baidu.netdisk.ACTION_UPDATE_CATEGORY_RESOURCE_LIST".equals(i.getAction())) {
                asked.add(i.getIntExtra("com.baidu.netdisk.EXTRA_RESOURCE_CATEGORY", -1));
            }
        }
        Set<Integer> expected = new HashSet<Integer>();
        expected.add(ResourceCategoryEnum.BOOK.getValue());
        expected.add(ResourceCategoryEnum.IMAGE.getValue());
        expected.add(ResourceCategoryEnum.MUSIC.getValue());
        assertEquals(expected, asked);
    }
}
