/*
 * Boots the app as a device would and reports what the first screen shows. start checks that the
 * application and launcher classes exist and builds the launcher activity. It pumps main-thread
 * work and requested services through host, confirms a first-start dialog if one shows, and
 * follows the launcher's next started activity. It then prints that activity's visible texts and
 * draws its decor view into a PNG. main starts a CloudServer before JUnit runs this class and
 * exits with 0 or 1. services and startId are static and shared across host calls.
 */
package com.baidu.netdisk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.CloudServer;

/**
 * Starts the app under Robolectric: the Application from the manifest, then the launcher activity (Navigate), then
 * the screen it opens. Prints that screen's texts and writes target/start.png. Not a test (surefire's default
 * patterns don't pick it up): run with "mvn -q test-compile exec:exec". The app's classes are looked up by name, so
 * that this runner compiles and says what is missing while they don't.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    static final String APPLICATION = "com.baidu.netdisk.NetDiskApplication";
    static final String LAUNCHER = "com.baidu.netdisk.ui.Navigate";

    @Test
    public void start() throws Exception {
        List<String> missing = new ArrayList<String>();
        for (String name : new String[] {APPLICATION, LAUNCHER}) {
            try {
                Class.forName(name);
            } catch (ClassNotFoundException e) {
                missing.add(name);
            }
        }
        // Both names are checked before either is used, so one failure lists every missing class
        // at once.
        if (!missing.isEmpty()) {
            throw new AssertionError("not in the build yet: " + missing);
        }
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("StartApp: application " + app.getClass().getName());
        // The runner has no @Config application, so Robolectric creates the class the manifest
        // names; any other class fails here.
        if (!APPLICATION.equals(app.getClass().getName())) {
            throw new AssertionError("the manifest's application is not " + APPLICATION);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(LAUNCHER);
        // setup() takes the activity through create, start, resume and visible, so its start-time
        // code has run before host pumps what it queued.
        Activity first = Robolectric.buildActivity(launcher).setup().get();
        host(app);
        // A first start asks the user to confirm a dialog: confirm it, as a person would.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> texts = new ArrayList<String>();
            collectTexts(dialog.getWindow().getDecorView(), texts);
            System.out.println("StartApp: dialog " + texts);
            // The button is found by its visible label, the dialog_confirm string, and that string
            // is looked up by name at run time. If no view carries that text, nothing is clicked.
            int confirm = app.getResources().getIdentifier("dialog_confirm", "string", app.getPackageName());
            View button = findByText(dialog.getWindow().getDecorView(), app.getString(confirm));
            if (button != null) {
                System.out.println("StartApp: clicks " + app.getString(confirm));
                button.performClick();
                host(app);
            }
        }
        // Only the first activity the launcher started is followed; with none, the launcher itself
        // is the screen that gets captured.
        Intent next = Shadows.shadowOf(first).getNextStartedActivity();
        Activity shown = first;
        if (next != null) {
            System.out.println("StartApp: " + LAUNCHER + " starts " + next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // The launcher's intent is passed in, so the new activity sees the extras it was
            // given.
            shown = Robolectric.buildActivity(c, next).setup().get();
            host(app);
        } else {
            System.out.println("StartApp: " + LAUNCHER + " started no other screen");
        }
        View decor = shown.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        collectTexts(decor, texts);
        System.out.println("StartApp: " + shown.getClass().getName() + " shows " + texts);
        // Before layout the decor can be 0 by 0, and createBitmap rejects a zero size, so each
        // side is at least 1 pixel.
        int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        // The system property start.png overrides the path, and the parent directories are created
        // so that a fresh target directory works.
        String out = System.getProperty("start.png", "target/start.png");
        new java.io.File(out).getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("StartApp: screenshot " + out);
    }

    /**
     * Does what Android would between two user steps: runs the main thread's messages and starts the services that
     * the app asked for (Robolectric only records those), until nothing more happens.
     */
    private static void host(Application app) throws Exception {
        // The services answer from their own threads, through the server: give them a few seconds of quiet.
        for (int round = 0; round < 60; round++) {
            // Each round runs the main-thread messages due within the next second, then takes at
            // most one requested service.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            Intent service = Shadows.shadowOf(app).getNextStartedService();
            if (service == null) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                // The loop ends early only when no service is queued and more than 30 rounds have
                // passed. Otherwise it goes on to the cap of 60 rounds, so late requests from
                // background threads are still picked up.
                if (Shadows.shadowOf(app).peekNextStartedService() == null && round > 30) {
                    return;
                }
                continue;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Service> c = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
            System.out.println("StartApp: service " + c.getSimpleName() + " " + service.getAction());
            // One controller per service class is kept, so a second intent for the same service
            // reaches the instance already created, as a running service would on a device.
            ServiceController<? extends Service> controller = services.get(c);
            if (controller == null) {
                controller = Robolectric.buildService(c, service).create();
                services.put(c, controller);
            }
            // startId grows with every delivery, 1 then 2 and so on, so each start command gets a
            // distinct id.
            controller.withIntent(service).startCommand(0, ++startId);
        }
    }

    private static final java.util.Map<Class<?>, ServiceController<? extends Service>> services =
            new java.util.HashMap<Class<?>, ServiceController<? extends Service>>();
    private static int startId;

    /**
     * Depth-first search for the first TextView whose text equals the string exactly. Buttons are
     * TextViews, so a labeled button is found. Returns null if nothing matches.
     */
    private static View findByText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findByText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects non-empty texts depth-first, in child order. A view that is not VISIBLE is skipped
     * together with all its children.
     */
    private static void collectTexts(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTexts(g.getChildAt(i), texts);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        // The app's servers: the stand-in on this machine, started before the app reads its address.
        CloudServer server = CloudServer.start(0);
        System.out.println("StartApp: server stand-in at " + server.baseUrl());
        Result r = JUnitCore.runClasses(StartApp.class);
        for (Failure f : r.getFailures()) {
            System.out.println("StartApp: " + f.getMessage());
            // An assertion failure carries its own explanation; any other exception also prints
            // its stack trace.
            if (!(f.getException() instanceof AssertionError)) {
                System.out.println(f.getTrace());
            }
        }
        System.out.println("StartApp: " + (r.wasSuccessful() ? "started" : "did not start"));
        // Robolectric leaves a non-daemon main thread running: exit explicitly.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
