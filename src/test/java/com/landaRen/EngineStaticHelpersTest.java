/*
 * Each test runs one engine-side helper under Robolectric on inputs it builds itself, then checks
 * what the helper returns, starts, logs or prints. setUp gives every test a new activity and
 * stores it in the static UnityPlayer.currentActivity; the permission and billing tests then read
 * their requests and started intents from that activity's shadow. The apk helper writes a small
 * zip for the comment and checksum readers. printed captures what the engine bridge writes to
 * System.out, including output from work posted to the main looper. The billing test clears the
 * static IabHelper.paid flag when it finishes.
 */
package com.landaRen;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dalritia.unsafe.UnsafeAndroid;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.landaRen.firebase.FirebaseSDK;
import com.landaRen.GooglePayment.GoogleBilling;
import com.landaRen.GooglePayment.GoogleBillingActivity;
import com.landaRen.vivoperf.ShadowLocalSocket;
import com.landaRen.vivoperf.VGBClient;
import com.landaren.android.excalibur.Excalibur;
import com.landaren.mtr.MiHoYoMTRCallback;
import com.landaren.mtr.MiHoYoMTRManager;
import com.unity3d.player.UnityPlayer;
import com.valteRo.Benchmark.DeviceMemory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import perfdaemon.PerfDaemon;

import tieba.baidu.com.tiebasharesdk.TiebaShareCallBack;
import tieba.baidu.com.tiebasharesdk.TiebaShareSDK;
import tieba.baidu.com.tiebasharesdk.data.ImgShareContent;

@RunWith(RobolectricTestRunner.class)
public class EngineStaticHelpersTest {

    /**
     * TemporaryFolder gives each test a new directory and deletes it afterwards, so the apk and
     * image files never carry over from one test to the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // currentActivity is static, so setting it again in each test makes helpers that look it
        // up act on this test's activity and no earlier one.
        UnityPlayer.currentActivity = activity;
    }

    @Test
    public void apkCommentReaderReadsTheZipCommentThenTheMagicTail() throws Exception {
        File apk = apk("channel=42");
        ApkCommentReader reader = new ApkCommentReader(apk.getPath(), "MHY!");
        assertEquals("channel=42", new String(reader.getApkComment(), UTF_8));
        assertFalse(reader.isMihoyoComment());

        // Opening in append mode keeps the finished zip and adds 13 bytes: {11, 0}, "cps=7", {5,
        // 0}, "MHY!". Read low byte first, 11 is 5 + 2 + 4, the count of bytes after it, and 5 is
        // the length of "cps=7".
        try (FileOutputStream out = new FileOutputStream(apk, true)) {
            out.write(new byte[] {11, 0});
            out.write("cps=7".getBytes(UTF_8));
            out.write(new byte[] {5, 0});
            out.write("MHY!".getBytes(UTF_8));
        }
        // A second reader is built over the longer file; the checks show that a tail ending in the
        // magic string wins over the zip's own comment and sets isMihoyoComment.
        reader = new ApkCommentReader(apk.getPath(), "MHY!");
        assertEquals("cps=7", new String(reader.getApkComment(), UTF_8));
        assertTrue(reader.isMihoyoComment());
    }

    @Test
    public void androidUtilHashesTheMetaInfNamesAndFindsPackages() throws Exception {
        String sum = new MihoyoAndroidUtil(false).getMetaInfCheckSum(apk("").getPath());
        // %032x pads the digest to 32 hex digits so fixed indices work. Worked case: the entries
        // under META-INF are A.SF and A.RSA, so the hashed text is "A.SFA.RSA", and the sum must
        // end with "_" plus hex digits 8 to 23 of its MD5; classes.dex sits outside META-INF and
        // is left out.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("A.SFA.RSA".getBytes(UTF_8))));
        assertTrue(sum, sum.endsWith("_" + md5.substring(8, 24)));
        assertTrue(new MihoyoAndroidUtil(false).IsAppInstalled(activity, activity.getPackageName()));
        assertFalse(new MihoyoAndroidUtil(false).IsAppInstalled(activity, "no.such.app"));
    }

    @Test
    public void deviceMemoryReportsThisProcess() {
        DeviceMemory memory = new DeviceMemory();
        memory.SetupCurrentContext(activity);
        // Only the debug-info total may be zero here; the two Linux file readings must be
        // positive.
        assertTrue(memory.GetAppTotalMemByDebugInfo() >= 0);
        assertTrue(memory.GetLinuxMemInSMapsFile() > 0);
        assertTrue(memory.GetLinuxMemInStatmFile() > 0);
    }

    @Test
    public void mtrChecksAUrlAndTracesLoopback() throws Exception {
        String[] results = new String[2];
        // Each callback writes its own slot and counts down once, so a count of 2 waits for both
        // the URL check and the trace.
        CountDownLatch done = new CountDownLatch(2);
        MiHoYoMTRCallback callback = new MiHoYoMTRCallback() {
            public void UrlUsageCallback(int nTaskID, String strResult) {
                results[0] = strResult;
                done.countDown();
            }

            public void MTRCallback(int nTaskID, String strResult) {
                results[1] = strResult;
                done.countDown();
            }
        };
        // Port 0 lets the system pick a free port. The backlog of 5 lets connections to it
        // complete even though the test never calls accept.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            int check = MiHoYoMTRManager.CheckUrlUsage("http://127.0.0.1:" + server.getLocalPort() + "/", "", 10, 2, 1000f, 2, false, callback);
            int trace = MiHoYoMTRManager.DoMTR("127.0.0.1", 10, 2, 1000f, 3, 4, callback);
            // The two calls start separate tasks, so their returned task ids must differ.
            assertNotEquals(check, trace);
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
        // The URL check result holds a results array. Its first entry must show no timeouts and
        // two delays.
        JSONObject checked = new JSONObject(results[0]).getJSONArray("results").getJSONObject(0);
        assertEquals(0, checked.getInt("timeouts"));
        assertEquals(2, checked.getJSONArray("delays").length());
        JSONObject traced = new JSONObject(results[1]);
        assertTrue(traced.getBoolean("reached"));
        assertEquals("127.0.0.1", traced.getJSONArray("hops").getJSONObject(0).getString("ip"));
    }

    @Test
    public void permissionManagerRequestsOnlyWhatIsNotGranted() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        assertTrue(PermissionManager.hasPermissionInManifest(Manifest.permission.INTERNET));
        assertFalse(PermissionManager.hasPermissionInManifest(Manifest.permission.CAMERA));
        // Both permissions are asked for, but INTERNET is already granted, so only CAMERA may
        // reach the activity's permission request.
        PermissionManager.requestPermissions(new String[] {Manifest.permission.INTERNET, Manifest.permission.CAMERA});
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void googleBillingListsProductsAndAPurchaseEndsUnpaidUnlessTestCodeSetsPaid() {
        GoogleBilling billing = GoogleBilling.mInstance;
        billing.UnityInitial(activity, false);
        String sent = printed(() -> billing.UnityRequestProductData(new String[] {"gem_60"}, "Shop", "OnProducts"));
        assertTrue(sent, sent.contains("UnitySendMessage Shop.OnProducts [{\"productId\":\"gem_60\",\"type\":\"inapp\"}]"));

        // The first pass runs unpaid and the second paid. In both, UnityPay starts a
        // GoogleBillingActivity intent, and building that activity runs the flow until it
        // finishes. Only the paid pass prints OnPaid, whose data is URL-encoded, so
        // %7B%22orderId%22 is {"orderId".
        for (boolean paid : new boolean[] {false, true}) {
            IabHelper.paid = paid;
            billing.UnityPay("gem_60", "player-1", "Shop", "OnPaid");
            Intent flow = shadowOf(activity).getNextStartedActivity();
            GoogleBillingActivity[] screen = new GoogleBillingActivity[1];
            sent = printed(() -> screen[0] = Robolectric.buildActivity(GoogleBillingActivity.class, flow).setup().get());
            assertTrue(screen[0].isFinishing());
            assertEquals(sent, paid, sent.contains("UnitySendMessage Shop.OnPaid data=%7B%22orderId%22"));
        }
        // IabHelper.paid is static, so it goes back to unpaid for the tests that follow.
        IabHelper.paid = false;
    }

    @Test
    public void firebaseSdkLogsAnEventWithItsParametersAndGivesThePushToken() {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        analytics.setAnalyticsCollectionEnabled(true);
        FirebaseSDK.Init(activity);
        assertEquals("com.torvinor.module.push.impl.MiHoYoFirebaseMessagingService",
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // Pairs are split on '|' and then on '='. level=3 and server=eu become parameters, while
        // "a=b=c" (two '=') and "flag" (none) are dropped, as the next checks require.
        FirebaseSDK.LogEvent("stage_clear", "level=3|server=eu|a=b=c|flag");
        FirebaseAnalytics.Event event = analytics.getEvents().get(analytics.getEvents().size() - 1);
        assertEquals("stage_clear", event.name);
        assertEquals("3", event.params.getString("level"));
        assertEquals("eu", event.params.getString("server"));
        assertFalse(event.params.containsKey("a") || event.params.containsKey("flag"));
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), FirebaseSDK.GetDeviceToken());
    }

    @Test
    public void excaliburLoadsRegisteredServicesOnceAndInjectedOnesByIterator() {
        Greeter loaded = Excalibur.loadFirst(Greeter.class);
        assertEquals("loaded", loaded.greet());
        // A second loadFirst must return the same instance, not a new one.
        assertSame(loaded, Excalibur.loadFirst(Greeter.class));

        Runnable injected = () -> { };
        Excalibur.injectService(Runnable.class, injected);
        // A service added with injectService is not returned by loadFirst. The iterator from
        // loadAll does return it.
        assertNull(Excalibur.loadFirst(Runnable.class));
        assertSame(injected, Excalibur.loadAll(Runnable.class).next());
    }

    @Test
    public void unsafeSwapsOnlyFromTheExpectedValue() throws Exception {
        UnsafeAndroid unsafe = new UnsafeAndroid();
        Holder holder = new Holder();
        long offset = unsafe.objectFieldOffset(Holder.class.getDeclaredField("value"));
        // The first swap finds null and stores "a". The second also expects null, finds "a",
        // fails, and leaves the field unchanged.
        assertTrue(unsafe.compareAndSwapObject(holder, offset, null, "a"));
        assertFalse(unsafe.compareAndSwapObject(holder, offset, null, "b"));
        assertEquals("a", holder.value);
    }

    @Test
    public void tiebaSharesAnImageFileByIntent() throws Exception {
        File image = tmp.newFile("shot.png");
        boolean[] shared = new boolean[1];
        TiebaShareSDK.setTiebaShareCallBack(new TiebaShareCallBack() {
            public void onStart() {
            }

            public void onShareResult(boolean success, String message) {
                shared[0] = success;
            }
        });
        TiebaShareSDK.init(activity.getApplication(), activity, "app-1", "player-1");
        TiebaShareSDK.shareContent(new ImgShareContent("gg", null, image.getPath()));
        // Sharing finishes asynchronously, so this waits at most 50 × 20 ms, idling the main
        // looper each time, until the callback reports success.
        for (int i = 0; i < 50 && !shared[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The started activity wraps the send intent in EXTRA_INTENT. That inner intent carries
        // the file's Uri as the stream and "gg" as the text.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("gg", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @Config(shadows = ShadowLocalSocket.class)
    public void vgbClientSendsTheSceneToThePerformanceDaemonAndLogsItsAnswer() throws Exception {
        PerfDaemon.start();
        VGBClient.init().sendScene("boss");
        // The daemon answers on its own thread, so this polls for up to 100 × 20 ms until a
        // "gamesdk" log line appears.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("gamesdk").isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals("handleAcceptMessage: {\"received\":{\"2\":\"boss\"}}", ShadowLog.getLogsForTag("gamesdk").get(0).msg);
    }

    public interface Greeter {
        String greet();
    }

    public static class LoadedGreeter implements Greeter {
        public String greet() {
            return "loaded";
        }
    }

    static class Holder {
        /**
         * The field is volatile and read reflectively, because compareAndSwapObject works on its
         * raw offset.
         */
        volatile Object value;
    }

    private File apk(String comment) throws Exception {
        File apk = tmp.newFile();
        // Each entry's content is its own name. Entry order matters to the checksum, which joins
        // the META-INF names in this order.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String name : new String[] {"META-INF/A.SF", "META-INF/A.RSA", "classes.dex"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes(UTF_8));
                zip.closeEntry();
            }
            zip.setComment(comment);
        }
        return apk;
    }

    /** What the engine stand-ins print (on System.out) while action runs and the main looper idles. */
    private static String printed(Runnable action) {
        // The real stream is saved first so the finally block can restore it, even when action or
        // the looper throws.
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // Autoflush makes every println land in the buffer before it is read.
        System.setOut(new PrintStream(seen, true));
        try {
            action.run();
            // Idling the main looper runs work that action posted, so output printed from those
            // tasks is captured too.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setOut(out);
        }
        return seen.toString();
    }
}
