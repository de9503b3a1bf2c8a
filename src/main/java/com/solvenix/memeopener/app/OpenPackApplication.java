package com.solvenix.memeopener.app;

import android.app.Application;
import android.content.res.Configuration;

public class OpenPackApplication extends Application {

    private volatile AppManager appManager;

    private boolean connectOnStart = true;

    @Override
    public void onCreate() {
        // Loads AsyncTask on the main thread before anything else can, so its class initialization
        // happens here. Any failure is ignored.
        try {
            Class.forName("android.os.AsyncTask");
        } catch(Throwable ignore) {
        }
        super.onCreate();
    }

    /**
     * The manager is created lazily on first use. The second null check under the lock keeps two
     * threads from both creating one, and the manager is stored only once it is initialized.
     */
    public AppManager getAppManager() {
        if(appManager == null) {
            synchronized(OpenPackApplication.this) {
                if(appManager == null) {
                    AppManager manager = new AppManager();
                    manager.initialize(getBaseContext());
                    appManager = manager;
                }
            }
        }

        return appManager;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-applies the stored language, since a configuration change brings resources back to
        // the system locale. Nothing is done when no language was chosen.
        StateService stateService = getAppManager().getStateService();
        if (stateService != null) {
            String lang = stateService.getLanguage();
            if (lang != null) {
                stateService.setLocaleForApp(lang);
            }
        }
    }


    public boolean getConnectOnStart() {
        return connectOnStart;
    }


    public void setConnectOnStart(boolean connectOnStart) {
        this.connectOnStart = connectOnStart;
    }
}
