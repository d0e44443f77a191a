/*
 * Runs MainActivity under Robolectric with System.out captured and checks the lines its calls
 * print: library loads during class initialization, GCloud lifecycle events, permission requests
 * with their Unity answers, and a screenshot watcher. Output is captured per test into out and
 * restored afterwards. The class-load output is captured once, before any test, because that is
 * when the static initializer runs. The tests match substrings, and their order, in this text.
 */
package com.tencent.dianhun.wdxk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String MODIFY = "android.permission.MODIFY_AUDIO_SETTINGS";
    private static final String RECORD = "android.permission.RECORD_AUDIO";
    /**
     * Saved before any redirection, so every path can put the real stream back.
     */
    private static final PrintStream STDOUT = System.out;
    private static String classLoadOutput;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * Class.forName forces the static initializer to run while output is redirected, so its
     * library-load lines land in load.
     */
    @BeforeClass
    public static void loadClass() throws Exception {
        ByteArrayOutputStream load = new ByteArrayOutputStream();
        System.setOut(new PrintStream(load, true));
        try {
            Class.forName(MainActivity.class.getName());
        } finally {
            // Restored in finally, so a throwing initializer does not leave stdout redirected.
            System.setOut(STDOUT);
        }
        classLoadOutput = load.toString();
    }

    @Before
    public void captureOutput() {
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restoreOutput() {
        System.setOut(STDOUT);
    }

    /**
     * setup() takes the activity through create, start and resume before it is returned.
     */
    private MainActivity started() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void pluginLibrariesLoadInOrderWhenTheClassLoads() {
        // Newlines become spaces, so the whole load sequence can be matched in this exact order as
        // one string.
        assertTrue(classLoadOutput, classLoadOutput.replace("\n", " ").contains(
                "loadLibrary TDataMaster PluginUtils.loadLibrary MSDKCore PluginUtils.loadLibrary MSDKUnityAdapter "
                        + "PluginUtils.loadLibrary tersafe PluginUtils.loadLibrary HttpDnsPlugin PluginUtils.loadLibrary GVoice"));
    }

    @Test
    public void lifecycleEventsReachGCloudInOrder() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        controller.setup().pause().stop().destroy();
        String log = out.toString();
        String[] events = {"PluginReportLifecycle", "PluginMSDKLifecycle", "onCreate com.tencent.dianhun.wdxk/",
                "onStart", "onResume", "onPause", "onStop", "onDestroy"};
        // Each search starts at the previous match, so the events must appear in this order, not
        // merely be present.
        int at = 0;
        for (String event : events) {
            at = log.indexOf(event, at);
            assertTrue(event + " in " + log, at >= 0);
        }
    }

    @Test
    public void gcloudAsksOnlyForMissingPermissions() {
        MainActivity activity = started();
        // Only write storage is granted; the request must then hold the two still-missing
        // permissions, in this order, with code 100.
        grant("android.permission.WRITE_EXTERNAL_STORAGE");
        assertEquals(1, activity.GCloudSDKRequestDynamicPermissions());
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"},
                request.requestedPermissions);

        // A second activity with both read permissions granted must make no request at all, so the
        // shadow reports null.
        MainActivity granted = started();
        grant("android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        granted.GCloudSDKRequestDynamicPermissions();
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void gvoicePermissionAnswerReachesTheEngine() {
        MainActivity activity = started();
        // With nothing granted, both audio permissions are requested, MODIFY first.
        assertEquals(2, activity.GVoiceRequestDynamicPermissions());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[] {MODIFY, RECORD}, asked);
        int granted = PackageManager.PERMISSION_GRANTED;
        // Two answers in a row: all granted must send RequestGvoicePermissionsResult(1), and one
        // denial must send (0); the index check below requires them in that order.
        activity.onRequestPermissionsResult(100, asked, new int[] {granted, granted});
        activity.onRequestPermissionsResult(100, asked, new int[] {granted, PackageManager.PERMISSION_DENIED});
        String log = out.toString();
        int yes = log.indexOf("UnitySendMessage UIBase.RequestGvoicePermissionsResult(1)");
        assertTrue(log, yes >= 0 && log.indexOf("UnitySendMessage UIBase.RequestGvoicePermissionsResult(0)") > yes);
    }

    @Test
    public void gvoiceWithOneMissingPermissionAnswersTheEngine() {
        MainActivity activity = started();
        // With MODIFY already held, one permission is requested, and granting just RECORD still
        // counts as full success.
        grant(MODIFY);
        assertEquals(1, activity.GVoiceRequestDynamicPermissions());
        activity.onRequestPermissionsResult(100, new String[] {RECORD}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(out.toString().contains("UnitySendMessage UIBase.RequestGvoicePermissionsResult(1)"));
    }

    @Test
    public void deviceIdIsOutOfScopeOnThisSdk() {
        // The test requires the string "-1" here.
        assertEquals("-1", started().GetDeviceID());
    }

    @Test
    public void screenshotPathReachesTheEngineOnce() throws Exception {
        // Screenshots are expected in Pictures/Screenshots; the old file created before
        // registering must not be reported.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        dir.mkdirs();
        new File(dir, "Screenshot_old.png").createNewFile();
        started().RegisterScreenShot("Shot", "OnShot");
        File shot = new File(dir, "Screenshot_1.png");
        assertTrue(shot.createNewFile());
        // This name does not match the screenshot files, so it must not produce a message either.
        new File(dir, "notes.txt").createNewFile();
        String expected = "UnitySendMessage Shot.OnShot(" + shot.getAbsolutePath() + ")";
        // Polls every 50 ms for up to 100 rounds, about five seconds, until the path is reported.
        for (int i = 0; i < 100 && !out.toString().contains(expected); i++) {
            Thread.sleep(50);
        }
        // Deleting and recreating the same file must not report it a second time; the 300 ms pause
        // gives the watcher time to do so if it would.
        assertTrue(shot.delete() && shot.createNewFile());
        Thread.sleep(300);
        // Splitting with limit -1 keeps trailing empty parts, so the part count minus one is the
        // exact number of UnitySendMessage lines, which must be 1.
        assertEquals(out.toString(), 1, out.toString().split("UnitySendMessage", -1).length - 1);
        assertTrue(out.toString(), out.toString().contains(expected));
    }
}
