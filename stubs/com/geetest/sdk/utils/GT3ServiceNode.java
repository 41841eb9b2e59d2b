/*
 * Stand-in for the Geetest captcha SDK's server regions (see GT3GeetestUtils).
 */
package com.geetest.sdk.utils;

public enum GT3ServiceNode {
    NODE_CHINA,
    NODE_NORTH_AMERICA
}
