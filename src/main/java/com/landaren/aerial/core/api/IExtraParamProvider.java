/*
 * A source of one extra value that every attribution report carries, under its key. init runs once
 * when the SDK starts; getValue is read each time the parameters are collected and may be null
 * while the value is not known yet. A white-listed provider's value is sent only when the report
 * config allows its key.
 */
package com.landaren.aerial.core.api;

import android.content.Context;

public interface IExtraParamProvider {

    String getKey();

    String getValue();

    void init(Context context);

    default boolean isWhiteListEnable() {
        return false;
    }
}
