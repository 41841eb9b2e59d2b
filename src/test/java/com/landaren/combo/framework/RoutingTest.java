/*
 * Sends calls through ComboForUnity.invoke and checks what the engine gets back, which is read
 * from standard output while each call runs. engineReceives captures that output around one call.
 * It also drains the main looper, so answers posted there are printed before output is restored.
 * One test expects a known module to answer an unknown method under the caller's index with ret
 * -10, and an unknown module to print nothing. The other expects a registered interceptor to see
 * the call's path and then hand the call on.
 */
package com.landaren.combo.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.landaren.combo.base.IInvokeInterceptor;
import com.landaren.combo.base.Invocation;
import com.landaren.torvinor.ComboForUnity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/** J-ROUTE: calls from the engine reach a module's dispatcher, and its answer the engine. */
@RunWith(RobolectricTestRunner.class)
public class RoutingTest {

    /** What the engine receives (printed by the UnityPlayer stand-in) while the call runs. */
    private static String engineReceives(String name, String params, int index) {
        PrintStream out = System.out;
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sent, true));
        try {
            ComboForUnity.invoke(name, params, index);
            // Answers posted to the main looper arrive only when the looper is idled. This step
            // has to run before standard output is put back, or those answers would not be
            // captured.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setOut(out);
        }
        return sent.toString();
    }

    @Test
    public void answersTheIndexOfTheCallAndIgnoresUnknownModules() {
        assertTrue(engineReceives("info_no_such_call", "{}", 7).contains(
                "OnGetInvokeResponse {\"index\":7,\"data\":\"{\\\"ret\\\":-10,"));
        assertEquals("", engineReceives("nosuch_call", "{}", 8));
    }

    @Test
    public void aRegisteredInterceptorSeesTheCallAndPassesItOn() {
        List<String> seen = new ArrayList<>();
        ComboInternal.INSTANCE.registerInvokeInterceptor(new IInvokeInterceptor() {
            @Override
            public void intercept(Invocation invocation) {
                seen.add(invocation.getInvokePath().path());
                // Passing the same path to process lets the call continue, so the engine still
                // gets the no-such-method answer that the test asserts below.
                invocation.process(invocation.getInvokePath());
            }
        });
        String sent = engineReceives("info_no_such_call", "{}", 9);
        assertEquals(List.of("info_no_such_call"), seen);
        assertTrue(sent, sent.contains("{\"index\":9,") && sent.contains("no such method: no_such_call"));
    }
}
