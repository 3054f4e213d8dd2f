/*
 * Part of the SDK server stand-in (see SdkServer): stands in for the SDK server's init endpoint.
 * Answers an InitResultModel with every login option, account deletion and the floating menu
 * (customer service, top-up) on, real-time reporting, and the page URLs on this server.
 * Tests change any field through `flags`, merged over the answer.
 * Error code: 1000 missing app_id.
 */
package com.sdk.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sdk.game.network.Api;

import java.util.Map;

public final class InitRoutes {

    /** Overrides merged over every init answer, e.g. flags.addProperty("mq_report", 1). */
    public static final JsonObject flags = new JsonObject();

    private InitRoutes() {
    }

    static void register(SdkServer server) {
        server.route(Api.INIT, request -> init(server, request));
    }

    private static JsonObject init(SdkServer server, JsonObject request) throws SdkServer.ApiError {
        if (SdkServer.str(request, "app_id").isEmpty() || SdkServer.str(request, "app_id").equals("0")) {
            throw new SdkServer.ApiError(1000, "missing app_id");
        }
        String base = server.baseUrl();
        JsonObject answer = new JsonObject();
        for (String login : new String[]{"google_login", "naver_login", "apple_login", "facebook_login", "guest_login"}) {
            answer.addProperty(login, 1);
        }
        answer.addProperty("del", 1);
        answer.addProperty("ico", 1);
        answer.addProperty("cs", 1);
        answer.addProperty("rec", 1);
        answer.addProperty("mq_report", 0);
        answer.addProperty("m_url", base + "page/select");
        answer.addProperty("rec_s", base + "page/recharge");
        answer.addProperty("cs_s", base + "page/customer");
        answer.addProperty("terms_url", base + "page/terms");
        answer.addProperty("privacy_url", base + "page/privacy");
        answer.addProperty("account_removal_url", base + "page/account_removal");
        answer.addProperty("facebook_like_url", base + "page/like");
        answer.addProperty("share_url", base + "page/share");
        answer.addProperty("report_url", base + "report/batch");
        answer.addProperty("apple_login_prefix", base + "apple/callback?token=");
        synchronized (flags) {
            for (Map.Entry<String, JsonElement> e : flags.entrySet()) {
                answer.add(e.getKey(), e.getValue());
            }
        }
        return answer;
    }
}
