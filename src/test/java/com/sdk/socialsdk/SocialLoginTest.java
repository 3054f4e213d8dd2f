package com.sdk.socialsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.sdk.game.SDK;
import com.sdk.game.sdk.ui.LoginActivity;
import com.sdk.testing.TestSupport;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

    private UnityPlayerActivity mGame;
    private TestSupport.Recorder mEvents;

    @Before
    public void setUp() throws Exception {
        mGame = TestSupport.startGame();
        mEvents = TestSupport.record(4, 5, 6);
    }

    private LoginActivity loginScreen() throws Exception {
        SDK.login(mGame);
        TestSupport.idle();
        LoginActivity login = TestSupport.top(LoginActivity.class);
        TestSupport.driver().click("agreeBtn");
        return login;
    }

    @Test
    public void facebook() throws Exception {
        LoginActivity login = loginScreen();
        TestSupport.driver().click("fbLayout");
        TestSupport.idle();
        System.out.println("TOP " + TestSupport.driver().describeTop());
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, facebookResult(request, "SUCCESS", "fb-token-1", null));
        TestSupport.idleUntil(() -> mEvents.has(4));
        System.out.println("UNITY " + TestSupport.unityMessages());
    }

    /** What FacebookActivity hands back: a LoginClient.Result for the request it was started with. */
    private static Intent facebookResult(Intent request, String code, String token, String error) throws Exception {
        Parcelable loginRequest = request.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken accessToken = token == null ? null : new AccessToken(token, FacebookSdk.getApplicationId(), "fb-user-1",
                Collections.singleton("public_profile"), null, null, AccessTokenSource.WEB_VIEW, null, null, null);
        Parcel parcel = Parcel.obtain();
        parcel.writeString(code);
        parcel.writeParcelable(accessToken, 0);
        parcel.writeString(error);
        parcel.writeString(null);
        parcel.writeParcelable(loginRequest, 0);
        parcel.writeInt(-1);
        parcel.writeInt(-1);
        parcel.setDataPosition(0);
        Parcelable.Creator<?> creator = (Parcelable.Creator<?>) Class.forName("com.facebook.login.LoginClient$Result").getField("CREATOR").get(null);
        return new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) creator.createFromParcel(parcel));
    }
}
