package com.sdk.helper;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.sdk.game.event.EventPublisher;
import com.sdk.game.helper.ToolManager;
import com.sdk.game.util.DynamicResource;

import java.util.Locale;

/**
 * Switches the SDK's language ("en" or "zh"; the config's language until changed): the config
 * keeps the choice, and the activity's and the application's resources follow it.
 */
public class AppLanguageUtils {
    private static final String TAG = AppLanguageUtils.class.getSimpleName();

    /**
     * With publish, event 34 reports the outcome: (true, language) or (false, reason).
     */
    public static void changeAppLanguage(Activity activity, String language, boolean publish) {
        Locale locale;
        if ("zh".equals(language)) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if ("en".equals(language)) {
            locale = Locale.ENGLISH;
        } else {
            Log.w(TAG, "#* WW: language not supported: " + language);
            if (publish) {
                EventPublisher.instance().publish(34, false, DynamicResource.getString(activity, "xmsdk_language_not_supported"));
            }
            return;
        }
        ToolManager.getInstance().getConfigModel().setLanguage(language);
        applyLocale(activity.getResources(), locale);
        applyLocale(activity.getApplicationContext().getResources(), locale);
        if (publish) {
            EventPublisher.instance().publish(34, true, language);
        }
    }

    @SuppressWarnings("deprecation")
    private static void applyLocale(Resources resources, Locale locale) {
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
