/*
 * Carries an object of this process through a Bundle as a binder, for extras that cannot be
 * parcelled (listeners, clients); the receiver takes it back with getData.
 */
package com.torvinor.support.basewebview;

import android.os.Binder;

public class ObjectWrapperForBinder extends Binder {
    private final Object data;

    public ObjectWrapperForBinder(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
