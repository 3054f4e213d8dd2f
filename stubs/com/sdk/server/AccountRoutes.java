/*
 * Part of the SDK server stand-in (see SdkServer).
 */
package com.sdk.server;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(SdkServer server) {
    }
}
