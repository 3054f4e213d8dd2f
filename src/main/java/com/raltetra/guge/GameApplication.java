package com.raltetra.guge;

import android.app.Application;

import com.sdk.game.SDK;
import com.sdk.game.open.exception.ParametersException;

/**
 * The game's Application: hands the application context to the SDK before any activity starts.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            SDK.applicationOnCreate(this);
        } catch (ParametersException e) {
            e.printStackTrace();
        }
    }
}
