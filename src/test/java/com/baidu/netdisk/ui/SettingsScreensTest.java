package com.baidu.netdisk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountContract;
import com.baidu.netdisk.account.AccountProvider;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.sapi2.ui.AuthBean;
import com.baidu.xcloud.netdisk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Settings, the coded lock and the about/agreement screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @After
    public void logOut() {
        AccountUtils.getInstance().clearAccountInfo(RuntimeEnvironment.getApplication());
    }

    @Test
    public void codedLockScreenOpensTheManagerForCloseAndReset() {
        CodedLockActivity activity = Robolectric.buildActivity(CodedLockActivity.class).setup().get();
        activity.findViewById(R.id.coded_lock_switch).performClick();
        Intent close = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CodedLockManagerkActivity.class.getName(), close.getComponent().getClassName());
        assertEquals(CodedLockManagerkActivity.CODEDLOCK_MANAGER_TYPE_CLOSE,
                close.getIntExtra(CodedLockManagerkActivity.SET_CODEDLOCK_TYPE, -1));
        activity.findViewById(R.id.coded_lock_reset).performClick();
        assertEquals(CodedLockManagerkActivity.CODEDLOCK_MANAGER_TYPE_RESET, Shadows.shadowOf(activity)
                .getNextStartedActivity().getIntExtra(CodedLockManagerkActivity.SET_CODEDLOCK_TYPE, -1));
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreement() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String version = ((TextView) about.findViewById(R.id.version_text)).getText().toString();
        assertTrue(version, version.startsWith("Version"));
        about.findViewById(R.id.agreement_button).performClick();
        assertEquals(AgreementActivity.class.getName(),
                Shadows.shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsShowTheVersion() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        String version = ((TextView) settings.findViewById(R.id.version_info)).getText().toString();
        assertTrue(version, version.startsWith("Version"));
    }

    @Test
    public void quickSettingsDoneReturnsOk() {
        QuickSettingsActivity activity = Robolectric.buildActivity(QuickSettingsActivity.class).setup().get();
        activity.findViewById(R.id.setDone).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void guidanceClosesOnItsLastPage() {
        GuidanceActivity activity = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.close).getVisibility());
        assertFalse(activity.isFinishing());
        pager.setCurrentItem(2);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockScreenCountsWrongEntriesAndOpensOnTheRightOne() {
        SafeConfigFacade.ensureInstance();
        NetDiskApplication.appContext = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(AccountProvider.class, AccountContract.AUTHORITY);
        AuthBean bean = new AuthBean();
        bean.bduid = "42";
        bean.bduss = "bduss-42";
        AccountUtils.getInstance().applyAuthBean(bean);
        AccountUtils.getInstance().setLockPassword("1234");
        // The password is stored by a background task.
        for (int i = 0; i < 100 && !AccountUtils.getInstance().checkLockPassword("1234"); i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            android.os.SystemClock.sleep(20);
        }
        VerifyCodedLockActivity lock = Robolectric.buildActivity(VerifyCodedLockActivity.class).setup().get();
        lock.onNumericEditTextFinish("0000");
        TextView error = (TextView) lock.findViewById(R.id.verify_codedlock_tv_prompt_error);
        assertEquals(lock.getString(R.string.verify_codedlock_tv_prompt_retry_times, 4), error.getText().toString());
        lock.onNumericEditTextFinish("1234");
        assertTrue(lock.isFinishing());
        assertTrue(SafeConfigFacade.getBooleanOrDefault("is_inputpassword_correct", false));
    }

    @Test
    public void pimAutoSyncSwitchesTheContactSyncSetting() {
        SafeConfigFacade.ensureInstance();
        PimSettingsActivity pim = Robolectric.buildActivity(PimSettingsActivity.class).setup().get();
        android.widget.CheckBox sync = (android.widget.CheckBox) pim.findViewById(R.id.pim_sync_checkbox);
        boolean before = sync.isChecked();
        pim.findViewById(R.id.pim_auto_sync_layout).performClick();
        assertEquals(!before, sync.isChecked());
        assertEquals(!before, SafeConfigFacade.getBooleanOrDefault("config_address", before));
        pim.findViewById(R.id.pim_auto_sync_layout).performClick();
        assertEquals(before, SafeConfigFacade.getBooleanOrDefault("config_address", !before));
    }
}
