package com.example.shunkapos;

import com.facebook.soloader.SoLoader;

/** The host's part under Robolectric: SoLoader has no native library folder there. */
public class TestApp extends App {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
