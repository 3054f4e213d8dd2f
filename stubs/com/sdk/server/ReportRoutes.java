/*
 * Part of the SDK server stand-in (see SdkServer).
 */
package com.sdk.server;

final class ReportRoutes {

    private ReportRoutes() {
    }

    static void register(SdkServer server) {
    }
}
