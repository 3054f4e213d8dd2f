/*
 * Part of the SDK server stand-in (see SdkServer): the report endpoints. Each keeps what arrives in a public
 * list that tests read; failBatches makes the next report batches answer with an error.
 */
package com.sdk.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sdk.game.network.Api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ReportRoutes {

    /** Every report batch that arrived at report/batch (failed ones too), in order. */
    public static final List<JsonArray> batches = new CopyOnWriteArrayList<>();
    /** Role reports (Api.REPORT) as sent. */
    public static final List<JsonObject> roleReports = new CopyOnWriteArrayList<>();
    /** Firebase token reports (Api.FIREBASE_TOKEN) as sent. */
    public static final List<JsonObject> firebaseTokens = new CopyOnWriteArrayList<>();
    /** How many of the next batches to refuse. */
    public static volatile int failBatches;

    private ReportRoutes() {
    }

    static void register(SdkServer server) {
        server.route("report/batch", request -> {
            batches.add(request.getAsJsonArray("items"));
            if (failBatches > 0) {
                failBatches--;
                throw new SdkServer.ApiError(500, "report refused");
            }
            return "ok";
        });
        server.route(Api.REPORT, request -> {
            String token = SdkServer.str(request, "token");
            if (AccountRoutes.userByToken(token) == null) {
                throw new SdkServer.ApiError(401, "invalid token");
            }
            roleReports.add(request);
            JsonObject role = new JsonObject();
            for (String key : new String[]{"server_id", "server_name", "role_id", "role_name"}) {
                role.addProperty(key, SdkServer.str(request, key));
            }
            role.addProperty("level", number(SdkServer.str(request, "role_level")));
            role.addProperty("power", number(SdkServer.str(request, "uint64")));
            role.addProperty("gender", number(SdkServer.str(request, "role_gender")));
            AccountRoutes.addRole(token, role);
            return "ok";
        });
        server.route(Api.FIREBASE_TOKEN, request -> {
            if (AccountRoutes.userByToken(SdkServer.str(request, "token")) == null) {
                throw new SdkServer.ApiError(401, "invalid token");
            }
            firebaseTokens.add(request);
            return "ok";
        });
    }

    private static Integer number(String text) {
        try {
            return (int) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
