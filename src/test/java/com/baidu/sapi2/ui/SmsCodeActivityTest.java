/*
 * Drives the SMS code registration screen. start() initialises the account manager and launches
 * the activity with phone, username and password extras. One test checks the code field's rules:
 * resend starts disabled, done stays off for a short code, and spaces are stripped. It then
 * expects RESULT_OK with the session value for that phone and the account's uid. The other test
 * expects a refused phone number to leave the screen open with the cannot-register error.
 */
package com.baidu.sapi2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.sapi2.BDAccountManager;
import com.baidu.sapi2.SapiHelper;
import com.baidu.xcloud.netdisk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Phone registration by SMS code: the code field, success with the account's session, refusal. */
@RunWith(RobolectricTestRunner.class)
public class SmsCodeActivityTest {

    private SmsCodeActivity start(String phone) {
        // initial() runs on every start, before the activity is built.
        BDAccountManager.getInstance().initial(RuntimeEnvironment.getApplication(), null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsCodeActivity.class)
                .putExtra(SmsCodeActivity.KEY_PHONE_NUM, phone)
                .putExtra(SmsCodeActivity.KEY_USERNAME, "alice")
                .putExtra(SmsCodeActivity.KEY_PASSWORD, "secret1");
        ActivityController<SmsCodeActivity> controller = Robolectric.buildActivity(SmsCodeActivity.class, intent);
        // setup() takes the activity through create, start, resume and visible.
        return controller.setup().get();
    }

    @Test
    public void codeRegistersWithTheAccountsSession() {
        SmsCodeActivity activity = start("13800000000");
        View done = activity.findViewById(R.id.done);
        assertFalse(activity.findViewById(R.id.resent).isEnabled());
        EditText code = (EditText) activity.findViewById(R.id.smscode);
        code.setText("123");
        assertFalse(done.isEnabled());
        // "12 34 56" is stored as "123456". The field strips the spaces, and six digits enable
        // done where three did not.
        code.setText("12 34 56");
        assertEquals("123456", code.getText().toString());
        assertTrue(done.isEnabled());

        done.performClick();
        // Idles the main looper so work posted by the click runs before the result is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // SapiHelper.bdussFor and uidFor give the values expected for this phone number.
        assertEquals(SapiHelper.bdussFor("13800000000"), result.getStringExtra(SmsCodeActivity.KEY_BDUSS));
        assertEquals(SapiHelper.uidFor("13800000000"), BDAccountManager.getInstance().getUserData("uid"));
    }

    @Test
    public void refusedRegistrationShowsError() {
        // "12345" is a phone number whose registration is refused.
        SmsCodeActivity activity = start("12345");
        ((EditText) activity.findViewById(R.id.smscode)).setText("123456");
        activity.findViewById(R.id.done).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_tip).getVisibility());
        assertEquals(activity.getString(R.string.cannot_regist),
                ((TextView) activity.findViewById(R.id.error_text)).getText().toString());
    }
}
