// Stand-in for the Pandora ad SDK, which no registry here serves. It keeps the instance that
// create made and only logs the ads it would show.
package com.pandora;

import android.app.Activity;
import android.util.Log;

public class Pandora {
    private static final String TAG = "Pandora";
    private static Pandora instance;

    private Pandora() {
    }

    public static Pandora create(Activity activity, String identity) {
        instance = new Pandora();
        return instance;
    }

    public static Pandora get() {
        return instance;
    }

    public Pandora active_end_splash() {
        return this;
    }

    public Pandora active_middle_splash() {
        return this;
    }

    public Pandora active_app_list() {
        return this;
    }

    public Pandora active_banner() {
        return this;
    }

    public void displayEndSplash() {
        Log.i(TAG, "end splash");
    }

    public void displayAppList() {
        Log.i(TAG, "app list");
    }
}
