/*
 * Instrumentation test that starts AboutActivity and, in setUp, builds a PersonalPageApi with the
 * signed-in account's BDUSS, then calls getRefreshCount against the live server. The test needs a
 * signed-in account, a stored latest_dynamic_feed_time greater than zero and a personal-page uk.
 * Each checked exception is logged and turned into a named failure.
 */
package com.baidu.netdisk.personalpage.network.api;

import android.test.ActivityInstrumentationTestCase2;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.ui.AboutActivity;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.config.SafeConfigFacade;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import junit.framework.Assert;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * <pre>
 * 
 *  个人主页API接口测试
 * 
 * </pre>
 *
 */
public class PersonalPageApiTest extends ActivityInstrumentationTestCase2<AboutActivity> {

    private static final String TAG = "FileSystemApiTest";

    private PersonalPageApi mPersonalPageApi;

    public PersonalPageApiTest() {
        super(AboutActivity.class);
    }

    @Override
    public void setUp() {
        // assertNotNull fails the test here when no account is signed in, before any API object
        // exists.
        String bduss = AccountUtils.getInstance().getBduss();
        Assert.assertNotNull(bduss);
        mPersonalPageApi = new PersonalPageApi(bduss);
    }

    @Override
    public void tearDown() {
        // getActivity() starts AboutActivity if it is not already running, and finish() then
        // closes it.
        getActivity().finish();

    }

    public void testGetRefreshCount() {
        assertTrue(SafeConfigFacade.getLong("latest_dynamic_feed_time") > 0);

        final String uk = AccountUtils.getInstance().getPersonalPageUk();
        assertNotNull(uk);
        try {
            // end of -1 makes getRefreshCount omit the end parameter, and false sends force=0.
            int count = mPersonalPageApi.getRefreshCount(1377074517000L, -1, uk, false);
            Logger.debug(TAG, "count:" + count);
            assertTrue(count > 0);
        } catch (KeyManagementException e) {
            Logger.error(TAG, e.toString(), e);
            fail("KeyManagementException");
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, e.toString(), e);
            fail("NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            Logger.error(TAG, e.toString(), e);
            fail("KeyStoreException");
        } catch (ClientProtocolException e) {
            Logger.error(TAG, e.toString(), e);
            fail("ClientProtocolException");
        } catch (IOException e) {
            Logger.error(TAG, e.toString(), e);
            fail("IOException");
        } catch (JSONException e) {
            Logger.error(TAG, e.toString(), e);
            fail("JSONException");
        } catch (RemoteException e) {
            // RemoteException logs only its error code, as a warning, before failing.
            Logger.warn(TAG, "ErrorCode:" + e.getErrorCode());
            fail("RemoteException");
        } catch (UnrecoverableKeyException e) {
            Logger.error(TAG, e.toString(), e);
            fail("UnrecoverableKeyException");
        }
    }

}
