/*
 * Gives app fragments a shared base for views, navigation and user feedback. Subclasses inflate
 * their layout in onCreateView and store the root in mLayoutView; findViewById depends on that
 * field being set. The navigation methods build explicit Intents from the hosting activity.
 * startProgress and stopProgress share one dialog field, so they pair up as open and close around
 * one task.
 */
package com.baidu.netdisk.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.netdisk.ui.view.IView;
import com.baidu.netdisk.util.ToastUtils;

/**
 * Base of the app's fragments: keeps the inflated root in mLayoutView, looks views up in it, and
 * offers the activity as context and the navigation of BaseActivity. As an IView it toasts errors
 * and successes and shows a loading dialog between startProgress and stopProgress; subclasses
 * override what they show otherwise.
 */
public class BaseFragment extends Fragment implements IView {

    /**
     * Null until a subclass's onCreateView assigns it. Before then, findViewById throws.
     */
    protected View mLayoutView;

    /**
     * The dialog opened by startProgress. It is null again after every stopProgress.
     */
    private Dialog mProgressDialog;

    /**
     * The hosting activity, or null while the fragment is detached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * True once the fragment is detached or its activity is finishing.
     */
    @Override
    public boolean isDestroying() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing();
    }

    /**
     * Looks in mLayoutView, so it works once onCreateView has set it.
     */
    public View findViewById(int id) {
        return mLayoutView.findViewById(id);
    }

    public void navigate(Class<?> cls) {
        navigate(cls, null);
    }

    /**
     * The Intent targets cls from the current activity. A null extras bundle is skipped rather
     * than added.
     */
    public void navigate(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    @Override
    public void navigateForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void showError(int errorStringId) {
        ToastUtils.showToast(getContext(), errorStringId);
    }

    @Override
    public void showError(String errorTip) {
        ToastUtils.showToast(getContext(), errorTip);
    }

    @Override
    public void showSuccess(int successStringId) {
        ToastUtils.showToast(getContext(), successStringId);
    }

    @Override
    public void showSuccess(String successTip) {
        ToastUtils.showToast(getContext(), successTip);
    }

    @Override
    public void startProgress(int stringId) {
        // A new dialog opens only when none is showing, so repeated startProgress calls never
        // stack dialogs. While one shows, a later call's stringId is ignored.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = LoadingDialog.show(getActivity(), stringId);
        }
    }

    @Override
    public void stopProgress(int stringId) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Cleared even when the dialog was already gone, so the next startProgress always opens a
        // fresh one.
        mProgressDialog = null;
    }
}
