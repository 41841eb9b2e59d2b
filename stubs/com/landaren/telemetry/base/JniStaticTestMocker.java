/*
 * Stand-in for the maker's native telemetry library (not rebuilt here): the hook through which a
 * test may put its own object in place of a native implementation.
 */
package com.landaren.telemetry.base;

public interface JniStaticTestMocker<T> {
    void setInstanceForTesting(T instance);
}
