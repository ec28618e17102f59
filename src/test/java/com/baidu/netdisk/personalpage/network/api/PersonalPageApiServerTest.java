/*
 * Checks the personal-page calls end to end against a stub cloud server that each test starts and
 * stops. One account creates and publicly shares a folder, and a second account follows it. The
 * test then reads the follower's feed, the followed account's fan and notice counts, a recorded
 * view and the refresh counter, in that order, since each step relies on the follow made before
 * it.
 */
package com.baidu.netdisk.personalpage.network.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.netdisk.io.FileSystemApi;
import com.baidu.netdisk.personalpage.network.model.Feed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.CloudServer;

/** The personal page family through PersonalPageApi: B follows A, A's public share shows in B's feed and counts. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageApiServerTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void followedUsersPublicShareIsInTheDynamicFeed() throws Exception {
        FileSystemApi files = new FileSystemApi("user-a");
        files.createDirectory("/pub", 0, 0, new ArrayList<String>(), false);
        // share returns a pair, and a non-empty first element is taken as proof that the share was
        // made.
        assertTrue(files.share(Arrays.asList("/pub"), 0, new ArrayList<String>(), null).first.length() > 0);
        String ukA = new PersonalPageApi("user-a").getMyUK();

        PersonalPageApi b = new PersonalPageApi("user-b");
        // The feed is empty before the follow, so the entry checked below can only come from
        // following.
        assertTrue(b.getDynamicFeedList(0, 20, 0).isEmpty());
        assertTrue(b.addFollow(ukA));
        assertEquals(1, b.getUserInfo(ukA).fansCount);
        List<Feed> feeds = b.getDynamicFeedList(0, 20, 0);
        assertEquals(1, feeds.size());
        assertEquals(ukA, feeds.get(0).uk);
        assertEquals("pub", feeds.get(0).fileList.get(0).serverFileName);
        assertEquals(1, new PersonalPageApi("user-a").getNoticeNewNum().newFansCount);

        assertTrue(b.sharelinkCount(ukA, feeds.get(0).shareID));
        assertEquals(1, b.getDynamicFeedList(0, 20, 0).get(0).viewCount);
        String ukB = b.getMyUK();
        // A start time one below the feed's time counts the feed, and the exact feed time does
        // not: only feeds strictly newer than the given time are counted.
        assertEquals(1, b.getRefreshCount(feeds.get(0).feedTime - 1, -1, ukB, false));
        assertEquals(0, b.getRefreshCount(feeds.get(0).feedTime, -1, ukB, false));
    }
}
