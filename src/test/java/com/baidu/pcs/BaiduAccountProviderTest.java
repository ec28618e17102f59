/*
 * Covers the content provider that shares one login account between apps. Each account field is
 * built from its name, so equal names give equal accounts, and a stored account can be compared
 * with a newly built one. The first test registers the provider and walks it from empty through
 * two adds to a delete. The second makes another package the owner of the same authority and
 * expects the helper to refuse to write there. The third reads from the package manager which
 * providers are exported.
 */
package com.baidu.pcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The shared account store: one account at a time, read back and removed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaiduAccountProviderTest {

    /**
     * Each field is derived from the name, so account("bob") built twice gives two equal objects
     * for the read-back check.
     */
    private static BaiduPCSAccount account(String name) {
        BaiduPCSAccount account = new BaiduPCSAccount();
        account.userName = name;
        account.accessToken = "token-" + name;
        account.bduss = "bduss-" + name;
        account.expiresDate = "3600";
        return account;
    }

    @Test
    public void storesOneAccountReadsAndDeletesIt() {
        Application app = RuntimeEnvironment.getApplication();
        // The provider is registered under its authority, so the helper's URI reaches it through
        // the resolver.
        Robolectric.setupContentProvider(BaiduAccountProvider.class, BaiduAccountProvider.AUTHORITY);
        assertTrue(BaiduAccountContentResolverHelper.checkInsallProvider(app));
        assertNull(BaiduAccountContentResolverHelper.queryAccountInContentProvider(app));
        // Deleting from an empty store reports false, just as querying it returns null.
        assertFalse(BaiduAccountContentResolverHelper.delAccountInContentProvider(app));

        assertTrue(BaiduAccountContentResolverHelper.addAccount2ContentProvider(app, account("alice")));
        // A second add succeeds and replaces the first account instead of joining it.
        assertTrue(BaiduAccountContentResolverHelper.addAccount2ContentProvider(app, account("bob")));
        BaiduPCSAccount read = BaiduAccountContentResolverHelper.queryAccountInContentProvider(app);
        assertTrue(account("bob").equals(read));
        Cursor c = app.getContentResolver().query(
                Uri.parse(BaiduAccountContentResolverHelper.OPERATE_URI), null, null, null, null);
        // Querying the URI directly confirms that one row is left after two adds.
        assertEquals(1, c.getCount());
        c.close();

        assertTrue(BaiduAccountContentResolverHelper.delAccountInContentProvider(app));
        assertNull(BaiduAccountContentResolverHelper.queryAccountInContentProvider(app));
    }

    @Test
    public void accountIsNotHandedToAStoreAnotherAppHolds() {
        Application app = RuntimeEnvironment.getApplication();
        // Removing this app's own providers leaves the authority held only by the other package
        // that is installed next.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).providers = null;
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.providers = new ProviderInfo[] {new ProviderInfo()};
        other.providers[0].authority = BaiduAccountProvider.AUTHORITY;
        other.providers[0].packageName = other.packageName;
        shadowOf(app.getPackageManager()).installPackage(other);
        // The provider is created from the other package's info, so it serves the authority on
        // that package's behalf.
        Robolectric.buildContentProvider(BaiduAccountProvider.class).create(other.providers[0]);

        // The helper refuses to add the account, and the direct query below shows that nothing
        // reached the store.
        assertFalse(BaiduAccountContentResolverHelper.addAccount2ContentProvider(app, account("alice")));
        Cursor c = app.getContentResolver().query(
                Uri.parse(BaiduAccountContentResolverHelper.OPERATE_URI), null, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void onlyTheSharedStoreServesOtherApps() {
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Only the shared account authority is exported; the app's own account authority is not,
        // so other apps cannot resolve and use it.
        assertTrue(pm.resolveContentProvider(BaiduAccountProvider.AUTHORITY, 0).exported);
        assertFalse(pm.resolveContentProvider(com.baidu.netdisk.account.AccountContract.AUTHORITY, 0).exported);
    }
}
