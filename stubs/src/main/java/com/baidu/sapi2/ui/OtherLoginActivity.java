// Stand-in for the sign-in SDK's third-party sign-in screen. The third-party services are not
// reachable here, so it says so and returns RESULT_CANCELED at once.
package com.baidu.sapi2.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

public class OtherLoginActivity extends TitleActivity {
    public static boolean mOtherAccountLogin = false;
    public static int mFirstLogin = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "Third-party sign-in is not available", Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Context context) {
    }

    @Override
    protected void initParam(Context context) {
    }

    @Override
    protected void initListener(Context context) {
    }

    @Override
    protected Handler initHandler() {
        return null;
    }
}
