/*
 * Serializes a typed web view event into a JSON string holding its type, creation time and data,
 * with subclasses supplying the type and the data supplying its own JSON.
 */
package com.landaRen.sdk.webview.entity.event;

import com.landaRen.sdk.webview.common.utils.LogUtils;
import com.landaRen.sdk.webview.entity.EventData;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MiHoYoGameJSEvent<T extends EventData> {

    public static RuntimeDirector m__m;

    public String type;
    public long time;
    public T data;

    public MiHoYoGameJSEvent() {
        this.time = System.currentTimeMillis();
        // getType runs before any subclass constructor body, so overrides should return a value
        // that does not depend on subclass fields.
        this.type = getType();
    }


    public String toJSONString() {
        RuntimeDirector runtimeDirector = MiHoYoGameJSEvent.m__m;
        // When a patch director redirects slot 0, its result replaces the built-in serialization
        // below.
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return (String) runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY);
        }
        JSONObject result = new JSONObject();
        try {
            result.put("type", type);
            result.put("time", time);
            result.put("data", data.toJSON());
            return result.toString();
        } catch (JSONException e) {
            LogUtils.d("toJSONString", e);
        }
        // Reached only after a JSONException was caught and logged.
        return "";
    }

    public abstract String getType();
}
