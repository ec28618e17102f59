/*
 * A singleton that decides, each time an activity comes to the foreground, whether to resume album
 * backup, record daily activity and open VerifyCodedLockActivity. The decision rests on the time
 * since the app last went to the background. onBackground stamps lastActiveTime only while
 * unlocked and outside the lock and Navigate screens, so time spent locked is measured from before
 * the lock. onForeground clears the lock state and sets it again when it launches the lock screen.
 */
package com.baidu.netdisk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupRestoreManager;
import com.baidu.netdisk.ui.Navigate;
import com.baidu.netdisk.ui.VerifyCodedLockActivity;
import com.baidu.netdisk.util.DailyActiveUtils;
import com.baidu.netdisk.util.Logger;

/**
 * 屏幕锁管理和未登录页面处理
 * 
 * 
 */
public class ScreenLockManager {

    public static final ScreenLockManager INSTANCE = new ScreenLockManager();

    /**
     * Static and starting at 0, so the first foreground sees a huge gap and passes both
     * thresholds.
     */
    private static long lastActiveTime = 0; // 此时间控制日活

    // 是否已解锁
    private boolean unlocked;

    /**
     * 私有化构造函数
     */
    private ScreenLockManager() {
        unlocked = true;
    }

    /**
     * 页面进入前台
     * 
     * @param activity
     */
    public void onForeground(Activity activity) {
        // Any foreground, including the lock screen itself, marks the state unlocked, which lets
        // onBackground stamp the time once the lock activity finishes.
        unlocked = true;

        if (!(activity instanceof VerifyCodedLockActivity) &&
                !(activity instanceof Navigate)) { // 锁屏界面和未登录界面不处理
            long currentTime = System.currentTimeMillis();
            // Being away for 1 second or more resumes album backup.
            if (currentTime - lastActiveTime >= 1 * 1000) { // 离开超过1秒钟
                // 用户图片自动备份
                AlbumBackupRestoreManager.getInstance().resumeBackup();
            }
            // For example, a gap of 1500 ms resumes backup but skips the activity statistics and
            // the lock check.
            if (currentTime - lastActiveTime >= 2 * 1000) { // 离开超过2秒钟
                if (AccountUtils.getInstance().isLoggedIn()) {
                    Logger.v("ScreenLockManager", "sendActiveUser：超过5秒到前台");
                    // 统计用户活跃度
                    DailyActiveUtils.activeFrontdesk();

                    // 进入时判断是否要弹出锁屏界面
                    if (AccountUtils.getInstance().isCurrentLogin()) {
                        unlocked = false;
                        // Stamping at launch means a quick return within 2 s does not open the
                        // lock screen again.
                        lastActiveTime = currentTime;

                        Context context = activity.getApplicationContext();
                        // Copies the current activity's extras, and REORDER_TO_FRONT brings an
                        // existing lock activity forward rather than stacking a new one.
                        activity.startActivity(new Intent(context, VerifyCodedLockActivity.class)
                                .putExtras(activity.getIntent())
                                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)); // 弹出锁屏页面
                    }
                }
            }
        }
    }

    /**
     * 进入后台检查是否已经解锁 已解锁则记录时间
     * 
     * @param activity
     */
    public void onBackground(Activity activity) {
        // 未登录界面不记录时间，未解锁不记录时间，锁屏界面未关闭时不记录时间
        if ((!(activity instanceof Navigate)) && unlocked
                && (!(activity instanceof VerifyCodedLockActivity) || activity.isFinishing())) {
            // For example, while the lock screen is shown the underlying activity pauses with
            // unlocked false and is not stamped. When the lock activity then finishes, it records
            // the time, so the return to the underlying activity sees a tiny gap.
            lastActiveTime = System.currentTimeMillis();
        }
    }

    /**
     * 是否未解锁
     * 
     * @return
     */
    public boolean isLocked() {
        // True only between launching the lock screen and the next onForeground call.
        return !unlocked;
    }

}
