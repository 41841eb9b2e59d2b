/*
 * Robolectric shadow of NativeActivity, standing in for the device's loading of the game engine's
 * native code: instead of the library named by the activity's "android.app.lib_name", it loads the
 * Unreal engine stand-in (libunreal from stubs/native, on java.library.path), then runs
 * Activity.onCreate.
 */
package com.landaren.combo;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        System.loadLibrary("unreal");
        reflector(DirectActivity.class, realActivity).onCreate(savedInstanceState);
    }

    @ForType(Activity.class)
    interface DirectActivity {
        @Direct
        void onCreate(Bundle savedInstanceState);
    }
}
