/*
 * Hosts two full-size pages in one FrameLayout and switches between them with a 3D turn.
 * showRegisterView and showLoginView call flip, which runs the first half of the turn and then
 * hands control to FlipAnimationListener with the target page. isAnimationDoing blocks overlapping
 * flips. Which page is on screen is read from mRegisterView's visibility.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import com.baidu.netdisk.ui.animation.Rotate3dAnimation;
import com.baidu.netdisk.ui.manager.loginregister.LoginViewManager;
import com.baidu.netdisk.ui.manager.loginregister.RegisterViewManager;

/**
 * Holds the login and the register view of one pager page and flips between them in 3D: the
 * first half turns the page edge-on (FlipAnimationListener), then FlipRunnable swaps the views
 * and turns the second half.
 */
public class LoginRegisterPagerView extends FrameLayout {

    /**
     * Told which view a switch brings up.
     */
    public interface OnLoginRegisterViewSwitchOverListenner {
        void LoginRegisterViewSwich(boolean registerShown);
    }

    /**
     * Tells flip which page to bring up. flip compares against PAGE_REGISTER only.
     */
    private static final int PAGE_LOGIN = 100;

    static final int PAGE_REGISTER = 101;

    final View mLoginView;

    final View mRegisterView;

    /**
     * Set when a flip starts, and flip returns early while it is true. Nothing in this class
     * clears it.
     */
    boolean isAnimationDoing;

    private final LoginViewManager mLoginManager;

    private final RegisterViewManager mRegisterManager;

    private OnLoginRegisterViewSwitchOverListenner mSwitchListenner;

    public LoginRegisterPagerView(Context context, LoginViewManager login, RegisterViewManager register) {
        super(context);
        mLoginManager = login;
        mRegisterManager = register;
        mLoginView = login.getView();
        mRegisterView = register.getView();
        // Both views are stacked at full size. The register view starts GONE, so login shows first
        // and isRegisterViewShow reads false.
        addView(mLoginView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mRegisterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRegisterView.setVisibility(View.GONE);
        // The login screen's right button leads to register, and the register screen's left button
        // leads back.
        login.getRightButton().setOnClickListener(new RegisterClickListener(this));
        register.getLeftButton().setOnClickListener(new LoginClickListener(this));
    }

    /**
     * The login view's back button.
     */
    public void setOnBackClickListenner(View.OnClickListener listener) {
        mLoginManager.getLeftButton().setOnClickListener(listener);
    }

    public void setOnSwichListenner(OnLoginRegisterViewSwitchOverListenner listener) {
        mSwitchListenner = listener;
    }

    public boolean isRegisterViewShow() {
        return mRegisterView.getVisibility() == View.VISIBLE;
    }

    public void hideSoftKeyboard() {
        if (isRegisterViewShow()) {
            mRegisterManager.hideSoftKeyboard();
        } else {
            mLoginManager.hideSoftKeyboard();
        }
    }

    public void showRegisterView() {
        if (!isRegisterViewShow()) {
            // The starting angle depends on direction: 0 towards register and 180 back to login.
            flip(0.0F, PAGE_REGISTER);
        }
    }

    public void showLoginView() {
        if (isRegisterViewShow()) {
            flip(180.0F, PAGE_LOGIN);
        }
    }

    /**
     * Turns from fromDegrees to the edge-on 90 degrees; a flip already running is not interrupted.
     */
    private void flip(float fromDegrees, int targetPage) {
        if (isAnimationDoing) {
            return;
        }
        isAnimationDoing = true;
        // Runs before the views swap, so it hides the keyboard of the view still on screen.
        hideSoftKeyboard();
        // The turn pivots on the view's centre.
        Rotate3dAnimation rotation = new Rotate3dAnimation(fromDegrees, 90.0F, getWidth() / 2.0F,
                getHeight() / 2.0F, 310.0F, true);
        rotation.setDuration(500L);
        // fillAfter keeps the final edge-on frame, so the page does not spring back before the
        // second half starts.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new FlipAnimationListener(this, targetPage));
        startAnimation(rotation);
        if (mSwitchListenner != null) {
            // The listener is told when the flip starts, before the views swap. isRegisterViewShow
            // still returns the old state at this point.
            mSwitchListenner.LoginRegisterViewSwich(targetPage == PAGE_REGISTER);
        }
    }
}
