/*
 * An Application that initializes the global ScaleConfig once at startup with fixed numeric
 * arguments and enables its debug mode.
 */
package com.valralio;

import android.app.Application;

import cn.elratix.android.lib.scale.ScaleConfig;

public class AppConfig extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ScaleConfig.init(this, 1080,1920,3.0F,3.0F,0);
        ScaleConfig.getInstance().setDebug(true);
    }
}
