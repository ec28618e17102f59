/*
 * Reports whether the active network is available, and checkNetworkAndPrompt also posts a
 * dispatcher message when it is not. Both public checks go through getNetworkStatusCode, which
 * queries ConnectivityManager through the stored context on every call, so that context must be
 * non-null.
 */
package com.baidu.netdisk.util.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.netdisk.util.GlobalConfig;
import com.baidu.netdisk.util.SingleHandlerDispatcher;
import com.baidu.netdisk.util.config.ConfigFacade;

/**
 * <pre>
 * 检查网络连接情况类
 * </pre> 
 */

public class NetWorkConnectionChecker {
    
    private ConnectivityManager connectivityManager;
    
    private Context context = null;
    
    /** 网络状态返回码：网络可用 */
    private final int okCode = 0;
    
    /** 网络状态返回码：未检测到网络 */
    private final int noNetworkCode = 3;
    
    public NetWorkConnectionChecker(Context context) {
        this.context = context;
    }
    
    /**
     * 判断网络，如果没有网络则发送提示消息，如果网络没有问题则返回true。
     * @return 判断网络正常则true或者false
     */
    public Boolean checkNetworkAndPrompt() {

        // 网络可用
        if (getNetworkStatusCode() == okCode) {
            return true;
        }

        // 需要显示提示信息的开关
        boolean isShow = ConfigFacade.getBooleanOrDefault(GlobalConfig.networkExceptionTipsSwitcherKey, true);
        // The prompt path runs once per switch setting. It turns the stored switch off before
        // posting message 101 with the Activity, so later failures post message 100 until the
        // switch is set true again.
        if (isShow && context != null && context instanceof Activity) {
            // 弹出提示框
            ConfigFacade.setBoolean(GlobalConfig.networkExceptionTipsSwitcherKey, false);
            ConfigFacade.reset();
            SingleHandlerDispatcher.sendMessageWithContext(101, 0, 0, context);
        } else {
            // 不弹出提示框
            SingleHandlerDispatcher.sendMessage(100, 0, 0);
        }
        return false;
    }
    
    /**
     * <pre>
     * 判断网络是否可用
     * </pre>
     * @return true:有网络 false:没有网络
     */
    public Boolean isNetworkAvailable() {
        if (getNetworkStatusCode() == okCode) {
            return true;
        } else {
            return false;
        }        
    }

    /**
     * 获取网络状态
     * @return 网络状态返回码
     */    
    private int getNetworkStatusCode() {
        // The manager is looked up again on every call and stored in the field; a missing manager
        // counts as no network.
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 无法获取网络管理器
        if (connectivityManager == null) {
            return noNetworkCode;
        }
        
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // No active network and a network reported unavailable both yield noNetworkCode.
        if (info != null && info.isAvailable()) { 
            // 网络正常
            return okCode;
        }
        return noNetworkCode;
    }
}
