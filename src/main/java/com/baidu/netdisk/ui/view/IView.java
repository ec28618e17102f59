/*
 * Base contract for presenters' views. It covers errors and successes shown as string resource ids
 * or text, progress start and stop, opening a screen for a result, a Context, and whether the view
 * is being destroyed.
 */
package com.baidu.netdisk.ui.view;

import android.content.Context;
import android.os.Bundle;

public interface IView {
    
    public void showError(int errorStringId);
    
    public void showError(String errorTip);
    
    public void showSuccess(int successStringId);
    
    public void showSuccess(String successTip);
    
    public void startProgress(int stringId);
    
    public void stopProgress(int stringId);
    
    public void navigateForResult(Class<?> target, Bundle bundle, int requestCode);

    public Context getContext();
    
    public boolean isDestroying();
}
