/*
 * Robolectric tests that build the settings, coded-lock, about, guidance, album backup,
 * find-my-phone and contact sync screens, click their controls, and check what follows: which
 * activity or service is started, which dialog appears, which text is shown, or which config value
 * is stored. The private logIn helper installs an account in AccountUtils, and each test that
 * needs one calls it before building its activity. The click helper finds a control by its visible
 * text. The @After hook clears that account and resets the Wi-Fi cache timestamp in NetWorkStatus,
 * so no test inherits the state of the one before it.
 */
package com.baidu.netdisk.ui;

import static com.baidu.netdisk.ui.ImagePagerScreenTest.withText;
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
import com.baidu.netdisk.backup.albumbackup.AlbumBackupRestoreManager;
import com.baidu.netdisk.util.config.ConfigFacade;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.sapi2.SapiHelper;
import com.baidu.sapi2.ui.AuthBean;
import com.baidu.xcloud.netdisk.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.CloudServer;

/**
 * Settings, the coded lock and the about/agreement screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Runs after every test, including those that never log in, so a later test that builds a
     * screen without calling logIn finds no account.
     */
    @After
    public void logOut() {
        AccountUtils.getInstance().clearAccountInfo(RuntimeEnvironment.getApplication());
        // The album backup reads the Wi-Fi state and keeps it for 10 s; the next test finds the phone as it sets it.
        ReflectionHelpers.setStaticField(NetWorkStatus.class, "wifiCheckedAt", 0L);
    }

    /**
     * Each click must start CodedLockManagerkActivity with its own type extra. The default of -1
     * makes a missing extra fail the comparison instead of matching.
     */
    @Test
    public void codedLockScreenOpensTheManagerForCloseAndReset() {
        CodedLockActivity activity = Robolectric.buildActivity(CodedLockActivity.class).setup().get();
        activity.findViewById(R.id.coded_lock_switch).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // intent started by the reset click.
        Intent close = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CodedLockManagerkActivity.class.getName(), close.getComponent().getClassName());
        assertEquals(CodedLockManagerkActivity.CODEDLOCK_MANAGER_TYPE_CLOSE,
                close.getIntExtra(CodedLockManagerkActivity.SET_CODEDLOCK_TYPE, -1));
        activity.findViewById(R.id.coded_lock_reset).performClick();
        assertEquals(CodedLockManagerkActivity.CODEDLOCK_MANAGER_TYPE_RESET, Shadows.shadowOf(activity)
                .getNextStartedActivity().getIntExtra(CodedLockManagerkActivity.SET_CODEDLOCK_TYPE, -1));
    }

    /**
     * The version text is also passed as the assertion message, so a failure shows the text that
     * was actually displayed.
     */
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

    /** Clicks the control that carries the text, or the row around it. */
    private static void click(Activity activity, String text) {
        // withText searches the whole decor view for the given text. If it finds nothing and
        // yields null, the isClickable call below throws a NullPointerException.
        View v = withText(activity.getWindow().getDecorView(), text);
        // Labels are often plain TextViews inside a clickable row, so the loop climbs through the
        // parents until it reaches a clickable view and clicks that view.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * Sets up the same global state the app's account code uses: the config instance, the static
     * app context, and AccountProvider registered with Robolectric under its authority.
     */
    private static void logIn(String account) {
        SafeConfigFacade.ensureInstance();
        NetDiskApplication.appContext = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(AccountProvider.class, AccountContract.AUTHORITY);
        AuthBean bean = new AuthBean();
        // The uid and bduss come from SapiHelper for the given account name.
        // findMyPhoneSwitchBindsThisPhoneAfterConfirming calls bdussFor with the same name to find
        // this user on the stub server.
        bean.bduid = SapiHelper.uidFor(account);
        bean.bduss = SapiHelper.bdussFor(account);
        bean.passportUname = account;
        AccountUtils.getInstance().applyAuthBean(bean);
    }

    /**
     * Each row pairs the label to click with the class name of the activity it must start. Because
     * every click removes exactly one intent from the queue, a row that starts nothing or starts
     * two activities misaligns the later rows.
     */
    @Test
    public void settingsRowsOpenTheirJobs() {
        logIn("alice");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        String[][] rows = {{"About", AboutActivity.class.getName()},
                {"Coded lock", CodedLockManagerkActivity.class.getName()},
                {"Find my phone", MobileSearchSettings.class.getName()}};
        for (String[] row : rows) {
            click(settings, row[0]);
            assertEquals(row[1], Shadows.shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        // Log out does not start an activity here. It shows a confirmation dialog, whose title
        // must be the logout_recheck string.
        click(settings, "Log out");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(settings.getString(R.string.logout_recheck), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.txt_confirmdialog_title)).getText().toString());
    }

    /**
     * The lock password is set while the screen is stopped. The same instance is then restarted
     * rather than recreated, so the row only shows sync_on if the screen reads the lock again on
     * its way back to resumed.
     */
    @Test
    public void codedLockRowShowsALockSetWhileAway() {
        logIn("alice");
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        controller.pause().stop();
        AccountUtils.getInstance().setLockPassword("1357");
        controller.restart().start().resume();
        assertEquals(controller.get().getString(R.string.sync_on),
                ((TextView) controller.get().findViewById(R.id.set_coded_lock_switch)).getText().toString());
    }

    /**
     * Follows log-out from the confirmation dialog, through whatever screen the log-out starts, to
     * the login and then to MainActivity.
     */
    @Test
    public void logOutThenANewLogInOpensTheMainScreen() throws Exception {
        logIn("alice");
        // installed as it is and the flow dialog accepted at the first start
        ConfigFacade.setInt("IS_DOWNLOAD_FORM_WAP_VERSION", RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionCode);
        ConfigFacade.setBoolean("finishshowdialog", true);
        ConfigFacade.setBoolean("showdialog", false);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, "Log out");
        // Confirming the dialog with OK is what starts the next screen. Without this click,
        // getNextStartedActivity would return null.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        Intent next = Shadows.shadowOf(settings).getNextStartedActivity();
        // The started screen is built from the intent's class name, so the test does not name it.
        // asSubclass throws if that class is not an Activity.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Runs the work that the new screen posted during setup; only after this has it started
        // the login screen.
        ShadowLooper.idleMainLooper();
        // the log-in ends with OK to the screen that asked for it
        Intent login = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), login.getComponent().getClassName());
        // Delivers RESULT_OK with null data for the login intent to the screen, which must respond
        // by starting MainActivity.
        Shadows.shadowOf(screen).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(),
                Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Checks that several controls show text loaded from resources, and that clicking the contact
     * auto-sync label toggles its checkbox.
     */
    @Test
    public void controlsCarryTheirWords() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("User agreement", ((TextView) about.findViewById(R.id.agreement_button)).getText().toString());
        GuidanceActivity guide = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
        assertFalse(((TextView) guide.findViewById(R.id.close)).getText().toString().isEmpty());
        VerifyCodedLockActivity lock = Robolectric.buildActivity(VerifyCodedLockActivity.class).setup().get();
        assertFalse(((TextView) lock.findViewById(R.id.verify_coded_lock_pw_prompt)).getText().toString().isEmpty());
        AlbumSettings album = Robolectric.buildActivity(AlbumSettings.class).setup().get();
        assertFalse(((TextView) album.findViewById(R.id.album_sync_select_album_folder)).getText().toString().isEmpty());
        // PimSettingsActivity is built only after ensureInstance, as in
        // pimAutoSyncSwitchesTheContactSyncSetting.
        SafeConfigFacade.ensureInstance();
        PimSettingsActivity pim = Robolectric.buildActivity(PimSettingsActivity.class).setup().get();
        boolean before = ((android.widget.CheckBox) pim.findViewById(R.id.pim_sync_checkbox)).isChecked();
        // The label itself is not clickable, so click climbs to the row around it; the row's click
        // must flip the checkbox.
        click(pim, pim.getString(R.string.pim_auto_sync_label));
        assertEquals(!before, ((android.widget.CheckBox) pim.findViewById(R.id.pim_sync_checkbox)).isChecked());
        assertFalse(((TextView) pim.findViewById(R.id.pim_manual_start)).getText().toString().isEmpty());
    }

    /**
     * Returns the resource id that the view's background drawable was created from, read through
     * its Robolectric shadow. This lets the tests compare the on and off states with R.drawable
     * ids.
     */
    private static int drawn(View v) {
        return Shadows.shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void albumBackupWordsFollowTheSwitch() {
        logIn("alice");
        // Removes the last-open time and turns both backup flags off, so the screen starts in its
        // off state whatever earlier tests stored.
        ConfigFacade.remove("KEY_LAST_TIME_ALBUM_BACKUP_OPEN_TIME");
        SafeConfigFacade.setBoolean("photo_auto_backup", false);
        SafeConfigFacade.setBoolean("video_auto_backup", false);
        AlbumSettings album = Robolectric.buildActivity(AlbumSettings.class).setup().get();
        TextView button = (TextView) album.findViewById(R.id.album_backup_check);
        assertEquals(R.drawable.auto_sync_off, drawn(album.findViewById(R.id.album_sync_checkbox)));
        assertEquals("Photo backup is off", ((TextView) album.findViewById(R.id.album_backup_promp_explain)).getText().toString());
        assertEquals("Turn on photo backup", button.getText().toString());
        // The switch may post work to the main thread, so the looper is idled before the drawable,
        // the stored flag and the button text are checked.
        button.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.auto_sync_on, drawn(album.findViewById(R.id.album_sync_checkbox)));
        assertTrue(SafeConfigFacade.getBooleanOrDefault("photo_auto_backup", false));
        assertEquals("View backed-up photos", button.getText().toString());
        // Clicking the checkbox itself must undo the switch: the drawable and the explanation text
        // return to their off values.
        album.findViewById(R.id.album_sync_checkbox).performClick();
        assertEquals(R.drawable.auto_sync_off, drawn(album.findViewById(R.id.album_sync_checkbox)));
        assertEquals("Photo backup is off", ((TextView) album.findViewById(R.id.album_backup_promp_explain)).getText().toString());
    }

    @Test
    public void albumBackupRetryDoesNotCancelTheBackup() {
        logIn("alice");
        AlbumSettings album = Robolectric.buildActivity(AlbumSettings.class).setup().get();
        // Drops the services started while the screen was set up, so the null check below only
        // concerns the retry click. getNextStartedService returns null when nothing is queued.
        Shadows.shadowOf(album.getApplication()).clearStartedServices();
        album.findViewById(R.id.album_backup_send_retry).performClick();
        assertEquals(null, Shadows.shadowOf(album.getApplication()).getNextStartedService());
    }

    @Test
    public void openAlbumSettingsTakesTheScreenshotFolderOfANewIntent() {
        logIn("alice");
        ActivityController<AlbumSettings> album = Robolectric.buildActivity(AlbumSettings.class).setup();
        // newIntent delivers the extra to the already running activity. The screenshot folder must
        // then reach the shared AlbumBackupRestoreManager instance.
        album.newIntent(new Intent().putExtra("com.baidu.netdisk.SCREENSHOTS", true));
        assertTrue(AlbumBackupRestoreManager.getInstance().getBackupDirs().toString().contains("/Pictures/Screenshots"));
        // the backup queries take the folder too
        assertTrue(Arrays.toString(AlbumBackupRestoreManager.getInstance().getSelectionArgs()).contains("/Pictures/Screenshots"));
    }

    @Test
    public void findMyPhoneSwitchBindsThisPhoneAfterConfirming() throws Exception {
        // The finally block stops the stub server and clears its base-URL system property, so
        // neither carries over into later tests.
        CloudServer server = CloudServer.start(0);
        try {
            logIn("alice");
            // Starts with the feature off, so the first click turns it on and asks for
            // confirmation.
            SafeConfigFacade.setBoolean("config_mobile_search", false);
            MobileSearchSettings screen = Robolectric.buildActivity(MobileSearchSettings.class).setup().get();
            click(screen, screen.getString(R.string.mobile_search_switch));
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
            assertTrue(SafeConfigFacade.getBooleanOrDefault("config_mobile_search", false));
            // Polls for at most 200 rounds of 25 ms, which is about 5 s. Each round idles the main
            // looper so callbacks from the background request are delivered, and the loop stops as
            // soon as the server holds a device record.
            for (int i = 0; i < 200 && server.user(SapiHelper.bdussFor("alice")).records("device").isEmpty(); i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            // Exactly one device record is expected, so binding the phone twice would fail here.
            assertEquals(1, server.user(SapiHelper.bdussFor("alice")).records("device").size());

            // Turning the switch off needs no confirmation click; the flag is stored at once and
            // the record is removed in the background.
            click(screen, screen.getString(R.string.mobile_search_switch));
            assertFalse(SafeConfigFacade.getBooleanOrDefault("config_mobile_search", true));
            // Same 5 s limit as the polling above, this time waiting for the device list to empty.
            for (int i = 0; i < 200 && !server.user(SapiHelper.bdussFor("alice")).records("device").isEmpty(); i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(server.user(SapiHelper.bdussFor("alice")).records("device").isEmpty());
        } finally {
            server.stop();
            System.clearProperty(CloudServer.BASE_PROPERTY);
        }
    }

    @Test
    public void quickSettingsDoneReturnsOk() {
        // Clicking Done must finish the screen with RESULT_OK.
        QuickSettingsActivity activity = Robolectric.buildActivity(QuickSettingsActivity.class).setup().get();
        activity.findViewById(R.id.setDone).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void guidanceClosesOnItsLastPage() {
        GuidanceActivity activity = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // With three pages, index 2 is the last. Selecting page 1 must hide the close control but
        // keep the screen open, while selecting page 2 finishes it.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.close).getVisibility());
        assertFalse(activity.isFinishing());
        pager.setCurrentItem(2);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockScreenCountsWrongEntriesAndOpensOnTheRightOne() {
        // Repeats what logIn does, but with a fixed uid and bduss and no user name.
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
            // The loop polls for at most 100 rounds of 20 ms, about 2 s, idling the looper each
            // round until checkLockPassword accepts the new code.
            android.os.SystemClock.sleep(20);
        }
        VerifyCodedLockActivity lock = Robolectric.buildActivity(VerifyCodedLockActivity.class).setup().get();
        // A wrong code must keep the screen open and show the retry_times string formatted with 4,
        // which is the count displayed after a single wrong entry.
        lock.onNumericEditTextFinish("0000");
        TextView error = (TextView) lock.findViewById(R.id.verify_codedlock_tv_prompt_error);
        assertEquals(lock.getString(R.string.verify_codedlock_tv_prompt_retry_times, 4), error.getText().toString());
        // The right code finishes the screen and stores is_inputpassword_correct as true.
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
        // The default passed in is the opposite of the expected value. If the click stored
        // nothing, the read returns the default and the assertion fails.
        assertEquals(!before, SafeConfigFacade.getBooleanOrDefault("config_address", before));
        pim.findViewById(R.id.pim_auto_sync_layout).performClick();
        assertEquals(before, SafeConfigFacade.getBooleanOrDefault("config_address", !before));
    }
}
