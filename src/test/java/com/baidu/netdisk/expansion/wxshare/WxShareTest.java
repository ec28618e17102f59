/*
 * Checks that the share reply returns true only once the chat app's package is installed and a
 * file path is given. Installation goes through Robolectric's package manager shadow.
 */
package com.baidu.netdisk.expansion.wxshare;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Chat-app share: a file is sent back to the chat app only when it is installed and a file is given. */
@RunWith(RobolectricTestRunner.class)
public class WxShareTest {

    @Test
    public void fileIsAnsweredOnlyWhenChatAppIsInstalled() {
        // The helper is a singleton, so each installed check reads whatever the shadow package
        // manager holds at that moment.
        WxShareUtils wx = WxShareUtils.getInstance();
        assertFalse(wx.isAppInstalled());
        // With no chat app installed the reply is refused even though a file path is given.
        assertFalse(wx.shareWebpageResponse(new Bundle(), "/docs/a.txt", "http://127.0.0.1/s/1", "a.txt", ""));

        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.tencent.mm";
        // Registering the package makes isAppInstalled return true for the same instance, with no
        // new helper needed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(chat);
        assertTrue(wx.isAppInstalled());
        assertTrue(wx.shareWebpageResponse(new Bundle(), "/docs/a.txt", "http://127.0.0.1/s/1", "a.txt", ""));
        // without a file there is nothing to answer with
        assertFalse(wx.shareWebpageResponse(new Bundle(), null, "http://127.0.0.1/s/1", "a.txt", ""));
    }
}
