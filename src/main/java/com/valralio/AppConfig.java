package com.valralio;

import android.app.Application;

import c.a.a.a.a.b.a_2;

public class AppConfig extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        a_2.a(this, 1080,1920,3.0F,3.0F,0);
        a_2.a().a(true);
    }
}
