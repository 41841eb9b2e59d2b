/*
 * Stand-in for the telemetry library's native support code (the maker's, not served): the hook
 * through which tests replace a class's natives.
 */
package com.landaren.telemetry.base;

public interface JniStaticTestMocker<T> {
    void setInstanceForTesting(T instance);
}
