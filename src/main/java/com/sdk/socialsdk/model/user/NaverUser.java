/*
 * A Naver login's user: only a token, with a null user id.
 */
package com.sdk.socialsdk.model.user;

public class NaverUser extends BaseUser {

    public NaverUser(String token) {
        super(null, token);
    }
}
