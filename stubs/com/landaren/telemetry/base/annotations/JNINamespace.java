/*
 * Stand-in for the telemetry library's native support code (the maker's, not served): names the
 * native namespace of a class that has natives.
 */
package com.landaren.telemetry.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface JNINamespace {
    String value();
}
