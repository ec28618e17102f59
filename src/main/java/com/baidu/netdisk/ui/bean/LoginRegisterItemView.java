/*
 * Supplies the login/register page for a ViewPager. The first getView builds one
 * LoginRegisterPagerView from the two managers, and later calls return that same instance until
 * recycle drops it. The next getView after recycle builds a new one.
 */
package com.baidu.netdisk.ui.bean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.ui.manager.loginregister.LoginViewManager;
import com.baidu.netdisk.ui.manager.loginregister.RegisterViewManager;
import com.baidu.netdisk.ui.widget.LoginRegisterPagerView;

/**
 * 登录和注册Item
 *
 */
public class LoginRegisterItemView implements ItemView {
    private Context context;

    /**
     * Cached page view; null until the first getView and again after recycle.
     */
    private View view = null;

    private LoginViewManager loginManager;

    private RegisterViewManager registerManager;

    public LoginRegisterItemView(Context context, LoginViewManager login, RegisterViewManager register) {
        this.context = context;
        this.loginManager = login;
        this.registerManager = register;
    }


    @Override
    public View getView() {
        if (view == null) {
            LoginRegisterPagerView loginPager = new LoginRegisterPagerView(
                    context, loginManager, registerManager);
            loginPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view = loginPager;
        }
        return view;
    }

    @Override
    public void recycle() {
        // Only the view reference is dropped; the managers are kept, so a later getView can
        // rebuild the page.
        view = null;
    }
}
