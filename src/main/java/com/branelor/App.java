/*
 * Reads the layout type integer from resources once at application start and keeps it in a static
 * AppConfig, which other code reads through App.appConfig.
 */
package com.branelor;

import android.app.Application;

/**
 * The application that holds the modules. Its configuration comes from res/values/settings.xml.
 */
public class App extends Application {

    public static AppConfig appConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        // appConfig stays null until this runs, so code that runs earlier sees null.
        appConfig = new AppConfig(getResources().getInteger(R.integer.layout_type));
    }

    public static class AppConfig {
        private final int layoutType;

        public AppConfig(int layoutType) {
            this.layoutType = layoutType;
        }

        public int getLayoutType() {
            return layoutType;
        }
    }
}
