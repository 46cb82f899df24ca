/*
 * Application subclass that only defers to the platform's default startup.
 */
package com.webapp.wrapper;

import android.app.Application;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
