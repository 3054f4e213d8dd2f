/*
 * Part of the SDK server stand-in (see SdkServer).
 */
package com.sdk.server;

final class InitRoutes {

    private InitRoutes() {
    }

    static void register(SdkServer server) {
    }
}
