/*
 * Plain holder for an enable flag and a URL, read and written through accessors that go to
 * invocationDispatch on m__m when it reports a redirect for indices 0 to 3. With no constructor, a
 * new instance starts with enable false and url null until the setters run.
 */
package com.landaRen.sdk.webview.entity.event;

import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

public class ConfigEntity {
    public static RuntimeDirector m__m;
    public boolean enable;
    public String url;

    public String getUrl() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return (String) runtimeDirector.invocationDispatch(2, this, ArrayHelper.EMPTY);
        }
        return this.url;
    }

    public boolean isEnable() {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return ((Boolean) runtimeDirector.invocationDispatch(0, this, ArrayHelper.EMPTY)).booleanValue();
        }
        // Without a redirect this is just the stored flag, false unless setEnable was called.
        return this.enable;
    }

    public void setEnable(boolean enable) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(1)) {
            this.enable = enable;
        } else {
            runtimeDirector.invocationDispatch(1, this, Boolean.valueOf(enable));
        }
    }

    public void setUrl(String url) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector == null || !runtimeDirector.isRedirect(3)) {
            this.url = url;
        } else {
            // The URL is passed to the dispatched call as it is, including null.
            runtimeDirector.invocationDispatch(3, this, url);
        }
    }
}
