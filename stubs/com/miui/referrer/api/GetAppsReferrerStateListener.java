/*
 * Stand-in for Xiaomi's GetApps referrer listener interface (com.miui.referrer), which is absent on
 * the JVM. AppsFlyer's SDK names it; it is never called here, so it is left empty.
 */
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
}
