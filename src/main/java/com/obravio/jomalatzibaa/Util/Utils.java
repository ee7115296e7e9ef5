/*
 * Static helpers: one styles the status bar, two read the display size in pixels, and one builds a
 * store page link from string resources chosen by R.string.market_type.
 */
package com.obravio.jomalatzibaa.Util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import com.obravio.jomalatzibaa.R;

public class Utils {
    /**
     * The layout flags let content draw behind the status bar. The colour is set only on API 21
     * and above, where Window.setStatusBarColor exists.
     */
    public static void designStatusBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // Lay the content out behind the status bar.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.setStatusBarColor(activity.getApplication().getResources().getColor(R.color.medium_statusbar));
        }

    }

    /**
     * Reads the default display's metrics for the current orientation, so width and height swap
     * when the device rotates.
     */
    public static int getDeviceWidth(Activity context) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    public static int getDeviceHeight(Activity context) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.heightPixels;
    }

    /**
     * Chooses a resource pair by the lowercased market type "p", "c" or "m". foundMarket true
     * picks the *_url string and false picks the *_link string, then the package name is appended;
     * for example, "c" with true gives cafe_url plus the package name. Any other type value
     * returns null.
     */
    public static String getStoreLink(Context context, boolean foundMarket) {
        String link = null;
        String store = context.getString(R.string.market_type).toLowerCase();
        if (store.equals("p")) {
            if (foundMarket) {
                link = context.getString(R.string.app_url) + context.getPackageName();
            } else {
                link = context.getString(R.string.app_link) + context.getPackageName();
            }
        } else if (store.equals("c")) {
            if (foundMarket) {
                link = context.getString(R.string.cafe_url) + context.getPackageName();
            } else {
                link = context.getString(R.string.cafe_app_link) + context.getPackageName();
            }
        } else if (store.equals("m")) {

            if (foundMarket) {
                link = context.getString(R.string.myket_url) + context.getPackageName();
            } else {
                link = context.getString(R.string.myket_app_link) + context.getPackageName();
            }
        }
        return link;
    }
}
