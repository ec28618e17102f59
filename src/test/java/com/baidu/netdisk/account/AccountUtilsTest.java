/*
 * Stores a signed-in account through AccountUtils.applyAuthBean into the AccountProvider and reads
 * it back as the current account. It then sets a lock password for that account and checks that
 * coming to the foreground sends the user to VerifyCodedLockActivity. The @After step clears the
 * account, so later tests start logged out.
 */
package com.baidu.netdisk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.manager.ScreenLockManager;
import com.baidu.netdisk.ui.VerifyCodedLockActivity;
import com.baidu.sapi2.ui.AuthBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The signed-in account is stored as the current one; its lock password guards the screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountUtilsTest {

    @After
    public void logOut() {
        AccountUtils.getInstance().clearAccountInfo(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savedAccountIsReadBackAndItsLockPasswordOpensTheLockScreen() {
        // The runner uses a plain Application, so the static NetDiskApplication.appContext is set
        // here before AccountUtils and AccountDao use it.
        NetDiskApplication.appContext = RuntimeEnvironment.getApplication();
        // The provider is registered under AccountContract.AUTHORITY, so AccountDao's queries and
        // writes reach it.
        Robolectric.setupContentProvider(AccountProvider.class, AccountContract.AUTHORITY);
        AuthBean bean = new AuthBean();
        bean.bduid = "42";
        bean.passportUname = "alice";
        bean.bduss = "bduss-42";
        AccountUtils accounts = AccountUtils.getInstance();
        accounts.applyAuthBean(bean);

        Cursor cursor = new AccountDao().queryCurrentAccount();
        assertTrue(cursor.moveToFirst());
        // Columns are read by position: 1 holds the bduid, 2 the user name and 5 the bduss. Column
        // 19 must read 0 for this account.
        assertEquals("42", cursor.getString(1));
        assertEquals("alice", cursor.getString(2));
        assertEquals("bduss-42", cursor.getString(5));
        assertEquals(0, cursor.getInt(19));
        cursor.close();
        assertTrue(accounts.isLoggedIn());

        // The password is stored for uid "42", the account saved above; checkLockPassword then
        // accepts only that exact string.
        new AccountDao().setLockPassword("42", "1234");
        assertTrue(accounts.checkLockPassword("1234"));
        assertFalse(accounts.checkLockPassword("4321"));

        accounts.refreshLoginState();
        // The lock screen opens only after 2 seconds away; an earlier test's screens may have just left.
        ReflectionHelpers.setStaticField(ScreenLockManager.class, "lastActiveTime", 0L);
        assertTrue(accounts.isCurrentLogin());
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // With a lock password set and the last activity time at 0, this call marks the manager
        // locked and starts the lock screen from the given activity.
        ScreenLockManager.INSTANCE.onForeground(activity);
        assertTrue(ScreenLockManager.INSTANCE.isLocked());
        assertEquals(VerifyCodedLockActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
