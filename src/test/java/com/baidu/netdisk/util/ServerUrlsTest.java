/*
 * Shows that the server URL getters read the base-address system property every time they are
 * called. Setting the property changes the pan API URL, the PCS file URL and the lock URL;
 * clearing it in finally restores the default, which the final assertion checks.
 */
package com.baidu.netdisk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The base address setting points every server address at one place. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerUrlsTest {

    @Test
    public void baseSettingIsReadAtEveryCall() {
        System.setProperty(ServerUrls.KEY_SERVER_BASE, "http://127.0.0.1:8123/");
        try {
            assertEquals("http://127.0.0.1:8123/api/", ServerUrls.getPanApiUrl());
            assertEquals("http://127.0.0.1:8123/rest/2.0/pcs/file", ServerUrls.getPcsFileUrl());
            // The lock URL is a format string whose first argument becomes the method parameter.
            assertTrue(String.format(ServerUrls.getLockUrl(), "getLock", "s", "u", "backup", "1")
                    .startsWith("http://127.0.0.1:8123/rest/2.0/xcloud/lock?method=getLock&"));
        } finally {
            // Cleared in finally, so a failed assertion cannot leave the override in place for
            // later tests.
            System.clearProperty(ServerUrls.KEY_SERVER_BASE);
        }
        assertEquals("http://pan.baidu.com/api/", ServerUrls.getPanApiUrl());
    }
}
