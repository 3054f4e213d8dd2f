/*
 * Part of the SDK server stand-in (see SdkServer).
 */
package com.sdk.server;

final class PayRoutes {

    private PayRoutes() {
    }

    static void register(SdkServer server) {
    }
}
