/*
 * Sets env, game biz and language through ComboForUnity calls, then reads them back through
 * ComboInternal.invokeReturn. It also checks that the client config is requested from a local
 * GameServer with the game biz as biz_key. Each test starts the server and sets the caller's
 * domain prefix to it before any call. invoke drains the main looper after each call, so the
 * call's effects are in place before the reads.
 */
package com.torvinor.framework.module.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.landaren.combo.framework.ComboInternal;
import com.landaren.combo.info.SDKInfo;
import com.landaren.torvinor.ComboForUnity;
import com.torvinor.support.base.utils.DeviceUtils;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J-ENV and J-INFO: the game sets env, game biz and language, then reads them back. */
@RunWith(RobolectricTestRunner.class)
public class EnvInfoTest {
    private GameServer server;

    @Before
    public void pointTheSdkAtTheStandIn() {
        server = GameServer.start();
        // The game's domain prefix setting; info_set_domain_prefix takes it only before the first
        // environment is set, and the SDK keeps its state for the whole test process.
        SDKInfo.INSTANCE.getCallerInfo().setDomainPrefix(server.baseUrl());
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void invoke(String name, String params) {
        ComboForUnity.invoke(name, params, -1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String get(String name) {
        return ComboInternal.INSTANCE.invokeReturn(name, "");
    }

    @Test
    public void envGameBizAndLanguageAreSetAndTheClientConfigIsFetched() throws InterruptedException {
        invoke("all_set_env_and_gamebiz", "{\"env\":0,\"game_biz\":\"security_test\"}");
        invoke("all_set_language", "fr");

        // Values come back as strings, so env 0 reads as "0".
        assertEquals("0", get("inner_sdk_inner_get_env"));
        assertEquals("security_test", get("inner_sdk_inner_get_gamebiz"));
        assertEquals("fr", get("inner_sdk_inner_get_lang"));
        assertEquals(DeviceUtils.getDeviceID(RuntimeEnvironment.getApplication()), get("info_get_device_id"));
        // The URL is the domain prefix set in setUp joined with the config path, which shows that
        // the prefix was taken.
        assertEquals(server.baseUrl() + "/combo/config/client", ComboInternal.INSTANCE.invokeReturn(
                "inner_sdk_inner_get_url", "comboConfigCenter"));
        GameServer.Request config = null;
        // The request reaches the server after the call returns. The test checks the server's log
        // up to 50 times, 20 ms apart, so it waits about one second in all.
        for (int i = 0; i < 50 && config == null; i++) {
            Thread.sleep(20);
            config = server.received.stream().filter(r -> r.path.equals("/combo/config/client")).findFirst().orElse(null);
        }
        // biz_key carries the game_biz given to all_set_env_and_gamebiz.
        assertEquals("security_test", config.query.get("biz_key"));
    }

    @Test
    public void malformedParamsLeaveTheEnvironmentAsItWas() {
        invoke("all_set_env_and_gamebiz", "{\"env\":0,\"game_biz\":\"security_test\"}");
        // Params cut off in the middle of the object cannot be parsed, and the game biz set just
        // before is expected to stand.
        invoke("all_set_env_and_gamebiz", "{env:");
        assertEquals("security_test", SDKInfo.INSTANCE.gameBiz());
        // An unknown info getter returns an answer containing -10, not an empty string.
        assertFalse(get("info_no_such_getter").isEmpty());
        assertTrue(get("info_no_such_getter").contains("-10"));
    }
}
