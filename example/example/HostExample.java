/*
 * The host example: plays the game engine's part under Robolectric, which stands in for the device.
 * The app starts from the SDK's manifest (ComboApplication), a game activity opens, the engine
 * bridge is set up with ComboForUnity.init, and each command-line step is run in turn:
 *   NAME PARAMS         ComboForUnity.invoke(NAME, PARAMS, index), index counting from 1
 *   return:NAME PARAMS  ComboForUnity.invokeReturn(NAME, PARAMS), its answer printed
 *   tap:TEXT            a click on the visible view whose text is TEXT
 *   back                the device's back key on the screen in front
 *   home                the device's home key: the game goes to the background, and the player
 *                       opens it again (the clock moves on by a second)
 *   type:HINT=TEXT      TEXT typed into the visible input whose hint (or text) is HINT (tap: and
 *                       type: go to the front screen's web page when no view has that text)
 *   wait:SECONDS        the clock moves on by SECONDS, so that delayed work comes due
 *   grant:PERMISSION    the device has granted PERMISSION (the player refuses every permission
 *                       dialog that the SDK opens)
 *   install:PACKAGE     the device has the app PACKAGE, which takes shares (ACTION_SEND)
 *   copy:TEXT           the player copies TEXT to the device's clipboard
 *   open:URI            the device opens a link (ACTION_VIEW) with the app that handles it
 *   server:down, server:up   the game server stand-in stops, or starts again
 *   static:CLASS.METHOD ARGS, page:NAME, page:screen, link:TEXT   see EngineCalls
 * With "unreal" as the first argument it plays the Unreal host instead: the game activity is the
 * SDK's TorviNorActivity, whose ComboForUnreal bridge takes the calls, and the Unreal engine's
 * stand-in (stubs/native/unreal.c) prints what the SDK sends back.
 * The game-server stand-in starts first, and the SDK is pointed at it through the domain prefix.
 * After each step the main looper runs; an exception that escapes it goes to the thread's
 * uncaught-exception handler, as on a device; what the SDK sends to the engine is printed by the
 * UnityPlayer stand-in; an activity the SDK starts is opened as the system would, and every SDK
 * screen that opens is printed with its visible texts and web pages, and again when it finishes.
 * Run it with ./start.sh (see the README).
 */
package example;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landaren.combo.ComboForUnreal;
import com.landaren.combo.ShadowNativeActivity;
import com.landaren.combo.TorviNorActivity;
import com.landaren.combo.bridge.TransferBridgeFactory;
import com.landaren.torvinor.ComboForUnity;
import com.landaRen.vivoperf.ShadowLocalSocket;
import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;
import perfdaemon.PerfDaemon;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowNativeActivity.class, ShadowLocalSocket.class})
public class HostExample {

    /** The game's own activity, the one the engine renders in. */
    /** The game's activity: as a Unity game's does, it hands its lifecycle to the SDK. */
    public static class GameActivity extends Activity {
        @Override
        protected void onStart() {
            super.onStart();
            ComboForUnity.onStart();
        }

        @Override
        protected void onResume() {
            super.onResume();
            ComboForUnity.onResume();
        }

        @Override
        protected void onPause() {
            ComboForUnity.onPause();
            super.onPause();
        }

        @Override
        protected void onStop() {
            ComboForUnity.onStop();
            super.onStop();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            ComboForUnity.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void main(String[] args) {
        System.setProperty("host.args", new Gson().toJson(args));
        Result result = new JUnitCore().run(HostExample.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private Activity resumed;
    private final List<Activity> screens = new ArrayList<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private ComboForUnreal unreal;

    @Test
    public void run() throws Exception {
        String[] args = new Gson().fromJson(System.getProperty("host.args", "[]"), String[].class);
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("app: " + app.getClass().getName());
        app.registerActivityLifecycleCallbacks(new ScreenPrinter());
        // A device grants the manifest's normal permissions when the app is installed.
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE,
                android.Manifest.permission.FOREGROUND_SERVICE, android.Manifest.permission.FOREGROUND_SERVICE_DATA_SYNC,
                android.Manifest.permission.WAKE_LOCK);
        // As a device does when the app starts, the content providers of its manifest are created
        // (the Facebook library's among them, which initialises that library).
        for (android.content.pm.ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            app.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }

        // Robolectric's device has no Android key store, which the passport's encrypted account
        // store opens; the tests' in-memory one plays it.
        com.torvinor.module.passport.platform.os.FakeAndroidKeyStore.INSTANCE.install();
        // The device's clock shows the time of day, and its alarms go off when the clock reaches them.
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ShadowAlarmManager.setAutoSchedule(true);
        GameServer server = GameServer.start();
        System.out.println("game server stand-in: " + server.baseUrl());
        EngineCalls.server = server.baseUrl();
        // The phone's performance daemon serves its local socket, which VGBClient connects to.
        PerfDaemon.start();

        int first = 0;
        if (args.length > 0 && "unreal".equals(args[0])) {
            first = 1;
            // An Unreal game ships the SDK without the Unity adapter, so the bridge factory falls
            // back to ComboForUnreal; this build holds both adapters, so that outcome is set here.
            Field bridge = TransferBridgeFactory.class.getDeclaredField("mBridgeImpl");
            bridge.setAccessible(true);
            bridge.set(null, new ComboForUnreal());
            ActivityController<TorviNorActivity> controller = Robolectric.buildActivity(TorviNorActivity.class).setup();
            game = controller;
            unreal = controller.get().mComboForUnreal;
        } else {
            game = Robolectric.buildActivity(GameActivity.class).setup();
            UnityPlayer.currentActivity = game.get();
            new ComboForUnity().init(game.get());
        }
        // The game's manifest names its launch activity, which the SDK's link activity opens.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("scheme_oversea_launch_activity", game.get().getClass().getName());
        // The engine points the SDK at its game server (here the stand-in) before it sets the env.
        invoke("info_set_domain_prefix", server.baseUrl(), -1);
        runLooper();

        int index = 1;
        for (int i = first; i < args.length; i++) {
            String step = args[i];
            if (step.startsWith("wait:")) {
                System.out.println("> wait " + step.substring(5) + " s");
                runLooper(Duration.ofSeconds(Long.parseLong(step.substring(5))));
                continue;
            } else if (step.equals("server:down")) {
                System.out.println("> game server stand-in down");
                server.stop();
            } else if (step.equals("server:up")) {
                // Again at its address: the SDK takes its domain prefix only before the env is set.
                server = GameServer.start(java.net.URI.create(server.baseUrl()).getPort());
                System.out.println("> game server stand-in up: " + server.baseUrl());
            } else if (step.startsWith("open:")) {
                openLink(step.substring(5));
            } else if (step.equals("install:browser")) {
                System.out.println("> install a browser");
                ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.BrowserActivity");
                shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
                IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
                web.addCategory(Intent.CATEGORY_DEFAULT);
                web.addCategory(Intent.CATEGORY_BROWSABLE);
                web.addDataScheme("http");
                web.addDataScheme("https");
                // Below the app links of the game's manifest, which the device opens in the game.
                web.setPriority(-1);
                shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
            } else if (step.startsWith("install:")) {
                System.out.println("> install " + step.substring(8));
                ComponentName share = new ComponentName(step.substring(8), step.substring(8) + ".ShareActivity");
                shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
                IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
                send.addCategory(Intent.CATEGORY_DEFAULT);
                send.addDataType("*/*");
                shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, send);
            } else if (step.startsWith("google:")) {
                System.out.println("> the player's Google account is " + step.substring(7));
                googleAccount = step.substring(7);
            } else if (step.startsWith("facebook:")) {
                System.out.println("> the player's Facebook account is " + step.substring(9));
                facebookAccount = step.substring(9);
            } else if (step.startsWith("copy:")) {
                System.out.println("> copy " + step.substring(5));
                ((android.content.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(android.content.ClipData.newPlainText("text", step.substring(5)));
            } else if (step.startsWith("grant:")) {
                System.out.println("> grant " + step.substring(6));
                shadowOf(app).grantPermissions(step.substring(6));
                // Exact alarms are allowed in the system settings, not by a permission dialog.
                if (android.Manifest.permission.SCHEDULE_EXACT_ALARM.equals(step.substring(6))) {
                    ShadowAlarmManager.setCanScheduleExactAlarms(true);
                }
            } else if (step.equals("back")) {
                System.out.println("> back" + (resumed == null ? " (no screen)" : ""));
                if (resumed != null) {
                    resumed.onBackPressed();
                }
            } else if (step.equals("home")) {
                System.out.println("> home: the game goes to the background");
                game.pause().stop();
                runLooper();
                System.out.println("> the game comes back");
                game.restart().start().resume();
                runLooper(Duration.ofSeconds(1));
            } else if (step.startsWith("tap:")) {
                tap(step.substring(4));
            } else if (step.startsWith("icon:")) {
                tapIcon(Integer.parseInt(step.substring(5)));
            } else if (step.equals("page:screen")) {
                EngineCalls.openPage("screen", screenWebView());
            } else if (step.startsWith("page:")) {
                EngineCalls.openPage(step.substring(5));
            } else if (step.startsWith("link:")) {
                EngineCalls.followLink(screenWebView(), step.substring(5));
            } else if (step.startsWith("static:")) {
                EngineCalls.callStatic(step.substring(7), (i + 1 < args.length ? args[++i] : "").replace("{server}", server.baseUrl()));
            } else if (step.startsWith("type:")) {
                String[] hintAndText = step.substring(5).split("=", 2);
                type(hintAndText[0], hintAndText.length > 1 ? hintAndText[1] : "");
            } else {
                // {server} in the params stands for the game server stand-in's address.
                String params = (i + 1 < args.length ? args[++i] : "").replace("{server}", server.baseUrl());
                if (step.startsWith("return:")) {
                    String name = step.substring(7);
                    System.out.println("> invokeReturn " + name + " " + params);
                    System.out.println("< " + (unreal != null ? unreal.invokeReturn(name, params) : ComboForUnity.invokeReturn(name, params)));
                } else {
                    System.out.println("> invoke " + step + " " + params + " (index " + index + ")");
                    invoke(step, params, index++);
                }
            }
            runLooper();
        }
        server.stop();
    }

    private void invoke(String name, String params, int index) {
        if (unreal != null) {
            unreal.invoke(name, params, index);
        } else {
            ComboForUnity.invoke(name, params, index);
        }
    }

    private void runLooper() {
        runLooper(Duration.ZERO);
    }

    /**
     * Runs the main looper, with the clock moving on by the given time, until the SDK's background
     * work has had time to come back to it.
     */
    private void runLooper(Duration clock) {
        for (int i = 0; i < 20; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(clock.dividedBy(20));
            } catch (RuntimeException e) {
                Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
                System.out.println("uncaught: " + e);
                if (handler != null) {
                    handler.uncaughtException(Thread.currentThread(), e);
                }
            }
            printLogs();
            openStartedActivities();
            startStartedServices();
            printDialogAndToast();
            if (resumed != null) {
                // A page that a screen's web view loads after the screen came up.
                printPages(resumed.getWindow().getDecorView());
            }
            if (shownDialog != null) {
                printPages(shownDialog.getWindow().getDecorView());
            }
            printNotifications();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The game's activity, which the SDK's screens cover. */
    private ActivityController<? extends Activity> game;

    /** The Google account that the player picks in Google's account picker (google:EMAIL), or none. */
    private String googleAccount;
    /** The Facebook account that the player signs in with in Facebook's login dialog (facebook:EMAIL), or none. */
    private String facebookAccount;

    /** Opens each activity the SDK started, and tells when an SDK screen has finished. */
    private void openStartedActivities() {
        List<Intent> startedInOrder = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            startedInOrder.add(0, next);
        }
        for (Intent started : startedInOrder) {
            ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0);
            if (handler != null && "com.example.browser".equals(handler.activityInfo.packageName)) {
                System.out.println("the browser opens " + started.getData() + ": " + browse(started.getData().toString()));
                continue;
            }
            try {
                Class<? extends Activity> type = started.getComponent() == null ? null
                        : Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                if (type != null && type.isInstance(game.get())) {
                    System.out.println("the game's activity comes to the front");
                } else if (type == com.facebook.FacebookActivity.class && started.hasExtra("com.facebook.LoginFragment:Request")) {
                    // Facebook's login dialog, a page of Facebook's too: the player signs in with the
                    // account of facebook:EMAIL, or closes it when there is none.
                    System.out.println("opens Facebook's login dialog: the player " + (facebookAccount == null ? "closes it" : "signs in as " + facebookAccount));
                    shadowOf(screens.get(screens.size() - 1)).receiveResult(started, facebookAccount == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                            facebookLogin(started, facebookAccount, EngineCalls.server));
                } else if (type == com.facebook.FacebookActivity.class) {
                    // Facebook's dialog, a page of Facebook's that this device does not load (nothing
                    // reaches Facebook): the player closes it, and the library answers as it does then.
                    System.out.println("opens Facebook's dialog " + started.getAction() + ": the player closes it");
                    shadowOf(screens.get(screens.size() - 1)).receiveResult(started, Activity.RESULT_CANCELED,
                            com.facebook.internal.NativeProtocol.createProtocolResultIntent(started, null, new com.facebook.FacebookOperationCanceledException()));
                } else if (com.google.android.gms.auth.api.signin.GoogleSignInClient.ACTION_SIGN_IN.equals(started.getAction())) {
                    // Google's account picker: the player picks the device's Google account, or
                    // cancels when there is none.
                    System.out.println("opens Google's account picker: the player " + (googleAccount == null ? "cancels" : "picks " + googleAccount));
                    shadowOf(screens.get(screens.size() - 1)).receiveResult(started, googleAccount == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                            googleAccount == null ? null : new Intent(started).putExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME, googleAccount));
                } else if (type == null) {
                    System.out.println("opens " + started);
                    if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                        refusePermissions();
                    }
                } else {
                    if (screens.isEmpty()) {
                        // An SDK screen covers the game, which stops as on a device.
                        game.pause().stop();
                    }
                    // FLAG_ACTIVITY_CLEAR_TOP, as on a device: an open screen of the started class and
                    // every screen above it close, and the new one opens in their place.
                    List<Activity> cleared = new ArrayList<>();
                    for (int i = screens.size() - 1; i >= 0 && (started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0; i--) {
                        if (type.isInstance(screens.get(i))) {
                            cleared = new ArrayList<>(screens.subList(i, screens.size()));
                            break;
                        }
                    }
                    cleared.forEach(screen -> controllers.get(screen).pause());
                    if (cleared.isEmpty() && !screens.isEmpty()) {
                        // The SDK screen that the new one covers pauses, as on a device.
                        controllers.get(screens.get(screens.size() - 1)).pause();
                    }
                    ActivityController<? extends Activity> opened = Robolectric.buildActivity(type, started).setup();
                    controllers.put(opened.get(), opened);
                    screens.add(opened.get());
                    cleared.forEach(screen -> controllers.get(screen).stop().destroy());
                }
            } catch (ClassNotFoundException e) {
                System.out.println("opens " + started + ": " + e);
            }
        }
        for (Activity screen : new ArrayList<>(screens)) {
            if (screen.isFinishing() || screen.isDestroyed()) {
                int index = screens.indexOf(screen);
                screens.remove(screen);
                controllers.remove(screen);
                System.out.println("screen finished " + screen.getClass().getName());
                handResult(screen, index > 0 ? screens.get(index - 1) : game.get());
                if (screens.isEmpty()) {
                    // The game comes to the front again.
                    game.restart().start().resume();
                } else if (resumed == screen) {
                    // The screen under it is in front again, and resumes (printed as it resumes).
                    System.out.print("in front again: ");
                    controllers.get(screens.get(screens.size() - 1)).resume();
                }
            }
        }
    }

    /**
     * The answer of Facebook's login dialog to the login request it was started with, built with the
     * Facebook library's own classes as the dialog builds it: signed in to the Facebook account of
     * the email (whose access token Facebook's server, here the stand-in, gives), or, with none,
     * cancelled by the player.
     */
    public static Intent facebookLogin(Intent dialog, String email, String server) throws ClassNotFoundException {
        Object request = dialog.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        ReflectionHelpers.ClassParameter<?> ofRequest = ReflectionHelpers.ClassParameter.from(Class.forName("com.facebook.login.LoginClient$Request"), request);
        Class<?> result = Class.forName("com.facebook.login.LoginClient$Result");
        if (email == null) {
            return new Intent().putExtra("com.facebook.LoginFragment:Result", ReflectionHelpers.<android.os.Parcelable>callStaticMethod(result,
                    "createCancelResult", ofRequest, ReflectionHelpers.ClassParameter.from(String.class, "User canceled log in.")));
        }
        com.google.gson.JsonObject signedIn;
        try (java.io.InputStream in = new java.net.URL(server + "/facebook/dialog/oauth?email="
                + java.net.URLEncoder.encode(email, java.nio.charset.StandardCharsets.UTF_8)).openStream()) {
            signedIn = com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("data");
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        com.facebook.AccessToken token = new com.facebook.AccessToken(signedIn.get("access_token").getAsString(),
                com.facebook.FacebookSdk.getApplicationId(), signedIn.get("user_id").getAsString(),
                ReflectionHelpers.callInstanceMethod(request, "getPermissions"), null, null, com.facebook.AccessTokenSource.WEB_VIEW, null, null, null);
        return new Intent().putExtra("com.facebook.LoginFragment:Result", ReflectionHelpers.<android.os.Parcelable>callStaticMethod(result,
                "createTokenResult", ofRequest, ReflectionHelpers.ClassParameter.from(com.facebook.AccessToken.class, token)));
    }

    /** As Android does, a screen that was started for a result hands its result to the one under it. */
    private static void handResult(Activity finished, Activity under) {
        Object instrumentation = ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getActivityThread(), "getInstrumentation");
        Object request = ReflectionHelpers.callInstanceMethod(org.robolectric.shadow.api.Shadow.extract(instrumentation),
                "getTargetAndRequestCodeForIntent", ReflectionHelpers.ClassParameter.from(Intent.class, finished.getIntent()));
        if ((int) ReflectionHelpers.getField(request, "requestCode") >= 0) {
            shadowOf(under).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
    }

    /** The device opens a link with the activity that its intent filters name. */
    private void openLink(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        System.out.println("> open " + link + (handler == null ? " (no app handles it)" : " with " + handler.activityInfo.name));
        if (handler != null) {
            view.setClassName(handler.activityInfo.packageName, handler.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            RuntimeEnvironment.getApplication().startActivity(view);
        }
    }

    /** Starts each service that the SDK (or an alarm it set) started, as the system would. */
    private void startStartedServices() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                System.out.println("service " + started.getComponent().getClassName() + " starts");
                Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started)
                        .create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                System.out.println("service " + started + ": " + e);
            }
        }
    }

    private final Map<Integer, String> shownNotifications = new HashMap<>();

    /** Prints each notification that is posted or changes its text, each one removed, and the number of alarms set. */
    private void printNotifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Map<Integer, String> now = new HashMap<>();
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Bundle extras = posted.getNotification().extras;
            now.put(posted.getId(), extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        for (Map.Entry<Integer, String> entry : now.entrySet()) {
            if (!entry.getValue().equals(shownNotifications.get(entry.getKey()))) {
                System.out.println("notification " + entry.getKey() + ": " + entry.getValue());
            }
        }
        for (Integer id : shownNotifications.keySet()) {
            if (!now.containsKey(id)) {
                System.out.println("notification " + id + " removed");
            }
        }
        shownNotifications.clear();
        shownNotifications.putAll(now);
        int alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
        if (alarms != shownAlarms) {
            shownAlarms = alarms;
            System.out.println("alarms set: " + alarms);
        }
    }

    private int shownAlarms;

    private final Map<View, String> shownPages = new java.util.WeakHashMap<>();
    private Dialog shownDialog;
    private CharSequence shownToast;

    /**
     * Prints a dialog that the SDK shows, with its texts and buttons (and where its window sits when
     * it has a size of its own), and when it goes; and a toast's text.
     */
    private void printDialogAndToast() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog != shownDialog) {
            shownDialog = dialog;
            android.view.WindowManager.LayoutParams window = dialog.getWindow().getAttributes();
            System.out.println("dialog " + dialog.getClass().getName() + (window.width > 0 && window.height > 0
                    ? " at " + window.x + "," + window.y + " size " + window.width + "x" + window.height : ""));
            printTexts(dialog.getWindow().getDecorView());
        } else if (dialog != null && !dialog.isShowing() && dialog == shownDialog) {
            shownDialog = null;
            System.out.println("dialog gone " + dialog.getClass().getName());
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != shownToast) {
            shownToast = toast;
            System.out.println("toast: " + toast);
        }
    }

    private final Map<View, String> givenScripts = new java.util.WeakHashMap<>();
    private final Map<View, ValueCallback<String>> givenAnswers = new java.util.WeakHashMap<>();

    /**
     * Prints the page of each web view under the view (shown or not yet) when it changes, and the
     * script the SDK last ran in it, whose answer it gives.
     */
    private void printPages(View view) {
        String url = view instanceof WebView ? shadowOf((WebView) view).getLastLoadedUrl() : null;
        if (url != null && !url.equals(shownPages.put(view, url))) {
            System.out.println("  web: " + url);
        }
        String script = view instanceof WebView ? shadowOf((WebView) view).getLastEvaluatedJavascript() : null;
        if (script != null && !script.equals(givenScripts.put(view, script))) {
            System.out.println("  the page runs " + script);
        }
        ValueCallback<String> answer = view instanceof WebView ? shadowOf((WebView) view).getLastEvaluatedJavascriptCallback() : null;
        if (answer != null && answer != givenAnswers.put(view, answer)) {
            // The host runs no page script, so each gives no value: a device's web view answers "null".
            answer.onReceiveValue("null");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The web view of the SDK screen in front, if it has one. */
    private WebView screenWebView() {
        return resumed == null ? null : webViewUnder(resumed.getWindow().getDecorView());
    }

    private static WebView webViewUnder(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webViewUnder(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The player refuses the permissions that the system's dialog asks for. */
    private void refusePermissions() {
        ShadowActivity.PermissionsRequest request = shadowOf(game.get()).getLastRequestedPermission();
        System.out.println("permission dialog: the player refuses " + String.join(", ", request.requestedPermissions));
        int[] refused = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // The system answers through the activity's result, which also ends the pending request.
        Intent result = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", refused);
        ReflectionHelpers.callInstanceMethod(Activity.class, game.get(), "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, result));
    }

    /** Prints what the SDK logged (warnings and errors of every tag, all levels of its own tags). */
    private void printLogs() {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            boolean sdkTag = "combo".equals(item.tag) || "mdk".equals(item.tag) || "ComboForUnity".equals(item.tag);
            if (item.type >= Log.WARN || (sdkTag && item.type >= Log.INFO)) {
                System.out.println("log " + item.tag + ": " + item.msg);
            }
        }
        ShadowLog.clear();
    }

    private void tap(String text) throws Exception {
        View view = find(text, false);
        if (view == null && (EngineCalls.submitForm(screenWebView(), text) || EngineCalls.pressButton(screenWebView(), text))) {
            return;
        }
        System.out.println("> tap " + text + (view == null ? " (not found)" : ""));
        // As on a device, a tap on a text that takes no clicks reaches the view around it that does.
        while (view != null && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view != null) {
            view.performClick();
        }
    }

    /** Taps the Nth image (counted from 1, in the order of the screen's views) that takes taps. */
    private void tapIcon(int number) {
        List<View> views = new ArrayList<>();
        if (resumed != null) {
            collect(resumed.getWindow().getDecorView(), views);
        }
        views.removeIf(view -> !(view instanceof android.widget.ImageView) || !view.isClickable());
        System.out.println("> tap icon " + number + " of " + views.size());
        if (number <= views.size()) {
            views.get(number - 1).performClick();
        }
    }

    /** The text of the page at the address, as the browser shows it. */
    private static String browse(String address) {
        try (java.io.InputStream in = EngineCalls.reach(address).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
        } catch (java.io.IOException e) {
            return "cannot load: " + e;
        }
    }

    private void type(String hint, String text) {
        View view = find(hint, true);
        if (view == null && EngineCalls.typeInPage(screenWebView(), hint, text)) {
            return;
        }
        System.out.println("> type " + hint + "=" + text + (view == null ? " (not found)" : ""));
        if (view != null) {
            ((EditText) view).setText(text);
        }
    }

    private View find(String text, boolean input) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (resumed == null && (dialog == null || !dialog.isShowing())) {
            return null;
        }
        List<View> views = new ArrayList<>();
        // A dialog that shows is on top of the screen.
        collect((dialog != null && dialog.isShowing() ? dialog.getWindow() : resumed.getWindow()).getDecorView(), views);
        View found = null;
        for (View view : views) {
            if (input != view instanceof EditText || !(view instanceof TextView)) {
                continue;
            }
            TextView textView = (TextView) view;
            CharSequence hint = textView.getHint();
            // A button wins over a title of the same text.
            if ((text.contentEquals(textView.getText()) || (hint != null && text.contentEquals(hint)))
                    && (found == null || (view instanceof Button && !(found instanceof Button)))) {
                found = view;
            }
        }
        return found;
    }

    private static void collect(View view, List<View> views) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        views.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), views);
            }
        }
    }

    /** Prints the visible texts, buttons, inputs and web pages under a window's view. */
    private void printTexts(View root) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View view : views) {
            if (view instanceof WebView) {
                shownPages.put(view, shadowOf((WebView) view).getLastLoadedUrl());
                ViewGroup.LayoutParams frame = ((View) view.getParent()).getLayoutParams();
                System.out.println("  web: " + shadowOf((WebView) view).getLastLoadedUrl() + (frame instanceof ViewGroup.MarginLayoutParams
                        ? " at " + ((ViewGroup.MarginLayoutParams) frame).leftMargin + "," + ((ViewGroup.MarginLayoutParams) frame).topMargin
                        + " size " + frame.width + "x" + frame.height : ""));
            } else if (view instanceof TextView) {
                TextView textView = (TextView) view;
                String kind = view instanceof Button ? "button" : view instanceof EditText ? "input" : "text";
                CharSequence shown = textView.getText().length() > 0 || textView.getHint() == null
                        ? textView.getText() : "(" + textView.getHint() + ")";
                if (shown.length() > 0) {
                    System.out.println("  " + kind + ": " + shown);
                }
            }
        }
    }

    /** Prints each SDK screen that comes to the front: its class and its visible texts and buttons. */
    private class ScreenPrinter implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            resumed = activity;
            if (activity instanceof GameActivity || activity instanceof TorviNorActivity) {
                return;
            }
            System.out.println("screen " + activity.getClass().getName());
            printTexts(activity.getWindow().getDecorView());
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
