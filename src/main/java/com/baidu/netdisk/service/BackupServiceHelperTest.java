/*
 * Instrumentation fixture run against AboutActivity that builds a new BackupServiceHelper before
 * each test and finishes the activity afterwards.
 */
package com.baidu.netdisk.service;

import android.test.ActivityInstrumentationTestCase2;

import com.baidu.netdisk.ui.AboutActivity;

public class BackupServiceHelperTest extends ActivityInstrumentationTestCase2<AboutActivity> {

    private BackupServiceHelper backupHelper;


    public BackupServiceHelperTest() {
        super(AboutActivity.class);
    }

    public void setUp() {
        backupHelper = new BackupServiceHelper();
    }

    @Override
    public void tearDown() throws Exception {
        // getActivity launches the activity when needed, so there is an instance to finish before
        // super.tearDown.
        AboutActivity activity = getActivity();
        activity.finish();
        super.tearDown();
    }
}
