// Stand-in for the Tapsell Plus ad SDK, which no registry here serves. There is no ad network, so
// every request answers as an empty ad that loads, opens and closes at once, and an ad cannot be
// shown over an activity that is finishing; the answers are posted to the main looper, so they
// arrive after the call returns, as a network SDK's do.
package ir.tapsell.plus;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

public class TapsellPlus {
    private static final String TAG = "TapsellPlus";

    public static void initialize(Activity activity, String key) {
        Log.i(TAG, "initialize " + key);
    }

    public static void requestInterstitial(Activity activity, String zoneId, final AdRequestCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.response();
            }
        });
    }

    public static void showAd(final Activity activity, String zoneId, final AdShowListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    listener.onError("activity is finishing");
                    return;
                }
                listener.onOpened();
                listener.onClosed();
            }
        });
    }

    public static void showBannerAd(Activity activity, ViewGroup container, String zoneId,
                                    TapsellPlusBannerType type, final AdRequestCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.response();
            }
        });
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
