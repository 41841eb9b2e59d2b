/*
 * Checks the apm_* calls end to end. ComboForUnity.invoke routes them to the APM module, whose
 * crash and game-log plugins upload reports to a local GameServer, and ApmRoutes.REPORTS records
 * what arrives. setUp starts the server and points the caller's domain prefix at it before any
 * call, and tearDown stops the server. The main test configures and starts both plugins, raises a
 * Java crash, reads the CrashLog and APMReport uploads back through awaitReports, and removes an
 * unsent dump. The other tests use CallerCustomData and ShenheStorage directly to check the custom
 * data limits, the batch size of normal game logs, and reading stored logs back.
 */
package com.landaren.combo.module.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.landaren.astrolabe.crash_plugin.meta.CallerCustomData;
import com.landaren.astrolabe.shenhe.DBEvent;
import com.landaren.astrolabe.shenhe.Priority;
import com.landaren.astrolabe.shenhe.ShenHeConfig;
import com.landaren.astrolabe.shenhe.ShenheStorage;
import com.landaren.combo.framework.ComboInternal;
import com.landaren.combo.info.SDKInfo;
import com.landaren.torvinor.ComboForUnity;

import gameserver.ApmRoutes;
import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xcrash.TombstoneManager;
import xcrash.XCrash;

/** J-APM: the apm_* calls of the game, through the router to Astrolabe and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ApmTest {
    private GameServer server;
    /**
     * Set by the default uncaught handler that the crash test installs. It holds the throwable
     * handed to that handler.
     */
    private Throwable handedOn;

    @Before
    public void setUp() {
        server = GameServer.start();
        // What the engine's info_set_domain_prefix sets: the game's servers, here the stand-in.
        SDKInfo.INSTANCE.callerInfoValue().setDomainPrefix(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void crashAndGameLogsAreUploaded() throws Exception {
        // The runtime's last handler, which xCrash hands a crash on to once it has recorded it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn = e);
        // No symbol_id: the id falls back to the app's keeper param.
        invoke("apm_config", "{\"game_version\":\"2.1.0\"}");
        // Both plugins are switched on here. The crash and game-log reports read below depend on
        // this, and the user id and custom key set next are expected to appear in the crash data.
        invoke("apm_start", "{\"crash\":true,\"gamelog\":true}");
        invoke("apm_set_user_id", "player-7");
        invoke("apm_crash_add_custom_key_value", "{\"key\":\"stage\",\"value\":\"boss-3\"}");

        // The exception leaves invoke uncaught; on a device the runtime gives it to the default handler.
        ComboForUnity.invoke("apm_crash_in_java", "boss fight crash", 5);
        // The handler is read back from Thread rather than called through the test's lambda.
        // Whatever apm_start installed in front of the lambda therefore gets the exception first
        // and can record it before handedOn is set.
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
        // handedOn holding this message shows that the exception went all the way through to the
        // test's own handler.
        assertEquals("boss fight crash", handedOn.getMessage());

        // awaitReports polls because the crash report reaches the server some time after the call
        // has returned.
        JsonObject crash = awaitReports("CrashLog", 1).get(0);
        JsonObject data = crash.getAsJsonObject("uploadContent").getAsJsonObject("PluginData");
        assertEquals("boss-3", data.getAsJsonObject("CustomData").get("stage").getAsString());
        assertEquals("player-7", data.get("UserId").getAsString());
        assertEquals("2.1.0", data.get("AppVersion").getAsString());
        // apm_config gave no symbol_id, so SymbolId is expected to be local-symbols, the
        // keeper-param fallback.
        assertEquals("local-symbols", data.get("SymbolId").getAsString());
        assertEquals("os", data.get("Area").getAsString());
        // The dump text carries the exception message, which ties this report to the crash raised
        // above.
        assertTrue(crash.get("dump").getAsString().contains("boss fight crash"));

        invoke("apm_gamelog_report", "{\"title\":\"t1\",\"log_type\":\"error\",\"stack_trace\":\"at A\",\"priority\":0}");
        // gamelog_custom_data is a JSON string inside the JSON params, hence the double escaping.
        // The module is expected to parse it into the report's CustomData object.
        invoke("apm_gamelog_report", "{\"title\":\"t2\",\"log_type\":\"warning\",\"stack_trace\":\"at B\",\"priority\":0,"
                + "\"gamelog_custom_data\":\"{\\\"scene\\\":\\\"town\\\"}\"}");
        List<String> titles = new ArrayList<>();
        // Titles are collected instead of being checked by position, so the test does not depend
        // on which of the two reports arrives first.
        for (JsonObject log : awaitReports("APMReport", 2)) {
            JsonObject content = log.getAsJsonObject("uploadContent");
            String title = content.getAsJsonObject("PluginData").get("Title").getAsString();
            titles.add(title);
            if (title.equals("t2")) {
                assertEquals("town", content.getAsJsonObject("CustomData").get("scene").getAsString());
            }
        }
        assertTrue(titles.contains("t1") && titles.contains("t2"));

        // A dump left unsent (here a stale one) is gone after crash_delete_unsent_dump.
        File stale = new File(XCrash.getLogDir(), "tombstone_00000000000000000001_2.1.0__app.java.xcrash");
        // createNewFile returns false if the file already exists, so this also checks that the log
        // directory starts without it.
        assertTrue(stale.createNewFile());
        invoke("apm_crash_delete_unsent_dump", "");
        assertFalse(stale.exists());
        // No tombstone of any kind is left, not only the stale one made above.
        assertEquals(0, TombstoneManager.getAllTombstones().length);
    }

    @Test
    public void unknownApmCallGetsTheNoSuchMethodAnswer() {
        // invokeReturn gives the answer as its return value, so no engine output has to be
        // captured here.
        String answer = ComboInternal.INSTANCE.invokeReturn("apm_no_such", "{}");
        // Here ret is expected as the string "-10". The message names the module's Dispatcher
        // class and the method name without its apm_ prefix.
        assertTrue(answer, answer.contains("\"ret\":\"-10\"")
                && answer.contains("no such method: no_such found in " + AstrolabeModule.Dispatcher.class.getName()));
    }

    @Test
    public void customDataIsKeptWithinItsLimit() {
        CallerCustomData data = new CallerCustomData();
        data.setCustomKey("stage", "boss-3");
        data.setCustomKey("", "no key");
        // A new char array is all '\0', and replace turns every one into 'x', giving a value of 6
        // * 1024 = 6144 characters.
        data.setCustomKey("big", new String(new char[6 * 1024]).replace('\0', 'x'));
        // Only stage is kept. The entry with an empty key and the entry with the 6144-character
        // value are both expected to be dropped.
        assertEquals(Collections.singletonMap("stage", "boss-3"), data.getCustomKeys());
    }

    @Test
    public void normalGameLogsWaitForAFullBatch() {
        ShenheStorage storage = new ShenheStorage(RuntimeEnvironment.getApplication(), "rules",
                new ShenHeConfig.Builder().build());
        // Nine normal events are one short of the batch size of 10 asked for below.
        for (int i = 0; i < 9; i++) {
            storage.saveData(new DBEvent("{}", Priority.NORMAL));
        }
        // queryData is expected to return null, not an empty list, while fewer than 10 events are
        // stored.
        assertNull(storage.queryData(10, Priority.NORMAL));
        // The high-priority event makes ten in all, and it is expected first in the batch.
        storage.saveData(new DBEvent("{}", Priority.HIGH));
        List<DBEvent> batch = storage.queryData(10, Priority.NORMAL);
        assertEquals(10, batch.size());
        assertTrue(batch.get(0).isHighPriority());
    }

    @Test
    public void keptGameLogsReadBackAfterARestart() {
        ShenHeConfig config = new ShenHeConfig.Builder().build();
        // The event is saved through one instance and read through a second with the same name and
        // config. It therefore has to come from the store, not from the first instance's memory.
        new ShenheStorage(RuntimeEnvironment.getApplication(), "kept", config)
                .saveData(new DBEvent("{\"title\":\"t1\"}", Priority.HIGH));
        // The next start of the app fills its queues from the sealed store.
        List<DBEvent> kept = new ShenheStorage(RuntimeEnvironment.getApplication(), "kept", config).queryData(10, Priority.HIGH);
        assertEquals("{\"title\":\"t1\"}", kept.get(0).getContent());
    }

    private static void invoke(String name, String params) {
        // Idling the main looper after each call lets work posted there finish before the next
        // call or assertion.
        ComboForUnity.invoke(name, params, -1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<JsonObject> awaitReports(String eventName, int count) throws InterruptedException {
        // Polls up to 200 times. Each round idles the looper by 100 ms of clock time and sleeps 50
        // ms of real time, so the test fails after about 10 s of real waiting and 20 s of looper
        // time.
        for (int i = 0; i < 200; i++) {
            List<JsonObject> found = new ArrayList<>();
            // REPORTS is scanned afresh each round, since it keeps growing as uploads arrive.
            for (JsonObject report : ApmRoutes.REPORTS) {
                if (eventName.equals(report.get("eventName").getAsString())) {
                    found.add(report);
                }
            }
            if (found.size() >= count) {
                return found;
            }
            // The clock moves on too, so the plugins' delayed work (the game-log batches) comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // The failure message lists every report received, to show what did arrive.
        throw new AssertionError("the stand-in got no " + count + " " + eventName + " reports: " + ApmRoutes.REPORTS);
    }
}
