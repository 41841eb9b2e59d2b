/*
 * Carries one keyboard height and turns it into JSON as an EventData. Its getter, setter and
 * toJSON use redirect indices 0, 1 and 2 on the shared m__m. They hand the call to
 * invocationDispatch when it reports a redirect and otherwise use the height field.
 */
package com.landaRen.sdk.webview.entity;

import com.landaRen.sdk.webview.common.utils.LogUtils;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyboardData implements EventData {
    public static RuntimeDirector m__m;
    public int height;

    public KeyboardData(int height) {
        this.height = height;
    }

    public int getHeight() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return ((Integer) runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY)).intValue();
        }
        return this.height;
    }

    public void setHeight(int height) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(1)) {
            this.height = height;
        } else {
            runtimeDirector.invocationDispatch(1, this, Integer.valueOf(height));
        }
    }

    @Override
    public JSONObject toJSON() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return (JSONObject) runtimeDirector.invocationDispatch(2, this, ArrayHelper.EMPTY);
        }
        // Builds an object with a single key; for example, height 300 gives {"height":300}.
        JSONObject json = new JSONObject();
        try {
            json.put("height", this.height);
            return json;
        } catch (JSONException e) {
            LogUtils.d("KeyboardData.toJSON", e);
            return null;
        }
    }
}
