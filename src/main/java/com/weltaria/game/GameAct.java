/*
 * Ties the launcher activity's lifecycle to the shared PayManager, calling super first in each
 * step so the Activity's own state is updated before pay code runs.
 */
package com.weltaria.game;

import android.app.Activity;
import android.os.Bundle;

import com.weltaria.ad.PayManager;

/**
 * The launcher activity: it sets PayManager going and passes its lifecycle on.
 */
public class GameAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes this activity as the context, after UserApp.onCreate has already run
        // initInApplication with the application.
        PayManager.getInstance().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PayManager.getInstance().resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PayManager.getInstance().pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PayManager.getInstance().stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // exit receives this activity after super.onDestroy has run.
        PayManager.getInstance().exit(this);
    }
}
