/*
 * Shared constants for the hotfix redirect calls.
 */
package com.landaren.hotfix.runtime.helper;

public final class ArrayHelper {

    /** The argument array of a redirected method that takes no arguments. */
    public static final Object[] EMPTY = new Object[0];

    private ArrayHelper() {
    }
}
