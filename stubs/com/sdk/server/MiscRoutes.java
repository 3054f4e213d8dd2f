/*
 * Part of the SDK server stand-in (see SdkServer).
 */
package com.sdk.server;

final class MiscRoutes {

    private MiscRoutes() {
    }

    static void register(SdkServer server) {
    }
}
