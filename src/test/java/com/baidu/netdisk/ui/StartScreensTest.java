/*
 * Robolectric tests for the splash screen (Navigate), LoginRegisterActivity and MainActivity.
 * Config values are set so the splash moves straight on, and the login pager and its tabs are
 * driven through their views. Sign-up runs from the phone form through SmsCodeActivity, whose
 * result is handed back with receiveResult. MainActivity hosts its tab screens through
 * LocalActivityManager, so allowEmbeddedActivities must run before it is built. The @After hook
 * clears the account after each test.
 */
package com.baidu.netdisk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.util.config.ConfigFacade;
import com.baidu.xcloud.netdisk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Splash, login and the main tab screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    @After
    public void logOut() {
        // Leaves no account behind, since the splash test expects nobody to be logged in.
        AccountUtils.getInstance().clearAccountInfo(RuntimeEnvironment.getApplication());
    }

    @Test
    public void splashOpensLoginWhenNobodyIsLoggedIn() throws Exception {
        // Same version as installed and the flow dialog already accepted: the splash goes on at once.
        int versionCode = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionCode;
        ConfigFacade.setInt("IS_DOWNLOAD_FORM_WAP_VERSION", versionCode);
        ConfigFacade.setBoolean("finishshowdialog", true);
        ConfigFacade.setBoolean("showdialog", false);
        Navigate navigate = Robolectric.buildActivity(Navigate.class).setup().get();
        // The splash posts its navigation to the main thread. Idling the looper runs it, so the
        // started intent can be read.
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(navigate).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginScreenShowsLoginForm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginRegisterActivity.class)
                .putExtra(LoginRegisterActivity.KEY_STYLE, LoginRegisterActivity.ANONYMOUSE_OPEN_STYLE);
        LoginRegisterActivity activity = Robolectric.buildActivity(LoginRegisterActivity.class, intent).setup().get();
        View page = activity.mLoginRegisterPagerView;
        assertNotNull(page.findViewById(R.id.login));
        // The anonymous style opens the login form with its normal frame showing.
        assertEquals(View.VISIBLE, page.findViewById(R.id.normal_frame).getVisibility());
        // The phone tab swaps the two forms.
        page.findViewById(R.id.phone_login_tab).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.phone_frame).getVisibility());
        // The normal frame becomes INVISIBLE, not GONE, when the phone form is shown.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.normal_frame).getVisibility());
    }

    @Test
    public void pagerStaysOnTheRegisterViewOpenedFromTheLoginView() {
        LoginRegisterActivity activity = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        activity.findViewById(R.id.loginBtn).performClick();
        // Advances the main looper clock by one second, so work delayed by up to that long after
        // the click has run before the register view's title button is used.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        ((android.view.ViewGroup) activity.mLoginRegisterPagerView).getChildAt(0)
                .findViewById(R.id.title_right_btn).performClick();
        // mScrollable is not public and is read by reflection. It must be false once the register
        // view has been opened from the login view.
        assertEquals(false, ReflectionHelpers.getField(activity.findViewById(R.id.viewPager), "mScrollable"));
    }

    @Test
    public void signUpKeepsThePhoneAsTheUserName() {
        LoginRegisterActivity activity = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        activity.findViewById(R.id.registerBtn).performClick();
        ShadowLooper.idleMainLooper();
        // Climbs from the register button to the nearest ancestor that also holds the phone field,
        // so both fields and the button are looked up in the same form.
        View page = activity.findViewById(R.id.regist);
        while (page.findViewById(R.id.phone) == null) {
            page = (View) page.getParent();
        }
        ((android.widget.EditText) page.findViewById(R.id.phone)).setText("13800000001");
        ((android.widget.EditText) page.findViewById(R.id.password)).setText("secret12");
        page.findViewById(R.id.regist).performClick();
        ShadowLooper.idleMainLooper();
        // Submitting the form must start SmsCodeActivity, which is then built from that same
        // intent.
        Intent sms = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(com.baidu.sapi2.ui.SmsCodeActivity.class.getName(), sms.getComponent().getClassName());
        com.baidu.sapi2.ui.SmsCodeActivity code = Robolectric.buildActivity(com.baidu.sapi2.ui.SmsCodeActivity.class, sms)
                .setup().get();
        ((android.widget.EditText) code.findViewById(R.id.smscode)).setText("123456");
        code.findViewById(R.id.done).performClick();
        ShadowLooper.idleMainLooper();
        // The code screen's result code and data are passed back to the registration screen as the
        // result for the SMS intent. This mimics what the system does when the code screen
        // finishes.
        Shadows.shadowOf(activity).receiveResult(sms, Shadows.shadowOf(code).getResultCode(),
                Shadows.shadowOf(code).getResultIntent());
        // The phone number entered in the form must become the account's user name.
        assertEquals("13800000001", AccountUtils.getInstance().getUserName());
    }

    /**
     * LocalActivityManager starts the tab screens through ActivityThread.startActivityNow, whose
     * SDK-sandbox check Robolectric's package manager does not answer: the check is turned off.
     */
    static void allowEmbeddedActivities() {
        // Wraps the real flag values in a fake so that only the sandbox flag is overridden.
        com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(
                new com.android.sdksandbox.flags.FeatureFlagsImpl());
        flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        // Replaces the static flag holder so that later reads of the flag see the fake.
        ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);
    }

    @Test
    public void mainScreenSwitchesToTheTabTheIntentNames() {
        allowEmbeddedActivities();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ShadowLooper.idleMainLooper();
        // Selecting the first tab on start must check the feed list button. hideTabs and showTabs
        // switch the same group between GONE and VISIBLE.
        RadioGroup tabs = main.mPagerAdapter.getCurrentTabGroup();
        assertEquals(R.id.rb_feedlist, tabs.getCheckedRadioButtonId());
        main.hideTabs();
        assertEquals(View.GONE, tabs.getVisibility());
        main.showTabs();
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // Transfer list on the file-system page, as the transfer notifications ask for it.
        controller.newIntent(new Intent().putExtra("TAB_INDEX_KEY", 2).putExtra("PAGE_INDEX_KEY", 1));
        // Runs the tab switch posted by the new intent before the current group is read again.
        ShadowLooper.idleMainLooper();
        RadioGroup pubTabs = main.mPagerAdapter.getCurrentTabGroup();
        assertTrue(((RadioButton) pubTabs.findViewById(R.id.rb_transferlist_right)).isChecked());
        // The embedded transfer list screen is registered under the simple name of its class, so
        // it must exist once tab 2 and page 1 are selected.
        assertNotNull(main.getLocalActivityManager().getActivity(
                com.baidu.netdisk.filetransfer.ui.TransferListTabActivity$TransferListTabActivity2.class.getSimpleName()));
    }

    @Test
    public void anonymousFileTabAsksTheMainScreenToLogIn() {
        allowEmbeddedActivities();
        // With an anonymous user on page 1, the file tab is AnonymousFilelistActivity, looked up
        // by its simple class name.
        AccountUtils.getInstance().setAnonymousUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("PAGE_INDEX_KEY", 1)).setup().get();
        ShadowLooper.idleMainLooper();
        AnonymousFilelistActivity files = (AnonymousFilelistActivity) main.getLocalActivityManager()
                .getActivity(AnonymousFilelistActivity.class.getSimpleName());
        // Robolectric's activity shadow keeps its own parent, unset for embedded activities.
        Shadows.shadowOf(files).setParent(main);
        files.findViewById(R.id.btn_anonymous_login).performClick();
        // The login request is started through the main screen, so the intent is read from the
        // main screen's shadow. It must carry the anonymous style.
        Intent login = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LoginRegisterActivity.ANONYMOUSE_OPEN_STYLE,
                login.getIntExtra(LoginRegisterActivity.KEY_STYLE, -1));
    }
}
