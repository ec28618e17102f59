/*
 * Opens the tools tab with a logged-in account and clicks the offline download entry. The test
 * then checks that the next started activity is UrlLinkActivity. The main looper runs first so
 * work queued during setup is done before the click.
 */
package com.baidu.netdisk.module.toolbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.ui.UrlLinkActivity;
import com.baidu.sapi2.ui.AuthBean;
import com.baidu.xcloud.netdisk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tools tab: the offline download entry opens the screen that adds a URL as an offline task. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadEntryTest {

    @Test
    public void offlineDownloadOpensTheUrlScreen() {
        AuthBean account = new AuthBean();
        account.bduid = "1001";
        account.bduss = "bduss-tools";
        AccountUtils.getInstance().applyAuthBean(account);
        Activity tools = Robolectric.buildActivity(ToolBox.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tools.findViewById(R.id.plugins_offline_download).performClick();
        // The shadow application records the started intent, so its component's class name can be
        // compared without launching the screen.
        assertEquals(UrlLinkActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
