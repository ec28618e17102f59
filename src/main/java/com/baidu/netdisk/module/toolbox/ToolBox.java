/*
 * Toolbox screen that hosts the plugin box fragment; its content is added by showData rather than
 * by initView.
 */
package com.baidu.netdisk.module.toolbox;

import android.content.Context;
import android.os.Handler;

import com.baidu.netdisk.BaseActivity;
import com.baidu.xcloud.netdisk.R;

/**
 * 工具箱标签页: 承载插件盒子
 */
public class ToolBox extends BaseActivity implements IToolBoxView {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_toolbox;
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
        // Message 257 is queued as soon as the handler exists, so it is handled only after the
        // current setup step returns.
        ToolBoxHandler handler = new ToolBoxHandler(this);
        handler.sendEmptyMessage(257);
        return handler;
    }

    /** 创建完成后添加插件盒子 */
    final void showData() {
        // Adding only when the container is empty keeps a repeated call or a restored state from
        // stacking a second fragment; commitAllowingStateLoss lets the add go through even after
        // the state has been saved.
        if (getSupportFragmentManager().findFragmentById(R.id.toolbox_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.toolbox_container, PluginsBoxFragment.newInstance()).commitAllowingStateLoss();
        }
    }
}
