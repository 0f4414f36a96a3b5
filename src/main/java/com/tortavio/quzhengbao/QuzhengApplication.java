/*
 * Keeps the running Application in a static field at onCreate so code without a Context can reach
 * it; getInstance returns null before that.
 */
package com.tortavio.quzhengbao;

import android.app.Application;

public class QuzhengApplication extends Application {
    private static QuzhengApplication instance;

    public static QuzhengApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
