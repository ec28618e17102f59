/*
 * Receives taps on the header's share, follow and fans areas; only follow and fans get the user.
 */
package com.baidu.netdisk.personalpage.ui.widget;

import com.baidu.netdisk.personalpage.network.model.UserInfo;

public interface PullDownPersonalHomeSecondHeaderView$onHomePageSecondHeaderViewClickListener {
    public void onShareCountClick();

    public void onFollowCountClick(UserInfo userinfo);

    public void onFansCountClick(UserInfo userinfo);
}
