/*
 * A Facebook login's user: the platform user id and its token.
 */
package com.sdk.socialsdk.model.user;

public class FacebookUser extends BaseUser {

    public FacebookUser(String userId, String token) {
        super(userId, token);
    }
}
