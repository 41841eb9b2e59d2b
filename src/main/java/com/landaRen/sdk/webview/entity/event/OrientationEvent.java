/*
 * The device orientation event a page gets while it has turned orientation on: its data holds the
 * angles alpha (around z), beta (around x) and gamma (around y) in degrees, as the sensor gave
 * them in JSON.
 */
package com.landaRen.sdk.webview.entity.event;

import com.landaRen.sdk.webview.common.utils.LogUtils;
import com.landaRen.sdk.webview.constants.Keys;
import com.landaRen.sdk.webview.entity.EventData;

import org.json.JSONException;
import org.json.JSONObject;

public class OrientationEvent extends MiHoYoGameJSEvent<OrientationEvent.OrientationData> {

    public OrientationEvent(String angles) {
        data = new OrientationData(angles);
    }

    @Override
    public String getType() {
        return Keys.Event_DEVICE_ORIENTATION;
    }

    public static class OrientationData implements EventData {
        public final String angles;

        public OrientationData(String angles) {
            this.angles = angles;
        }

        @Override
        public JSONObject toJSON() {
            try {
                return new JSONObject(angles);
            } catch (JSONException e) {
                LogUtils.d("OrientationData.toJSON", e);
                return null;
            }
        }
    }
}
