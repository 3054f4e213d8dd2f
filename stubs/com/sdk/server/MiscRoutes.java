/*
 * Part of the SDK server stand-in (see SdkServer): stands in for the SDK server's location and
 * user-active-state endpoints and for the plain web pages the SDK opens (customer service, terms,
 * privacy, account removal, Facebook like, share, forum).
 * Error codes: 1004 token invalid.
 */
package com.sdk.server;

import com.google.gson.JsonObject;
import com.sdk.game.network.Api;

final class MiscRoutes {

    private MiscRoutes() {
    }

    static void register(SdkServer server) {
        server.route(Api.LOCATION, MiscRoutes::location);
        server.route(Api.USER_ACTIVE_STATE, MiscRoutes::activeState);
        String[][] pages = {
                {"customer", "Customer service"}, {"terms", "Membership Regulations"}, {"privacy", "Privacy Policy"},
                {"account_removal", "Account removal"}, {"like", "Like us on Facebook"}, {"share", "Share"},
                {"forum", "Forum"},
        };
        for (String[] page : pages) {
            server.page("page/" + page[0], query -> html(page[1], query));
        }
    }

    /** The caller's country code. A loopback caller cannot be located: the stand-in places every caller in Korea. */
    private static Object location(JsonObject r) {
        return "KR";
    }

    /** Active: the token's user exists and is not being deleted. */
    private static Object activeState(JsonObject r) throws SdkServer.ApiError {
        JsonObject user = AccountRoutes.userByToken(SdkServer.str(r, "token"));
        if (user == null) {
            throw new SdkServer.ApiError(1004, "Login expired, please log in again");
        }
        return !(user.has("deleted") && user.get("deleted").getAsBoolean());
    }

    private static String html(String title, String query) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<h1>" + title + "</h1><p>" + (query == null ? "" : query.replace("<", "&lt;")) + "</p>"
                + "<button onclick=\"xmsdk.close()\">Close</button></body></html>";
    }
}
