package com.sdk.game.sdk.open.response;

/**
 * What the game gets on login success (event 4): the SDK token, which the game uses as user id.
 */
public class LoginResponse {
    private String token;

    public LoginResponse() {
    }

    public LoginResponse(String token) {
        this.token = token;
    }

    public String getToken() {
        return null == token ? "" : token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "LoginResponse{token='" + token + "'}";
    }
}
