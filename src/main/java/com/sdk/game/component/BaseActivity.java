package com.sdk.game.component;

import android.app.Activity;
import android.widget.TextView;

import com.sdk.game.sdk.ui.LoadingProgress;
import com.sdk.game.util.DynamicResource;

/**
 * Base of the SDK's own screens: a loading bar shown over the screen while a request runs.
 */
public class BaseActivity extends Activity {

    private LoadingProgress mProgress;

    /**
     * Shows the loading bar, with message when it is not null.
     */
    public void showProgress(boolean cancelable, String message) {
        if (isFinishing()) return;
        if (mProgress == null) {
            mProgress = new LoadingProgress(this, DynamicResource.style(this, "xmsdk_loading_progress_style"), () -> {
            });
        }
        mProgress.setCancelable(cancelable);
        if (!mProgress.isShowing()) {
            mProgress.show();
            mProgress.startAnimation();
        }
        TextView content = mProgress.findViewById(DynamicResource.id(this, "tvContent"));
        if (message != null && content != null) content.setText(message);
    }

    public void dismissProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.stopAnimation();
            mProgress.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }
}
