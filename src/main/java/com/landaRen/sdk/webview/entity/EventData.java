/*
 * The data part of an event that is published to a page; it gives itself as JSON.
 */
package com.landaRen.sdk.webview.entity;

import org.json.JSONObject;

public interface EventData {
    JSONObject toJSON();
}
