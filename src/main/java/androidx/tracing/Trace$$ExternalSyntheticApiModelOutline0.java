/*
 * Forwards single calls to newer platform APIs for app classes. It creates measurement and topics
 * request builders, fetches back dispatchers from the app's activity and dialog bases, and reads
 * the process name. It also sets cutout, scrollbar, foreground and focus-highlight options on
 * objects passed in. Every method is stateless and independent of the others, so call order does
 * not matter.
 */
package androidx.tracing;

import android.adservices.measurement.DeletionRequest;
import android.adservices.measurement.WebSourceParams;
import android.adservices.topics.GetTopicsRequest;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.WindowManager;
import android.window.OnBackInvokedDispatcher;

import androidx.core.widget.NestedScrollView;

import com.torvinor.module.download.LiveService;
import com.torvinor.openapi.ComboApplication;
import com.torvinor.support.base.BaseLifeCyleActivity;
import com.torvinor.support.base.BaseLifeCyleDialog;
import com.torvinor.support.basewebview.common.view.JoyPadContentWebView;

import java.util.concurrent.CompletableFuture;

/* Static wrappers around newer platform API calls. */
public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static DeletionRequest.Builder newDeletionRequestBuilder() {
        return new DeletionRequest.Builder();
    }

    public static WebSourceParams.Builder newWebSourceParamsBuilder(Uri uri) {
        return new WebSourceParams.Builder(uri);
    }

    public static GetTopicsRequest.Builder newGetTopicsRequestBuilder() {
        return new GetTopicsRequest.Builder();
    }

    /**
     * Returns the activity's own dispatcher for registering back callbacks, and the dialog variant
     * below does the same for a dialog.
     */
    public static OnBackInvokedDispatcher getActivityOnBackInvokedDispatcher(BaseLifeCyleActivity activity) {
        return activity.getOnBackInvokedDispatcher();
    }

    public static OnBackInvokedDispatcher getDialogOnBackInvokedDispatcher(BaseLifeCyleDialog dialog) {
        return dialog.getOnBackInvokedDispatcher();
    }

    /**
     * Delegates to the static process-name lookup reached through ComboApplication, with no
     * caching here.
     */
    public static String getProcessName() {
        return ComboApplication.getProcessName();
    }

    /**
     * Returns an incomplete future, so whoever holds it must complete it or anything waiting on it
     * blocks indefinitely.
     */
    public static CompletableFuture newCompletableFuture() {
        return new CompletableFuture<Object>();
    }

    /* Intentionally empty. */
    public static void doNothing() {
    }

    /**
     * Writes the mode straight into the params field, and it takes effect only once these params
     * are applied to a window.
     */
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int mode) {
        layoutParams.layoutInDisplayCutoutMode = mode;
    }

    /* Intentionally empty. */
    public static void noOp() {
    }

    /* Intentionally empty. */
    public static void emptyStub() {
    }

    public static void setVerticalScrollbarThumbDrawable(NestedScrollView nestedScrollView, Drawable drawable) {
        nestedScrollView.setVerticalScrollbarThumbDrawable(drawable);
    }

    /**
     * Passes the flags unchanged to the service's stopForeground, which decides from them whether
     * its notification is removed or kept.
     */
    public static void stopForeground(LiveService liveService, int flags) {
        liveService.stopForeground(flags);
    }

    public static void setDefaultFocusHighlightEnabled(JoyPadContentWebView joyPadContentWebView, boolean enabled) {
        joyPadContentWebView.setDefaultFocusHighlightEnabled(enabled);
    }
}
