/*
 * Sets up the Fresco image pipeline and the app's HTTP layer once, when the application process
 * starts.
 */
package com.example.shunkapos;

import android.app.Application;

import com.example.shunkapos.net.HttpRequest;
import com.facebook.drawee.backends.pipeline.Fresco;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        HttpRequest.init(this);
    }
}
