/*
 * Base class for the app's activities: onCreate runs a fixed setup sequence through abstract
 * hooks, then pushes the activity onto a static stack and registers its handler with
 * HandlerBroadcaster. The stack is shared by every instance; onDestroy removes entries,
 * refreshTopActivity moves one to the top, and the two close methods finish activities and then
 * clear it. onResume and onPause report to statistics, the screen-lock manager and the polling
 * machine, and onResume also decides whether the verify-code lock screen shows its forget button.
 * The IView feedback methods here do nothing until a subclass overrides them.
 */
package com.baidu.netdisk;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.baidu.mobstat.StatService;
import com.baidu.netdisk.manager.ScreenLockManager;
import com.baidu.netdisk.personalpage.PollingMachine;
import com.baidu.netdisk.plugin.videoplayer.ui.VideoPlayerActivity;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.LoginRegisterActivity;
import com.baidu.netdisk.ui.Navigate;
import com.baidu.netdisk.ui.NetdiskFilelistActivity;
import com.baidu.netdisk.ui.VerifyCodedLockActivity;
import com.baidu.netdisk.ui.view.IView;
import com.baidu.netdisk.ui.view.Wap2NetdiskActivityView;
import com.baidu.netdisk.util.DisplayUtils;
import com.baidu.netdisk.util.HandlerBroadcaster;
import com.baidu.sapi2.ui.OtherLoginActivity;
import com.baidu.xcloud.netdisk.dialog.FlowDialogHelper;

import java.util.Iterator;
import java.util.Stack;

/**
 * 所有Activity基类
 */
public abstract class BaseActivity extends FragmentActivity implements IView {

    /**
     * A subclass whose getLayoutId returns this value gets no setContentView call and must build
     * its content itself.
     */
    protected static final int NO_LAYOUT = 0;

    private static final String TAG = "BaseActivity";
    private Handler mHandler;
    /**
     * Shared by all BaseActivity instances and holds strong references to them until onDestroy or
     * a close method removes them.
     */
    private static Stack<BaseActivity> sActivities = new Stack<BaseActivity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and every subclass hook below, so those hooks see
        // DisplayUtils already initialised.
        DisplayUtils.init(this);
        super.onCreate(savedInstanceState);
        int resource = getLayoutId();
        if (resource != NO_LAYOUT) {
            setContentView(resource);
        }
        // Hooks run in a fixed order: view, then params, then listeners; the handler hook runs
        // last, after the activity is already on the stack.
        initView(this);
        initParam(this);
        initListener(this);
        addActivity(this);
        initVolume();
        // The same handler reference is passed to unregisterHandler in onDestroy, so initHandler
        // is called only once per instance.
        mHandler = initHandler();
        HandlerBroadcaster.registerHandler(mHandler);
    }

    private void initVolume() {
        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    private static void addActivity(BaseActivity act) {
        // Null is ignored and there is no duplicate check, so pushing an activity already present
        // leaves two entries; refreshTopActivity removes first to avoid that.
        if (act != null) {

            sActivities.push(act);
        }

    }

    /**
     * the activity stack, top activity on top.
     */
    public static Stack<BaseActivity> getActivityStack() {
        return sActivities;
    }

    /**
     * get the top activity from the activity stack,callers should not hold this
     * instance somewhere because that may lead to memory leak
     */
    public static BaseActivity getTopActivity() {
        // Returns null on an empty stack instead of letting peek throw EmptyStackException.
        return sActivities.empty() ? null : sActivities.peek();
    }

    private static void removeActivity(BaseActivity act) {
        // Stack.remove(Object) removes only the first matching entry.
        if (act != null && sActivities.contains(act)) {
            sActivities.remove(act);
        }
    }

    /**
     * 将该activity重新放入栈顶
     */
    public static void refreshTopActivity(BaseActivity activity) {
        // Removing then pushing moves the activity to the top; an activity not yet in the stack is
        // simply pushed.
        removeActivity(activity);
        addActivity(activity);
    }

    /*
     * finish all activities in the stack and clear it.
     */
    public static void closeApplication() {
        if (!sActivities.empty()) {
            // The iterator walks from the bottom (oldest) entry to the top. Activities already
            // finishing are skipped, and the stack is cleared afterwards, so their later onDestroy
            // calls find nothing to remove.
            Iterator<BaseActivity> it = sActivities.iterator();
            while (it.hasNext()) {
                BaseActivity activity = it.next();
                if (activity != null && !activity.isDestroying()) {
                    activity.finish();
                }
            }
            sActivities.clear();
        }
    }

    /**
     * finish除VideoPlayerActivity和Wap2NetdiskActivityView外所有的Activity
     */
    public static void closeApplicationExceptVideoPage() {
        if (!sActivities.empty()) {
            Iterator<BaseActivity> it = sActivities.iterator();
            while (it.hasNext()) {
                BaseActivity activity = it.next();
                // Only live video player and Wap2Netdisk pages are left running, yet the clear
                // below still drops them from the stack.
                if (activity != null && !activity.isDestroying()
                        && (activity instanceof VideoPlayerActivity || activity instanceof Wap2NetdiskActivityView)) {
                    continue;
                }
                activity.finish();
            }
            sActivities.clear();
        }
    }

    protected abstract void initParam(Context context);

    protected abstract void initView(Context context);

    protected abstract void initListener(Context context);

    protected abstract Handler initHandler();

    protected abstract int getLayoutId();

    @Override
    protected void onResume() {
        // 登录、注册及导航界面不计入活跃统计
        if (!(this instanceof LoginRegisterActivity) && !(this instanceof OtherLoginActivity)
                && !(this instanceof Navigate)) {
            // Both counters grow on every resume, not once per launch.
            NetdiskStatisticsLog.increaseCount("app_all_active");
            NetdiskStatisticsLog.increaseCount("app_active");
        }
        // Page tracking starts only when the flow suggestion dialog is disabled or finished;
        // onPause uses the same test so start and stop calls stay paired.
        if (!FlowDialogHelper.isSuggestionEnabled() || FlowDialogHelper.isDialogFinished()) {
            StatService.onResume(this);
        }
        setVerifyCodeButtonState();
        super.onResume();
        // Reported after super.onResume; paired with onBackground in onPause.
        ScreenLockManager.INSTANCE.onForeground(this);
        PollingMachine.instance.onResume();
    }

    private void setVerifyCodeButtonState() {
        // Every resume of any activity first resets the button to shown.
        VerifyCodedLockActivity.setIsShowForgetButton(true);
        if (this instanceof VerifyCodedLockActivity) {
            // Searches downward from the entry below this one for a file list in the same task.
            // Example: stack [Filelist(task 5), Other, VerifyLock(task 5)] gives i = 1, Other
            // fails, i = 0 matches, so the button is hidden. If this activity is not in the stack,
            // indexOf gives -1, the loop starts at -2 and never runs.
            int i = sActivities.indexOf(this);
            for (--i; i >= 0; i--) {
                if (sActivities.get(i).getTaskId() == getTaskId() && sActivities.get(i) instanceof NetdiskFilelistActivity) {
                    VerifyCodedLockActivity.setIsShowForgetButton(false);
                    break;
                }
            }
        }
    }

    protected boolean isNeed2ShowVerifyCodeLockActivity() {
        // Only reports the ScreenLockManager state; subclasses decide when to ask.
        return ScreenLockManager.INSTANCE.isLocked();
    }

    @Override
    protected void onPause() {
        if (!FlowDialogHelper.isSuggestionEnabled() || FlowDialogHelper.isDialogFinished()) {
            StatService.onPause(this);
        }
        super.onPause();
        PollingMachine.instance.onPause();
        // Every pause starts the statistics upload thread and checks the multi-field upload
        // status.
        NetdiskStatisticsLog.startUploadThread();
        NetdiskStatisticsLogForMutilFields.getInstance().checkUploadStatus();
        ScreenLockManager.INSTANCE.onBackground(this);
    }

    @Override
    protected void onDestroy() {
        // Restores the shown state when a file list goes away, since setVerifyCodeButtonState may
        // have hidden the button because of it.
        if (this instanceof NetdiskFilelistActivity) {
            VerifyCodedLockActivity.setIsShowForgetButton(true);
        }
        HandlerBroadcaster.unregisterHandler(mHandler);
        // Keeps the shared stack from holding this instance after destruction.
        removeActivity(this);
        // Requests a garbage collection on every activity destroy.
        System.gc();
        super.onDestroy();
    }

    public void navigate(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    public void navigate(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void navigate(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void navigateForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void navigateForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public Context getContext() {
        // Returns the application context, not this activity.
        return getApplicationContext();
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void showError(int resourceId) {
    }

    @Override
    public void showSuccess(int resourceId) {
    }

    @Override
    public void showSuccess(String message) {
    }

    @Override
    public void startProgress(int resourceId) {
    }

    @Override
    public void stopProgress(int resourceId) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isDestroying() {
        // True as soon as finish() has been called, before onDestroy runs; the close methods rely
        // on this to skip activities already on their way out.
        return super.isFinishing();
    }

}
