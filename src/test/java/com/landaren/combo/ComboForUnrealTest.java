package com.landaren.combo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.landaren.combo.bridge.TransferBridgeFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class ComboForUnrealTest {

    @Test
    public void unrealHostGetsTheReplyOfAnInvoke() throws Exception {
        // Done before the activity is built and the call made, so the reply goes out through
        // ComboForUnreal.
        useUnrealBridge();
        TorviNorActivity activity = Robolectric.buildActivity(TorviNorActivity.class).setup().get();

        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // Autoflush puts each print in seen at once.
        System.setOut(new PrintStream(seen, true));
        try {
            activity.mComboForUnreal.invoke("info_no_such_call", "{}", 7);
            // Runs the queued main-looper work, so a reply posted there is printed before output
            // is restored.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setOut(out);
        }
        String printed = seen.toString();
        assertTrue(printed, printed.startsWith("UnrealSendMessage MiHoYoSDK.OnGetInvokeResponse {\"index\":7,"));
        // The reply's data is a JSON string nested in the message, so its quotes appear escaped.
        assertTrue(printed, printed.contains("\\\"ret\\\":-10"));
    }

    /**
     * An Unreal game ships the SDK without the Unity adapter, so the factory's lookup falls back
     * to ComboForUnreal; this build holds both adapters, so that outcome is set here.
     */
    static void useUnrealBridge() throws Exception {
        // The field is static, so set() is given a null receiver.
        Field bridge = TransferBridgeFactory.class.getDeclaredField("mBridgeImpl");
        bridge.setAccessible(true);
        bridge.set(null, new ComboForUnreal());
    }
}
