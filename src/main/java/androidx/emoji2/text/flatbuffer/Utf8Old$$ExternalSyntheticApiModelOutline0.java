/*
 * Creates platform objects for ad selection, custom audiences, web measurement registration, media
 * notification styling and remote media session users. Each factory is a one-line static method
 * that passes its arguments straight to a constructor and returns the new object without
 * configuring it. No state is shared, so the methods can be called in any order. Callers finish
 * any returned builder themselves. Three void methods have empty bodies and do nothing when
 * called.
 */
package androidx.emoji2.text.flatbuffer;

import android.adservices.adselection.AdSelectionConfig;
import android.adservices.adselection.ReportImpressionRequest;
import android.adservices.common.AdData;
import android.adservices.customaudience.CustomAudience;
import android.adservices.customaudience.JoinCustomAudienceRequest;
import android.adservices.customaudience.LeaveCustomAudienceRequest;
import android.adservices.customaudience.TrustedBiddingData;
import android.adservices.measurement.WebSourceRegistrationRequest;
import android.adservices.measurement.WebTriggerParams;
import android.adservices.measurement.WebTriggerRegistrationRequest;
import android.app.Notification;
import android.media.session.MediaSessionManager;
import android.net.Uri;

import java.util.List;

/* Static wrappers around newer platform API calls. */
public final class Utf8Old$$ExternalSyntheticApiModelOutline0 {
    /* Intentionally empty. */
    public static void doNothing() {
    }

    /* Intentionally empty. */
    public static void noOp() {
    }

    /**
     * Returns an empty builder, so the caller must set every selection field before building.
     */
    public static AdSelectionConfig.Builder newAdSelectionConfigBuilder() {
        return new AdSelectionConfig.Builder();
    }

    /**
     * Pairs an ad selection id with the config it came from, forwarding both values unchanged into
     * a new report request.
     */
    public static ReportImpressionRequest newReportImpressionRequest(long adSelectionId, AdSelectionConfig adSelectionConfig) {
        return new ReportImpressionRequest(adSelectionId, adSelectionConfig);
    }

    public static AdData.Builder newAdDataBuilder() {
        return new AdData.Builder();
    }

    public static CustomAudience.Builder newCustomAudienceBuilder() {
        return new CustomAudience.Builder();
    }

    public static JoinCustomAudienceRequest.Builder newJoinCustomAudienceRequestBuilder() {
        return new JoinCustomAudienceRequest.Builder();
    }

    public static LeaveCustomAudienceRequest.Builder newLeaveCustomAudienceRequestBuilder() {
        return new LeaveCustomAudienceRequest.Builder();
    }

    /* Intentionally empty. */
    public static void emptyStub() {
    }

    public static TrustedBiddingData.Builder newTrustedBiddingDataBuilder() {
        return new TrustedBiddingData.Builder();
    }

    /**
     * The list and Uri reach the builder constructor in the order they arrive, and nothing here
     * checks either one for null or emptiness.
     */
    public static WebSourceRegistrationRequest.Builder newWebSourceRegistrationRequestBuilder(List list, Uri uri) {
        return new WebSourceRegistrationRequest.Builder(list, uri);
    }

    public static WebTriggerParams.Builder newWebTriggerParamsBuilder(Uri uri) {
        return new WebTriggerParams.Builder(uri);
    }

    /**
     * Takes its arguments in the same order as the source registration builder above, but produces
     * a trigger registration builder.
     */
    public static WebTriggerRegistrationRequest.Builder newWebTriggerRegistrationRequestBuilder(List list, Uri uri) {
        return new WebTriggerRegistrationRequest.Builder(list, uri);
    }

    public static Notification.DecoratedMediaCustomViewStyle newDecoratedMediaCustomViewStyle() {
        return new Notification.DecoratedMediaCustomViewStyle();
    }

    /**
     * Packs the package name, process id and user id, in that order, into a description of a
     * remote media session caller.
     */
    public static MediaSessionManager.RemoteUserInfo newRemoteUserInfo(String packageName, int pid, int uid) {
        return new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }
}
