/*
 * Part of the SDK server stand-in (see SdkServer): stands in for the SDK server's account endpoints.
 * Accounts with passwords, one guest per device id, platform users (Facebook, Google, Apple, Naver),
 * tokens, binds, roles, the accounts each device has used, and account deletion, all in memory.
 * Answers are UserModel JSON (token, account, tourist, is_signup, deleted, recoverable, roles) or,
 * for the account list, AccountListModel rows (account, account_type, roles).
 * Error codes: 1000 missing input, 1001 no such account, 1002 wrong password, 1003 account taken,
 * 1004 token invalid, 1005 platform account already bound, 1006 not a guest.
 * A platform user is Facebook's user id and Google's account; Apple and Naver send only their token,
 * which this stand-in cannot check with the platform, so it takes the token as that user.
 */
package com.sdk.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sdk.game.network.Api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class AccountRoutes {

    private AccountRoutes() {
    }

    /** Account types, the SDK's login types: 1 account, 4 guest, 5 Facebook, 6 Apple, 7 Google, 8 Naver. */
    private static final class User {
        final int id;
        String account;
        String password;
        int type;
        boolean deleted;
        boolean recoverable;
        final List<JsonObject> roles = new ArrayList<>();

        User(int id, String account, int type) {
            this.id = id;
            this.account = account;
            this.type = type;
        }
    }

    private static final List<User> sUsers = new ArrayList<>();
    private static final Map<String, User> sByAccount = new HashMap<>();
    private static final Map<String, User> sGuestByDevice = new HashMap<>();
    private static final Map<String, User> sByPlatformUser = new HashMap<>();
    private static final Map<String, User> sByToken = new HashMap<>();
    private static final Map<String, Set<User>> sDeviceHistory = new HashMap<>();

    static void register(SdkServer server) {
        server.route(Api.LOGIN, AccountRoutes::login);
        server.route(Api.REGISTER, AccountRoutes::register);
        server.route(Api.LOGIN_TOKEN, AccountRoutes::loginToken);
        server.route(Api.LOGIN_GUEST, AccountRoutes::loginGuest);
        server.route(Api.LOGIN_FACEBOOK, r -> loginPlatform(r, 5, SdkServer.str(r, "user_id")));
        server.route(Api.LOGIN_GOOGLE, r -> loginPlatform(r, 7, first(SdkServer.str(r, "account"), SdkServer.str(r, "login_token"))));
        server.route(Api.LOGIN_APPLE, r -> loginPlatform(r, 6, SdkServer.str(r, "login_token")));
        server.route(Api.LOGIN_NAVER, r -> loginPlatform(r, 8, SdkServer.str(r, "login_token")));
        server.route(Api.LOGOUT, AccountRoutes::logout);
        server.route(Api.BIND, AccountRoutes::bind);
        server.route(Api.BIND_THIRD, AccountRoutes::bindThird);
        server.route(Api.ACCOUNT_LIST, AccountRoutes::accountList);
        server.route(Api.DELETE_ACCOUNT, r -> setDeleted(r, true));
        server.route(Api.CANCEL_DELETE_ACCOUNT, r -> setDeleted(r, false));
    }

    /** The user holding this token as UserModel JSON (without a new token), or null. */
    static synchronized JsonObject userByToken(String token) {
        User user = sByToken.get(token);
        return user == null ? null : toJson(user, token, false);
    }

    /** Records a role (server_name, role_name, level…) on the token's user; the same server and role replace the old one. */
    static synchronized void addRole(String token, JsonObject role) {
        User user = sByToken.get(token);
        if (user == null) {
            return;
        }
        user.roles.removeIf(r -> roleKey(r).equals(roleKey(role)));
        user.roles.add(role);
    }

    private static String roleKey(JsonObject role) {
        return first(str(role, "server_id"), str(role, "server_name")) + "/" + first(str(role, "role_id"), str(role, "role_name"));
    }

    private static synchronized Object login(JsonObject r) throws SdkServer.ApiError {
        String account = SdkServer.str(r, "account");
        if (account.isEmpty()) {
            throw new SdkServer.ApiError(1000, "Please enter your account");
        }
        User user = sByAccount.get(account);
        if (user == null) {
            throw new SdkServer.ApiError(1001, "Account does not exist");
        }
        if (!user.password.equals(SdkServer.str(r, "password"))) {
            throw new SdkServer.ApiError(1002, "Wrong password");
        }
        return signIn(r, user, false);
    }

    private static synchronized Object register(JsonObject r) throws SdkServer.ApiError {
        String account = SdkServer.str(r, "account");
        String password = SdkServer.str(r, "password");
        if (account.isEmpty() || password.isEmpty()) {
            throw new SdkServer.ApiError(1000, "Please enter account and password");
        }
        if (sByAccount.containsKey(account)) {
            throw new SdkServer.ApiError(1003, "Account already exists");
        }
        User user = newUser(account, 1);
        user.password = password;
        sByAccount.put(account, user);
        return signIn(r, user, true);
    }

    private static synchronized Object loginToken(JsonObject r) throws SdkServer.ApiError {
        String token = SdkServer.str(r, "login_token");
        User user = sByToken.remove(token);
        if (user == null) {
            throw new SdkServer.ApiError(1004, "Login expired, please log in again");
        }
        return signIn(r, user, false);
    }

    private static synchronized Object loginGuest(JsonObject r) throws SdkServer.ApiError {
        String device = SdkServer.str(r, "device_id");
        if (device.isEmpty()) {
            throw new SdkServer.ApiError(1000, "No device id");
        }
        User user = sGuestByDevice.get(device);
        boolean created = user == null;
        if (created) {
            user = newUser("guest" + (sUsers.size() + 1), 4);
            sGuestByDevice.put(device, user);
        }
        return signIn(r, user, created);
    }

    private static synchronized Object loginPlatform(JsonObject r, int type, String platformUser) throws SdkServer.ApiError {
        if (platformUser.isEmpty()) {
            throw new SdkServer.ApiError(1000, "No platform user");
        }
        String key = type + ":" + platformUser;
        User user = sByPlatformUser.get(key);
        boolean created = user == null;
        if (created) {
            String account = type == 7 && !SdkServer.str(r, "account").isEmpty() ? SdkServer.str(r, "account")
                    : platformName(type) + "_" + (sUsers.size() + 1);
            user = newUser(account, type);
            sByPlatformUser.put(key, user);
        }
        return signIn(r, user, created);
    }

    private static synchronized Object logout(JsonObject r) {
        sByToken.remove(SdkServer.str(r, "token"));
        return "";
    }

    private static synchronized Object bind(JsonObject r) throws SdkServer.ApiError {
        User user = guestOf(r);
        String account = SdkServer.str(r, "account");
        String password = SdkServer.str(r, "password");
        if (account.isEmpty() || password.isEmpty()) {
            throw new SdkServer.ApiError(1000, "Please enter account and password");
        }
        if (sByAccount.containsKey(account)) {
            throw new SdkServer.ApiError(1003, "Account already exists");
        }
        releaseGuest(user);
        user.account = account;
        user.password = password;
        user.type = 1;
        sByAccount.put(account, user);
        return toJson(user, SdkServer.str(r, "token"), false);
    }

    private static synchronized Object bindThird(JsonObject r) throws SdkServer.ApiError {
        User user = guestOf(r);
        int type = r.has("login_type") ? r.get("login_type").getAsInt() : 0;
        String platformUser = type == 5 ? SdkServer.str(r, "user_id")
                : type == 7 ? first(SdkServer.str(r, "account"), SdkServer.str(r, "login_token")) : SdkServer.str(r, "login_token");
        if (platformUser.isEmpty() || platformName(type).isEmpty()) {
            throw new SdkServer.ApiError(1000, "No platform user");
        }
        String key = type + ":" + platformUser;
        if (sByPlatformUser.containsKey(key)) {
            throw new SdkServer.ApiError(1005, "This account is already bound");
        }
        releaseGuest(user);
        user.type = type;
        user.account = type == 7 && !SdkServer.str(r, "account").isEmpty() ? SdkServer.str(r, "account")
                : platformName(type) + "_" + user.id;
        sByPlatformUser.put(key, user);
        return toJson(user, SdkServer.str(r, "token"), false);
    }

    private static synchronized Object accountList(JsonObject r) {
        JsonArray rows = new JsonArray();
        for (User user : sDeviceHistory.getOrDefault(SdkServer.str(r, "device_id"), new LinkedHashSet<>())) {
            JsonObject row = new JsonObject();
            row.addProperty("account", user.account);
            row.addProperty("account_type", user.type);
            JsonArray roles = new JsonArray();
            for (JsonObject role : user.roles) {
                JsonObject sub = new JsonObject();
                sub.addProperty("account", user.account);
                sub.addProperty("account_type", user.type);
                sub.addProperty("user_id", String.valueOf(user.id));
                sub.addProperty("server_name", str(role, "server_name"));
                sub.addProperty("role_name", str(role, "role_name"));
                sub.addProperty("level", str(role, "level"));
                roles.add(sub);
            }
            row.add("roles", roles);
            rows.add(row);
        }
        return rows;
    }

    private static synchronized Object setDeleted(JsonObject r, boolean deleted) throws SdkServer.ApiError {
        User user = sByToken.get(SdkServer.str(r, "token"));
        if (user == null) {
            throw new SdkServer.ApiError(1004, "Login expired, please log in again");
        }
        user.deleted = deleted;
        user.recoverable = true;
        return "";
    }

    private static User guestOf(JsonObject r) throws SdkServer.ApiError {
        User user = sByToken.get(SdkServer.str(r, "token"));
        if (user == null) {
            throw new SdkServer.ApiError(1004, "Login expired, please log in again");
        }
        if (user.type != 4) {
            throw new SdkServer.ApiError(1006, "Only a guest account can be bound");
        }
        return user;
    }

    private static void releaseGuest(User user) {
        sGuestByDevice.values().remove(user);
    }

    private static User newUser(String account, int type) {
        User user = new User(sUsers.size() + 1, account, type);
        sUsers.add(user);
        return user;
    }

    /** A new token for the user, remembered in the device's history. */
    private static JsonObject signIn(JsonObject r, User user, boolean created) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sByToken.put(token, user);
        String device = SdkServer.str(r, "device_id");
        if (!device.isEmpty()) {
            sDeviceHistory.computeIfAbsent(device, d -> new LinkedHashSet<>()).add(user);
        }
        return toJson(user, token, created);
    }

    private static JsonObject toJson(User user, String token, boolean created) {
        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        json.addProperty("account", user.account);
        json.addProperty("tourist", user.type == 4 ? 1 : 0);
        json.addProperty("is_signup", created ? 1 : 0);
        json.addProperty("deleted", user.deleted);
        json.addProperty("recoverable", user.recoverable);
        JsonArray roles = new JsonArray();
        for (JsonObject role : user.roles) {
            JsonObject dto = new JsonObject();
            dto.addProperty("server_name", str(role, "server_name"));
            dto.addProperty("role_name", str(role, "role_name"));
            try {
                dto.addProperty("level", Integer.parseInt(str(role, "level")));
            } catch (NumberFormatException e) {
                dto.addProperty("level", 0);
            }
            roles.add(dto);
        }
        json.add("roles", roles);
        return json;
    }

    private static String platformName(int type) {
        switch (type) {
            case 5: return "facebook";
            case 6: return "apple";
            case 7: return "google";
            case 8: return "naver";
            default: return "";
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String first(String a, String b) {
        return a.isEmpty() ? b : a;
    }
}
