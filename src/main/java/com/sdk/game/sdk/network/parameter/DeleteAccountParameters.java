/*
 * Holds the token sent when deleting an account. It is set once in the constructor and is
 * read-only afterwards.
 */
package com.sdk.game.sdk.network.parameter;

/**
 * 注销账号的时候用的参数：Token
 */
public class DeleteAccountParameters {
    private final String token;

    public DeleteAccountParameters(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
