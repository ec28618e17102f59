/*
 * Exercises the statistics log through its static API: counts are raised, flushed to a per-account
 * properties file named by the account's uid followed by netdiskstatistics.ini, and then uploaded.
 * The first test reads that file back with java.util.Properties and checks the upload total
 * against the success and error counts. The second starts a CloudServer, posts the file, and
 * unpacks the captured request to check that the counts travelled and the file was removed. Both
 * depend on setUp giving the app a context and an account provider before any count is touched.
 */
package com.baidu.netdisk.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountContract;
import com.baidu.netdisk.account.AccountProvider;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.util.encryption.RC4Util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Base64;
import java.util.HexFormat;
import java.util.zip.GZIPInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.CloudServer;

/** Counts are kept per account in the statistics file, with upload totals added, and uploaded as the server reads them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetdiskStatisticsLogTest {

    @Before
    public void setUp() {
        // Both steps must come before any call into NetdiskStatisticsLog or AccountUtils below.
        // The static context is taken from Robolectric's application, and AccountProvider is
        // registered under AccountContract.AUTHORITY so that content queries against that
        // authority resolve.
        NetDiskApplication.appContext = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(AccountProvider.class, AccountContract.AUTHORITY);
    }

    @Test
    public void countsAreWrittenWithTheUploadTotal() throws Exception {
        NetdiskStatisticsLog.increaseCount("fileupload_succuss");
        NetdiskStatisticsLog.increaseCount("fileupload_succuss");
        NetdiskStatisticsLog.addCount("fileupload_error", 3);
        // The file is read only after flush, so the counts above must be on disk by the time it
        // returns.
        NetdiskStatisticsLog.flush();
        // The file is the current account's; counts from earlier runs are merged in, so the file
        // is checked against itself.
        java.util.Properties ini = new java.util.Properties();
        ini.load(new FileInputStream(new File(NetdiskStatisticsLog.iniFile.getParentFile(),
                AccountUtils.getInstance().getUidValue() + "netdiskstatistics.ini")));
        int success = Integer.parseInt(ini.getProperty("fileupload_succuss"));
        int error = Integer.parseInt(ini.getProperty("fileupload_error"));
        // Earlier runs add in, so only a lower bound holds for the error count. The total must
        // still be exact: for example, 4 successes and 5 errors must give fileupload_all 9.
        assertTrue(error >= 3);
        assertEquals(success + error, Integer.parseInt(ini.getProperty("fileupload_all")));
    }

    @Test
    public void uploadedCountsAreDropped() throws Exception {
        // Stopped in the finally block, so a failing assertion still releases the server.
        CloudServer server = CloudServer.start(0);
        try {
            NetdiskStatisticsLog.increaseCount("fileupload_succuss");
            NetdiskStatisticsLog.flush();
            File ini = new File(NetdiskStatisticsLog.iniFile.getParentFile(),
                    AccountUtils.getInstance().getUidValue() + "netdiskstatistics.ini");
            assertTrue(NetdiskStatisticsLog.postLogFile(new FileInputStream(ini)));
            String call = server.received.get(0);
            assertTrue(call.startsWith("/api/statistics"));
            // The uploaded part, as the app made it (gzip of the RC4 hex), reads back to the counts.
            byte[] sent = Base64.getDecoder().decode(call.substring(call.lastIndexOf(' ') + 1));
            String hex = new String(new GZIPInputStream(new ByteArrayInputStream(sent)).readAllBytes(), "UTF-8");
            String text = new String(RC4Util.decrypt(HexFormat.of().parseHex(hex)), "UTF-8");
            assertTrue(text, text.contains("fileupload_succuss="));
            // After a successful post, the per-account file no longer exists.
            assertFalse(ini.exists());
        } finally {
            server.stop();
        }
    }
}
