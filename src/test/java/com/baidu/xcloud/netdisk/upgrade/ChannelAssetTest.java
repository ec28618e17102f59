/*
 * Checks that the channel read from the shipped asset equals GlobalConfig.buildId, so the update
 * check reports the channel the running app uses.
 */
package com.baidu.xcloud.netdisk.upgrade;

import static org.junit.Assert.assertEquals;

import com.baidu.netdisk.util.GlobalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Channel: the update check reads the channel from the shipped asset, the one the app runs with. */
@RunWith(RobolectricTestRunner.class)
public class ChannelAssetTest {

    @Test
    public void channelComesFromTheAsset() {
        assertEquals(GlobalConfig.buildId, ChannelUtils.getChannelFromAsset(RuntimeEnvironment.getApplication()));
    }
}
