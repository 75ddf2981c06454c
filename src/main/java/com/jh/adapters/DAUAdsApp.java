package com.jh.adapters;

import android.app.Application;

/**
 * A platform's start-up: the mediation calls initApp once the app's ad configs are loaded.
 */
public abstract class DAUAdsApp {
    public abstract void initApp(Application application);
}
