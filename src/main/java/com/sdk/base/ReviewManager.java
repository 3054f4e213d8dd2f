package com.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManagerFactory;

/**
 * Google Play in-app review: asks for the review flow, then launches it. The listener hears only
 * of a flow that completed.
 */
public class ReviewManager {

    private static final String TAG = ReviewManager.class.getSimpleName();

    public interface ReviewManagerLister {
        void onSuccess();
    }

    public void review(final Activity activity, final ReviewManagerLister lister) {
        final com.google.android.play.core.review.ReviewManager manager = createManager(activity);
        manager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> request) {
                if (!request.isSuccessful()) {
                    Log.e(TAG, "#* EE: requestReviewFlow", request.getException());
                    return;
                }
                manager.launchReviewFlow(activity, request.getResult()).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> flow) {
                        if (flow.isSuccessful()) {
                            lister.onSuccess();
                        } else {
                            Log.e(TAG, "#* EE: launchReviewFlow", flow.getException());
                        }
                    }
                });
            }
        });
    }

    protected com.google.android.play.core.review.ReviewManager createManager(Context context) {
        return ReviewManagerFactory.create(context);
    }
}
