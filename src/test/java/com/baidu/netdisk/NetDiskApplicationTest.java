/*
 * Checks what NetDiskApplication sets at start when the app has no channel asset: GlobalConfig
 * holds the build id "1523a" and the package name, and the statistics tag ends with that id.
 */
package com.baidu.netdisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.util.GlobalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: without a channel asset the default channel is used, also in the statistics tag. */
@RunWith(RobolectricTestRunner.class)
public class NetDiskApplicationTest {

    @Test
    public void startFallsBackToTheDefaultChannel() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof NetDiskApplication);
        assertEquals("1523a", GlobalConfig.buildId);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), GlobalConfig.appPackageName);
        // The tag is also the assertion message, so a failure shows its full value.
        assertTrue(NetdiskStatisticsLog.statisticsTag, NetdiskStatisticsLog.statisticsTag.endsWith("_bd-netdisk_1523a"));
    }
}
