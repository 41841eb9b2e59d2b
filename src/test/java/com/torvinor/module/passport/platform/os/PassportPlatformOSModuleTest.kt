/*
 * Runs the overseas passport module against a local GameServer. setUp installs the in-memory key
 * store, points the SDK's domain prefix at the server, starts the module and registers one email
 * account. tearDown stops the server. Sign-in results arrive through callbacks, so the tests poll
 * with waitFor, which idles the main looper between checks so that work posted there runs. The
 * tests cover password and ticket sign-in, tokens, sign-in history, sign-out, and report events
 * held while the server is down.
 */
package com.torvinor.module.passport.platform.os

import android.os.Looper
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.platform.account.oversea.sdk.SignOutStrategy
import com.landaren.platform.account.oversea.sdk.manager.LoginType
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByAuthTicketAction
import com.landaren.platform.account.oversea.sdk.manager.callback.AppLoginByPasswordAction
import gameserver.GameServer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PassportPlatformOSModuleTest {

    private lateinit var server: GameServer
    private lateinit var passport: IPassportPlatformOSModuleInternal

    @Before
    fun setUp() {
        // Installed before the module is reached, so the provider is already registered when it is
        // first asked for.
        FakeAndroidKeyStore.install()
        server = GameServer.start()
        // With the server's base URL as the domain prefix, the module's requests go to this
        // server.
        SDKInfo.getCallerInfo().setDomainPrefix(server.baseUrl())
        passport = ComboInternal.passportPlatformOSInternal() as IPassportPlatformOSModuleInternal
        passport.onGameInitStart()
        assertTrue(passport.isEnabled())
        // The account is registered directly over HTTP, and the response is not checked.
        post("/api/passport/account/registerByEmail", """{"email":"ann@example.com","password":"secret-1"}""")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun signInByPasswordStoresTokensListsAndSignsOut() {
        var result: AppLoginByPasswordAction? = null
        passport.appLoginByPassword("ann@example.com", "secret-1", LoginType.PASSWORD.EMAIL) { result = it }
        waitFor { result != null }
        val account = (result as AppLoginByPasswordAction.Success).account
        assertEquals(account.aid, passport.getCurrentAccount()?.aid)
        assertNotNull(passport.getCurrentAccount()?.sToken)
        assertEquals(listOf(account.aid), passport.getSignInHistory(false)?.data?.map { it.account.aid })

        var cookieToken: String? = null
        // The cookie token from the callback must also be the one saved on the current account.
        passport.refreshCookieTokenCloud { cookieToken = it }
        waitFor { cookieToken != null }
        assertTrue(cookieToken!!.isNotEmpty())
        assertEquals(cookieToken, passport.getCurrentAccount()?.cToken?.tokenStr)

        passport.signOut(SignOutStrategy.LOCAL_AND_REMOTE, null)
        // The wait is for the server to receive the logout request, the remote half of the
        // sign-out.
        waitFor { server.received.any { it.path == "/api/passport/token/logout" } }
        assertNull(passport.getCurrentAccount())
        // The history still lists the one account after sign-out, so only the current account is
        // cleared.
        assertEquals(1, passport.getSignInHistory(false)?.data?.size)
    }

    @Test
    fun wrongPasswordGetsTheWrongPasswordAction() {
        var result: AppLoginByPasswordAction? = null
        passport.appLoginByPassword("ann@example.com", "not-it", LoginType.PASSWORD.EMAIL) { result = it }
        waitFor { result != null }
        assertTrue(result is AppLoginByPasswordAction.WrongAccountPassword)
        assertNull(passport.getCurrentAccount())
    }

    @Test
    fun signInByAuthTicketOnceOnly() {
        val ticket = JSONObject(post("/api/passport/auth/issueTicket", """{"email":"ann@example.com","password":"secret-1"}"""))
            .getJSONObject("data").getString("ticket")
        var result: AppLoginByAuthTicketAction? = null
        passport.appLoginByAuthTicket(ticket, LoginType.AUTHTICKET.HOYOLAB) { result = it }
        waitFor { result != null }
        assertEquals(LoginType.AUTHTICKET.HOYOLAB, (result as AppLoginByAuthTicketAction.Success).account.loginType)
        assertEquals(LoginType.AUTHTICKET.HOYOLAB, passport.getCurrentAccount()?.loginType)

        result = null
        // The same ticket is used a second time, and this use must fail with code -1 and the
        // server's message.
        passport.appLoginByAuthTicket(ticket, LoginType.AUTHTICKET.HOYOLAB) { result = it }
        waitFor { result != null }
        val failure = (result as AppLoginByAuthTicketAction.Failure).exception
        assertEquals(-1, failure.code)
        assertEquals("The ticket is invalid or has expired", failure.displayMsg)
    }

    @Test
    fun reportEventsKeptWhileTheServerIsDownAreUploadedOnceItIsUp() {
        // The port is kept so that the server can come back at the same address, with the domain
        // prefix unchanged.
        val port = java.net.URI(server.baseUrl()).port
        server.stop()
        // The sign-in, which fails, is reported; the upload ten seconds later fails too.
        var result: AppLoginByPasswordAction? = null
        passport.appLoginByPassword("ann@example.com", "secret-1", LoginType.PASSWORD.EMAIL) { result = it }
        waitFor { result != null }
        // Moving the looper clock on by 10 seconds runs the delayed upload. The 40 rounds of
        // idling and 50 ms sleeps give the failing request about two seconds to finish.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10))
        repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

        server = GameServer.start(port)
        // Another 10 seconds on the clock triggers the next upload attempt, now against the
        // running server.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10))
        waitFor { server.received.any { it.path == "/passport/report/upload" } }
        // The first upload is checked, so it must carry the events kept while the server was down.
        assertTrue(server.received.first { it.path == "/passport/report/upload" }.body.contains("\"application_name\":\"loginsdk\""))
    }

    private fun post(path: String, json: String): String {
        val request = Request.Builder().url(server.baseUrl() + path)
            .post(json.toRequestBody("application/json".toMediaType())).build()
        // The call runs synchronously on the test thread, and the body is read as a string.
        return OkHttpClient().newCall(request).execute().use { it.body!!.string() }
    }

    private fun waitFor(condition: () -> Boolean) {
        // Up to 100 rounds of 50 ms, about five seconds. The condition is checked after each idle,
        // so callbacks posted to the main looper have run.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }
}
