/*
 * Listener with a username callback and a show/hide callback, held by PersonalPageListFragment
 * through its setter.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

public interface PersonalPageListFragment$IOnTitleStateChangeListener {
    void onTitleChanged(String username);

    void onTitleVisibilityChanged(boolean isShow);
}
