/*
 * Shows the account-expired alert. onCreate sets the layout itself and posts a short-delay
 * runnable that leads to the managed dialog. onCreateDialog builds that dialog with a logout
 * handler on OK and a cancel handler. The BaseActivity hooks are left empty.
 */
package com.baidu.netdisk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.util.NotificationUtil;
import com.baidu.xcloud.netdisk.R;

/**
 * 用于弹出账号过期提示对话框的Activity。
 */
public class AlertActivity extends BaseActivity {

    private static final String TAG = "AlertActivity";

    /**
     * The dialog id handled by onCreateDialog; any other id falls back to the superclass.
     */
    private static final int DIALOG_LOGIN = 0;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_activity);

        // 延迟30毫秒后弹出对话框
        final View alertRoot = findViewById(R.id.alert_root);
        alertRoot.postDelayed(new AlertShowDialogRunnable(this), 30);
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_LOGIN:
                // Managed dialogs are built once per id and then reused, so notifications are
                // cleared only when the dialog is first created.
                NotificationUtil.clearAllNotifications(this);
                final LogoutClickListener listener = new LogoutClickListener(this);
                final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.account_expire_title)
                        .setMessage(R.string.account_expire_text).setPositiveButton(R.string.ok, listener);
                dialog = builder.create();
                // Leaving with back goes to AlertCancelListener, so the dialog has a path out
                // besides the OK button.
                dialog.setOnCancelListener(new AlertCancelListener(this));
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        // Zero because onCreate sets the content view directly instead.
        return 0;
    }

    @Override
    protected void initView(final Context context) {

    }

    @Override
    protected void initParam(final Context context) {

    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(final Context context) {

    }

}
