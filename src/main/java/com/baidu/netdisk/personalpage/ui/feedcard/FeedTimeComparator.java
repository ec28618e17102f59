/*
 * Comparator that orders Feed objects newest first by feedTime; compare casts both arguments to
 * Feed.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import com.baidu.netdisk.personalpage.network.model.Feed;

import java.util.Comparator;

class FeedTimeComparator implements Comparator<Object> {
    final FeedListFragment fragment;

    FeedTimeComparator(FeedListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // A non-Feed argument fails here with ClassCastException.
        return compareByFeedTime((Feed) o1, (Feed) o2);
    }

    /**
     * 按feedTime降序排序，时间新的放在前面
     */
    public int compareByFeedTime(Feed feed1, Feed feed2) {
        // Negating the ascending result reverses the order: feedTime 200 against 100 gives -1, so
        // the later feed sorts first.
        return -Long.valueOf(feed1.feedTime).compareTo(Long.valueOf(feed2.feedTime));
    }
}
