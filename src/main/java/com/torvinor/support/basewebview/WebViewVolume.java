/*
 * Holds a single process-wide WebView volume that starts at 100. setWebViewVolume clamps the value
 * to 0 to 100 and getsWebViewVolume returns it.
 */
package com.torvinor.support.basewebview;

import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class WebViewVolume {
    public static int sWebViewVolume = 100;

    public static int getsWebViewVolume() {
        RuntimeDirector m__m = WebViewVolume.m__m;
        return (m__m == null || !m__m.isRedirect(0)) ? sWebViewVolume : (int) m__m.invocationDispatch(0, null, ArrayHelper.EMPTY);
    }
    public static RuntimeDirector m__m;

    /**
     * The value is stored first and then clamped, so 150 becomes 100 and -5 becomes 0.
     */
    public static void setWebViewVolume(int volume) {
        RuntimeDirector m__m = WebViewVolume.m__m;
        if (m__m == null || !m__m.isRedirect(1)) {
            sWebViewVolume = volume;
            if (volume > 100) {
                sWebViewVolume = 100;
            }
            if (sWebViewVolume < 0) {
                sWebViewVolume = 0;
                return;
            }
            return;
        }
        m__m.invocationDispatch(1, null, volume);
    }

    /**
     * The game's own volumes (by kind, such as bgm or voice) as the game last set them, in JSON.
     */
    public static org.json.JSONObject sGameVolumes = new org.json.JSONObject();

    /**
     * Text that is no JSON object leaves the volumes as they were.
     */
    public static void setGameVolumes(String jsonVolumesStr) {
        try {
            sGameVolumes = new org.json.JSONObject(jsonVolumesStr);
        } catch (org.json.JSONException e) {
            com.landaRen.support.utils.LogUtils.w("setGameVolumes: not a JSON object: " + jsonVolumesStr);
        }
    }
}
