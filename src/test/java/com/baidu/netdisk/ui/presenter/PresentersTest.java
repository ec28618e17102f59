/*
 * Tests the resource presenters by catching the service intents they start from the shadow
 * application's queue and checking their actions and extras. Each test then answers through the
 * ResultReceiver carried in the intent and idles the main looper. The shared View turns every view
 * callback into a string in events, so each test compares the whole sequence in order. The runner
 * uses a plain Application, so @Before sets NetDiskApplication.appContext itself and makes the
 * user anonymous.
 */
package com.baidu.netdisk.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentActivity;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.io.model.filesystem.InfoResponse;
import com.baidu.netdisk.io.model.filesystem.RestTaskInfo;
import com.baidu.netdisk.model.resources.ResourceCategoryEnum;
import com.baidu.netdisk.ui.view.ICopyByUserView;
import com.baidu.netdisk.ui.view.ICopyFileInfoView;
import com.baidu.netdisk.ui.view.IDelayPlayerViedeoView;
import com.baidu.netdisk.ui.view.IInstallVideoPluginView;
import com.baidu.netdisk.ui.view.IOfflineView;
import com.baidu.netdisk.ui.view.InstallVideoPluginFragmentView;
import com.baidu.netdisk.ui.view.SimpleCopyByUserFragmentView;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The resource presenters as their screens drive them: each request goes to the service as an
 * intent, and the service's answer ends up in the view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PresentersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Filled in callback order by View and compared in full, so an extra, missing or reordered
     * callback fails the test.
     */
    private final ArrayList<String> events = new ArrayList<String>();

    private final View view = new View();

    /**
     * Implements both view interfaces that the presenters here take. Error and success ids are
     * resolved to their strings, and progress calls are recorded as "start id" or "stop id".
     * refreshData and navigateForResult record nothing, and getActivity returns null.
     */
    class View implements IOfflineView<Cursor>, ICopyByUserView {
        public void showLoading() { events.add("loading"); }
        public void showSuccess(ArrayList<String> paths, boolean exist) { events.add(paths + " " + exist); }
        public void showCurrentTargetPath(String path) { events.add("target " + path); }
        public void refreshData(Cursor data) { }
        public Activity getActivity() { return null; }
        public void showError(int id) { events.add(app.getString(id)); }
        public void showError(String tip) { events.add(tip); }
        public void showSuccess(int id) { events.add(app.getString(id)); }
        public void showSuccess(String tip) { events.add(tip); }
        public void startProgress(int id) { events.add("start " + id); }
        public void stopProgress(int id) { events.add("stop " + id); }
        public void navigateForResult(Class<?> target, Bundle bundle, int requestCode) { }
        public Context getContext() { return app; }
        public boolean isDestroying() { return false; }
    }

    @Before
    public void logIn() {
        NetDiskApplication.appContext = app;
        AccountUtils.getInstance().setAnonymousUser();
    }

    /**
     * Removes the next service intent the app started and checks its action. If no service was
     * started, the intent is null and getAction throws a NullPointerException.
     */
    private Intent nextRequest(String action) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(action, intent.getAction());
        return intent;
    }

    /**
     * Sends the code and bundle through the receiver stored under the RECEIVER extra. The main
     * looper is then idled so that callbacks and anything posted to the main thread run before the
     * test checks events. In these tests, code 1 answers a success and code 2 a failure.
     */
    private static void answer(Intent request, int code, Bundle result) {
        ((ResultReceiver) request.getParcelableExtra("com.baidu.netdisk.extra.RECEIVER")).send(code, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The success answer carries the task id back. The trace is: code 1 gives already_cancel then
     * "stop 3", and code 2 with an empty bundle gives cancel_failed then "stop 3".
     */
    @Test
    public void offlineTaskCancelTellsTheOutcome() {
        OfflineResourcesPresenter presenter = new OfflineResourcesPresenter(view, null);
        presenter.cancelRestTask(app, "t1");
        Intent request = nextRequest("com.baidu.netdisk.ACTION_CANCEL_REST_TASK");
        assertEquals("t1", request.getStringExtra("com.baidu.netdisk.EXTRA_REST_TASK_ID"));
        Bundle done = new Bundle();
        done.putString("com.baidu.netdisk.EXTRA_REST_TASK_ID", "t1");
        answer(request, 1, done);
        presenter.cancelRestTask(app, "t2");
        answer(nextRequest("com.baidu.netdisk.ACTION_CANCEL_REST_TASK"), 2, new Bundle());
        assertEquals(Arrays.asList(app.getString(R.string.already_cancel), "stop 3",
                app.getString(R.string.cancel_failed), "stop 3"), events);
    }

    @Test
    public void offlineTaskCancelWithoutNetworkEndsItsProgress() {
        OfflineResourcesPresenter presenter = new OfflineResourcesPresenter(view, null);
        presenter.cancelRestTask(app, "t1");
        Bundle failed = new Bundle();
        failed.putBoolean("com.baidu.netdisk.ERROR_NETWORK", true);
        // With ERROR_NETWORK set, the failure shows the network message instead of cancel_failed,
        // and the progress is still stopped.
        answer(nextRequest("com.baidu.netdisk.ACTION_CANCEL_REST_TASK"), 2, failed);
        assertEquals(Arrays.asList(app.getString(R.string.network_exception_message), "stop 3"), events);
    }

    @Test
    public void urlLinksBecomeHttpOrFtpOfflineTasks() {
        new UrlLinkPresenter(view).addUrlTask("https://host/a.zip", "/dl");
        RestTaskInfo http = nextRequest("com.baidu.netdisk.ACTION_ADD_REST_TASK")
                .getParcelableExtra("com.baidu.netdisk.EXTRA_REST_TASK_INFO");
        new UrlLinkPresenter(view).addUrlTask("ftp://host/b.zip", "/dl");
        RestTaskInfo ftp = nextRequest("com.baidu.netdisk.ACTION_ADD_REST_TASK")
                .getParcelableExtra("com.baidu.netdisk.EXTRA_REST_TASK_INFO");
        // An https link becomes task type 0 and an ftp link type 1. Both keep the save path and
        // the source URL.
        assertEquals("0 /dl https://host/a.zip", http.type + " " + http.savePath + " " + http.sourceUrl);
        assertEquals("1 /dl ftp://host/b.zip", ftp.type + " " + ftp.savePath + " " + ftp.sourceUrl);
    }

    @Test
    public void wapShareLinksGoToTheResourceFolderOtherLinksOffline() {
        WapResourcePresenter presenter = new WapResourcePresenter(view);
        // A share link first asks the service to create the resource folder, checking whether it
        // exists. Any other link becomes an offline task saved in that same folder.
        presenter.saveResource("http://pan.baidu.com/s/1abc", "t");
        assertEquals("/我的资源", nextRequest("com.baidu.netdisk.ACTION_CREATE_DIR_CHECK_EXISTS")
                .getStringExtra("com.baidu.netdisk.EXTRA_PATH"));
        presenter.saveResource("http://host/a.mp4", "t");
        RestTaskInfo task = nextRequest("com.baidu.netdisk.ACTION_ADD_REST_TASK")
                .getParcelableExtra("com.baidu.netdisk.EXTRA_REST_TASK_INFO");
        assertEquals("/我的资源 http://host/a.mp4", task.savePath + " " + task.sourceUrl);
    }

    @Test
    public void savedShareFilesShowWhereTheyAreOrWhyNot() {
        // The destination, uk and share id given to the presenter must all reach the transfer
        // request as extras.
        CopyByUserPresenter presenter = new CopyByUserPresenter(view, 1, null, "uk1", "share1", 0);
        presenter.updateFilesAndTransfer(new ArrayList<String>(Arrays.asList("/s/a.mp4")));
        Intent request = nextRequest("com.baidu.netdisk.ACTION_FILE_TRANSFER");
        assertEquals("/我的资源 uk1 share1", request.getStringExtra("com.baidu.netdisk.EXTRA_DEST") + " "
                + request.getStringExtra("com.baidu.netdisk.EXTRA_UK") + " "
                + request.getStringExtra("com.baidu.netdisk.EXTRA_SHARE_ID"));
        // Success shows loading, then the file's path in the destination folder with exist false.
        // A failure with errno -30 shows the same path with exist true, and -32 shows the
        // no-storage string.
        answer(request, 1, new Bundle());
        presenter.transferFiles();
        answer(nextRequest("com.baidu.netdisk.ACTION_FILE_TRANSFER"), 2, failure(-30));
        presenter.transferFiles();
        answer(nextRequest("com.baidu.netdisk.ACTION_FILE_TRANSFER"), 2, failure(-32));
        assertEquals(Arrays.asList("loading", "[/我的资源/a.mp4] false", "loading", "[/我的资源/a.mp4] true",
                "loading", app.getString(R.string.baiduyun_no_storage)), events);
    }

    @Test
    public void saveAndPlayCopyEndingInTheBackgroundStillOpensTheInstaller() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The fragment starts its transfer request as soon as it is added.
        // executePendingTransactions makes sure that request is queued before the host is stopped.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                SimpleCopyByUserFragmentView.newInstance(new ArrayList<String>(Arrays.asList("/s/a.mp4")), "uk1",
                "share1")).commit();
        host.get().getSupportFragmentManager().executePendingTransactions();
        // The answer arrives while the host is stopped. After the host resumes, the fragment in
        // the content area must have been replaced by the installer.
        host.pause().stop();
        answer(nextRequest("com.baidu.netdisk.ACTION_FILE_TRANSFER"), 1, new Bundle());
        host.start().resume();
        assertEquals(InstallVideoPluginFragmentView.class, host.get().getSupportFragmentManager()
                .findFragmentById(android.R.id.content).getClass());
        // The installer read the Wi-Fi state, which the app keeps for 10 s; the next test sets its own.
        ReflectionHelpers.setStaticField(NetWorkStatus.class, "wifiCheckedAt", 0L);
    }

    @Test
    public void failedCategoryListUpdateIsRetriedOnce() {
        // VIDEO is sent as category 1.
        new ResourceListPresenter(app).loadCategory(ResourceCategoryEnum.VIDEO);
        Intent request = nextRequest("com.baidu.netdisk.ACTION_UPDATE_CATEGORY_RESOURCE_LIST");
        assertEquals(1, request.getIntExtra("com.baidu.netdisk.EXTRA_RESOURCE_CATEGORY", -1));
        answer(request, 2, new Bundle());
        // The first failure leads to exactly one new request. Failing that one too starts nothing
        // more, so the service queue is empty.
        answer(nextRequest("com.baidu.netdisk.ACTION_UPDATE_CATEGORY_RESOURCE_LIST"), 2, new Bundle());
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void sharedFileInfoReachesThePlayPage() {
        final Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Extends View so it keeps event recording, and returns page from getActivity so the
        // activities started by the presenters land on the page's shadow.
        class PlayPage extends View implements ICopyFileInfoView, IDelayPlayerViedeoView, IInstallVideoPluginView {
            public Activity getActivity() { return page; }
            public void onStartInstall() { }
            public void onUpdateDownloadProgress(int progress) { }
            public void onInstallFailed(int failMsgStringId) { }
            public void onInstallSuccess() { }
            public android.widget.ImageView getThumbnailImageView() { return new android.widget.ImageView(app); }
            public void showFileName(String name) { }
            public void showFileSize(String size) { }
            public void showSuccess() { }
            public void setFileProperty(String title, String dlink, String path, long size) { }
        }
        com.baidu.netdisk.util.imageloader.ImageLoaderManager.getInstance().init(app); // as the application does
        VideoPlayDelayedPresenter player = new VideoPlayDelayedPresenter(new PlayPage(), "uk1", "share1", "fs1", "key", null);
        // The player and the installer register their receivers before the file info is loaded and
        // answered, so both are listening when it arrives.
        player.registerReceiver();
        InstallVideoPluginPresenter installer = new InstallVideoPluginPresenter(new PlayPage(), "uk1", "share1", "fs1",
                "key", null, null, null, 0);
        installer.registerReceivers();
        new CopyFileInfoPresenter(new PlayPage(), null, "uk1", "share1", "fs1", "key").loadFileInfo();
        File file = new File();
        file.filename = "a.mp4";
        file.path = "/s/a.mp4";
        file.dlink = "http://host/a.mp4";
        file.size = 42;
        Bundle result = new Bundle();
        // One shared file with name, path, dlink and size 42, in the list extra that the presenter
        // reads.
        result.putParcelableArrayList("com.baidu.netdisk.EXTRA_GET_SHARE_FILE_LIST_BY_ROOT",
                new ArrayList<File>(Arrays.asList(file)));
        answer(nextRequest("com.baidu.netdisk.ACTION_GET_SHARE_LIST_BY_ROOT_AND_FILESHAREID"), 1, result);
        player.startPlayer();
        installer.switchToVideoPage(); // the install page, when the plugin was missing (it keeps its own size); latest first
        // The installer's intent comes first with size 0, then the player's with size 42. Both
        // carry the file name and the path and dlink as one-element lists.
        for (String size : new String[] {" 0", " 42"}) {
            Intent started = shadowOf(page).getNextStartedActivity();
            assertEquals("a.mp4" + size + " [/s/a.mp4] [http://host/a.mp4]",
                    started.getStringExtra("com.baidu.netdisk.plugin.videoplayer.FILE_NAME") + " "
                    + started.getLongExtra("com.baidu.netdisk.plugin.videoplayer.SIZE", 0) + " "
                    + started.getStringArrayListExtra("com.baidu.netdisk.plugin.videoplayer.EXTRA_PATHS") + " "
                    + started.getStringArrayListExtra("com.baidu.netdisk.plugin.videoplayer.LOCAL_PATHS"));
        }
    }

    /**
     * Builds a failure bundle holding one InfoResponse with the given errno, in the list extra the
     * copy presenter reads.
     */
    private static Bundle failure(int errno) {
        InfoResponse failed = new InfoResponse();
        failed.errno = errno;
        Bundle result = new Bundle();
        result.putParcelableArrayList("com.baidu.netdisk.EXTRA_RESULT_FAILED",
                new ArrayList<InfoResponse>(Arrays.asList(failed)));
        return result;
    }
}
