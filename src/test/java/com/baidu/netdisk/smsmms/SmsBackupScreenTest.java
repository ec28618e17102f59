/*
 * Checks the message backup screen and SmsTaskManager without a server. Before each test, an
 * account is logged in and the config store, SmsBackupLogic, the task manager and the shared
 * SmsActionList queue are all reset. The tests toggle automatic backup from the screen, start a
 * restore that is refused, feed the screen an end result, and start, cancel and restart a query.
 * The result codes and queue counts they check come from callbacks that run on the main looper.
 */
package com.baidu.netdisk.smsmms;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.smsmms.logic.SmsBackupLogic;
import com.baidu.netdisk.smsmms.logic.task.ISmsCallback;
import com.baidu.netdisk.smsmms.logic.task.SmsActionList;
import com.baidu.netdisk.smsmms.logic.task.SmsConstant;
import com.baidu.netdisk.smsmms.logic.task.SmsTaskManager;
import com.baidu.netdisk.smsmms.ui.SmsmmsBackupMain;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.sapi2.ui.AuthBean;
import com.baidu.xcloud.netdisk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The message backup screen and the SMS task manager, logged in, without the server. */
@RunWith(RobolectricTestRunner.class)
public class SmsBackupScreenTest {
    @Before
    public void logIn() {
        AuthBean bean = new AuthBean();
        bean.bduid = "42";
        bean.bduss = "bduss-42";
        AccountUtils.getInstance().applyAuthBean(bean);
        SafeConfigFacade.ensureInstance();
        SmsBackupLogic.resetInstance();
        SmsTaskManager.clearInstance();
        while (SmsActionList.getInstance().getActionCount() > 0) {
            SmsActionList.getInstance().removeAction(0);
        }
    }

    @Test
    public void backupScreenTogglesAutoBackup() {
        // setup() takes the activity through create, start and resume, so the title and the click
        // target are laid out.
        SmsmmsBackupMain screen = Robolectric.buildActivity(SmsmmsBackupMain.class).setup().get();
        assertEquals(screen.getString(R.string.smsmms_backup_main_title),
                ((TextView) screen.findViewById(R.id.top_title_center_text)).getText().toString());
        // The test reads the current value first and expects it to flip, so it holds whichever
        // value an earlier test left.
        boolean before = SafeConfigFacade.getBooleanOrDefault("sms_backup_checked", false);
        screen.findViewById(R.id.sms_auto_sync_layout).performClick();
        assertEquals(!before, SafeConfigFacade.getBooleanOrDefault("sms_backup_checked", false));
    }

    @Test
    public void refusedRestoreReportsFailureAndFreesTheQueue() {
        final List<Integer> codes = new ArrayList<Integer>();
        SmsTaskManager.getInstance().startRestore(false, "dev1", new ISmsCallback() {
            public void onSmsCallBack(int code, Bundle data) {
                codes.add(code);
            }
        });
        // Callbacks are posted to the main looper, so they are heard only once it idles.
        ShadowLooper.idleMainLooper();
        // Robolectric cannot bind the PIM local-socket lock, so the PIM library refuses the start.
        assertTrue(codes.toString(), codes.contains(SmsConstant.HandlerMessage.RESTORE_FAIL));
        // A refused restore must leave no action in the queue; otherwise the next start would
        // queue behind it.
        assertEquals(0, SmsActionList.getInstance().getActionCount());
    }

    @Test
    public void restoreEndedByANetworkErrorShowsTheError() {
        SmsmmsBackupMain screen = Robolectric.buildActivity(SmsmmsBackupMain.class).setup().get();
        Bundle end = new Bundle();
        // This end bundle carries restore_state_code 39304 but arrives with the success code; the
        // screen must still show the network-error text.
        end.putInt("restore_state_code", 39304);
        screen.onSmsCallBack(SmsConstant.HandlerMessage.RESTORE_SUCCESS, end);
        ShadowLooper.idleMainLooper();
        // getLatestDialog returns the last dialog shown; the info text is read from that dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.smsmms_net_error),
                ((TextView) dialog.findViewById(R.id.smsmms_info_text)).getText().toString());
    }

    @Test
    public void aCancelledQuerysLateEndLeavesTheNextQueryQueued() throws Exception {
        final List<Integer> codes = new ArrayList<Integer>();
        ISmsCallback callback = new ISmsCallback() {
            public void onSmsCallBack(int code, Bundle data) {
                codes.add(code);
            }
        };
        SmsTaskManager manager = SmsTaskManager.getInstance();
        // The query is cancelled right after it starts, and a second one is queued. The first
        // query's end can still arrive after the cancel.
        manager.startQuery(callback);
        manager.cancelCurrentTask();
        manager.startQuery(callback);
        // Runs the main looper until the cancelled query's end arrives.
        for (int i = 0; i < 500 && codes.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.runMainLooperOneTask();
        }
        // Only the cancelled query's end may be heard, and the second query must still be waiting
        // in the queue.
        assertEquals(1, codes.size());
        assertEquals(1, SmsActionList.getInstance().getActionCount());
    }
}
