/*
 * Checks HttpHelper.post against the test server. Answers are delivered on the main thread, and
 * the callback's generic type decides how the body is parsed. Server errors reach onError with
 * their code and message, and a refused connection gives -1.
 */
package com.sdk.game.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sdk.game.helper.ToolManager;
import com.sdk.game.sdk.model.InitResultModel;
import com.sdk.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    private final List<Object> mResults = new ArrayList<>();

    @Test
    public void answersReachTheCallbackOnTheMainThread() {
        TestSupport.startServer();
        HttpHelper.post(Api.INIT, Collections.singletonMap("app_id", 1001), new ResultCallback<CommonResultBean<InitResultModel>>() {
            @Override
            public void onSuccess(CommonResultBean<InitResultModel> response) {
                // The check runs inside the callback, so it tests the thread this answer was
                // delivered on.
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                mResults.add(response.getBody().getReportUrl());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                mResults.add(errorCode);
            }
        });
        // The same request with an Object body is parsed into a map, where the numeric del value
        // arrives as a double, hence the 1.0 below.
        HttpHelper.post(Api.INIT, Collections.singletonMap("app_id", 1001), new ResultCallback<CommonResultBean<Object>>() {
            @Override
            public void onSuccess(CommonResultBean<Object> response) {
                mResults.add(((Map<?, ?>) response.getBody()).get("del"));
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                mResults.add(errorCode);
            }
        });
        // Without app_id the server answers error 1000, which must reach onError with its code and
        // message, not onSuccess.
        HttpHelper.post(Api.INIT, Collections.emptyMap(), new ResultCallback<CommonResultBean<Object>>() {
            @Override
            public void onSuccess(CommonResultBean<Object> response) {
                mResults.add("unexpected success");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                mResults.add(errorCode + " " + errorMsg);
            }
        });
        // The three answers may arrive in any order, so each one is looked for with contains.
        TestSupport.idleUntil(() -> mResults.size() == 3);
        assertTrue(mResults.contains(ToolManager.getInstance().getConfigModel().getApiUrl() + "report/batch"));
        assertTrue(mResults.contains(1.0));
        assertTrue(mResults.contains("1000 missing app_id"));

        // A closed local port makes the connection fail, which reaches onError as -1.
        ToolManager.getInstance().getConfigModel().setApiUrl("http://127.0.0.1:1/");
        HttpHelper.post(Api.INIT, Collections.singletonMap("app_id", 1001), new ResultCallback<CommonResultBean<String>>() {
            @Override
            public void onSuccess(CommonResultBean<String> response) {
                mResults.add("unexpected success");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                mResults.add(errorCode);
            }
        });
        TestSupport.idleUntil(() -> mResults.size() == 4);
        assertEquals(-1, mResults.get(3));
    }
}
