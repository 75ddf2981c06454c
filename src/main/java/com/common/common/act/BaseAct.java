/*
 * Base activity that creates a cX_2 helper during onCreate and reports lifecycle events to B.d()
 * and to cX_2's static hooks. A subclass runs its own setup in preInit, which is called before the
 * helper exists. onStartRun is called from onResume until something sets started, which this
 * class's onStartRun does. getResources pins font scaling to 1, so text sizes ignore the system
 * font-size setting.
 */
package com.common.common.act;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import com.common.common.B;
import com.common.common.cX_2;

public class BaseAct extends AppCompatActivity {
    protected cX_2 baseHelper = null;
    protected boolean started = false;

    public Activity getAct() {
        return this;
    }

    public void finishAct() {
        this.finish();
    }

    public cX_2 getBaseHelper() {
        return baseHelper;
    }

    public void initBaseActivityHelper() {
        baseHelper = new cX_2();
        baseHelper.init(this);
    }

    protected void preInit() {
    }

    /**
     * Order matters: code in an overridden preInit still sees baseHelper as null.
     */
    protected void initialize() {
        preInit();
        initBaseActivityHelper();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Ji runs only when the activity is rebuilt from saved state, and onRestoreInstanceState
        // calls it again later in that same restore.
        if (savedInstanceState != null) {
            B.d().Ji();
        }
        super.onCreate(savedInstanceState);
        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        B.d().ItKQw(this);
        cX_2.onResume(this);
        // A subclass that overrides onStartRun without calling super leaves started false, so its
        // start logic would run on every resume.
        if (!started) {
            onStartRun();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        B.d().f();
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cX_2.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        B.d().Ji();
    }

    /**
     * 固定字体缩放为1，不跟随系统字体大小设置
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        // For a system scale such as 1.3, a context built with scale 1 supplies the resources, and
        // scaledDensity becomes density times 1, for example 2.0 to 2.0, so sp units size like dp.
        if (config.fontScale != 1) {
            config.fontScale = 1;
            Context newContext = createConfigurationContext(config);
            res = newContext.getResources();
            dm.scaledDensity = dm.density * config.fontScale;
        }
        return res;
    }

    public void onStartRun() {
        started = true;
    }

}
