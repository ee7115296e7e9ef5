/*
 * Routes interstitial and banner ads to Tapsell Plus, Pandora, or both, based on the lowercased
 * R.string.ad_type value, which is expected to be "t", "p" or "tp". getInstance must run before
 * showInterstitialAd because it sets the static activity, context and adType that the other
 * methods read. On first creation it also preloads a Tapsell interstitial, unless the type is "p".
 * Later loads are started from showTapsellAd, and the static counters make "tp" mode alternate
 * between the two networks on successive calls. Callers learn that an interstitial turn has ended
 * through onAdvertiseClosed, whether or not an ad actually appeared.
 */
package com.obravio.jomalatzibaa.Util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.pandora.Pandora;
import com.obravio.jomalatzibaa.R;

import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.AdShowListener;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.TapsellPlusBannerType;

public class AdvertisementManager {
    private static final String TAG = "AdvertisementManager";
    /**
     * Lazily created shared instance; getInstance reuses it while still overwriting the static
     * activity and context on every call.
     */
    public static volatile AdvertisementManager advertisementObject;
    /**
     * True only between a successful Tapsell interstitial response and the next show attempt;
     * showTapsellAd reads it to choose between showing and re-requesting.
     */
    private static boolean adrequest = false;
    private static Context context;
    private static Activity activity;
    /**
     * Parity counters: an even value picks the first branch and an odd value the second, so
     * successive calls alternate.
     */
    private static int bannerAdCounter = 0;
    private static int interstitialAdCounter = 0;
    /**
     * Shared by the request-error fallback and showPandoraAdvertise, so both advance one sequence:
     * 0 shows the app list, 1 shows the end splash, 2 shows the app list again.
     */
    private static int pandoraInterstitialCounter = 0;
    private static String adType;
    private AdvertisementListener listener = null;

    /**
     * Rereads the ad type on every call, so a later call can change adType for all users of the
     * singleton. The preload runs only when the instance is first created.
     */
    public static AdvertisementManager getInstance(Activity _activity, Context _context) {
        context = _context;
        activity = _activity;
        adType = context.getString(R.string.ad_type).toLowerCase();
        if (advertisementObject == null) {
            advertisementObject = new AdvertisementManager();
            if(!adType.equals("p"))
                requestAd();
        }
        return advertisementObject;
    }

    /**
     * On success, marks an interstitial as ready. On failure in "tp" mode, it falls back at once
     * to a Pandora interstitial, reading the ad type from resources rather than from the static
     * field.
     */
    private static void requestAd() {
        TapsellPlus.requestInterstitial(activity, context.getString(R.string.tapsell_interstitial_banner), new AdRequestCallback() {
                    @Override
                    public void response() {
                        adrequest = true;

                    }

                    @Override
                    public void error(String message) {
                        adrequest = false;
                        if (context.getString(R.string.ad_type).toLowerCase().equals("tp")) {
                            if (pandoraInterstitialCounter % 2 == 0) {
                                Pandora.get().displayAppList();
                            } else {
                                Pandora.get().displayEndSplash();
                            }
                            pandoraInterstitialCounter++;
                        }
                    }
                }
        );
    }

    /**
     * Shows a preloaded interstitial and requests the next one when it closes. If none is loaded,
     * it starts a request for next time and reports closed immediately, so the caller is not left
     * waiting.
     */
    private void showTapsellAd() {

        Log.i(TAG, "show adrequest" + adrequest);
        if (adrequest) {
            TapsellPlus.showAd(activity, context.getString(R.string.tapsell_interstitial_banner), new AdShowListener() {
                @Override
                public void onOpened() {
                    super.onOpened();
                    Log.i(TAG, "showing ad");
                }

                @Override
                public void onClosed() {
                    super.onClosed();
                    requestAd();
                    Log.i(TAG, " ad closed");
                    if (listener != null) {
                        listener.onAdvertiseClosed();
                    }
                    Log.i(TAG, "ad closed: in ad listener");
                }

                @Override
                public void onRewarded() {
                    super.onRewarded();
                }

                @Override
                public void onError(String s) {
                    super.onError(s);
                    if (listener != null)
                        listener.onAdvertiseClosed();
                }
            });
            // Cleared straight after showAd, so a second call before the next response re-requests
            // instead of reusing the same load.
            adrequest = false;
        } else {
            requestAd();
            if (listener != null)
                listener.onAdvertiseClosed();
        }
    }

    /**
     * Toggles which of the two containers is visible. In "tp", even calls try Tapsell and swap to
     * the Pandora container if loading fails, while odd calls show Pandora directly: counter 0
     * tries Tapsell, 1 shows Pandora, 2 tries Tapsell. For any other type value, visibility is
     * left unchanged.
     */
    public static void showBannerAdvertisement(final Activity activity, final RelativeLayout tapsellLayout, final RelativeLayout pandoraLayout) {
        final Context context = activity.getApplicationContext();
        adType = context.getString(R.string.ad_type).toLowerCase();
        if (adType.equals("tp")) {
            if (bannerAdCounter % 2 == 0) {
                TapsellPlus.showBannerAd(activity, tapsellLayout, context.getString(R.string.tapsell_standard_banner), TapsellPlusBannerType.BANNER_320x50, new AdRequestCallback() {
                    @Override
                    public void response() {
                        tapsellLayout.setVisibility(View.VISIBLE);
                        pandoraLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void error(String error) {
                        tapsellLayout.setVisibility(View.GONE);
                        pandoraLayout.setVisibility(View.VISIBLE);

                    }
                });
            } else {
                tapsellLayout.setVisibility(View.GONE);
                pandoraLayout.setVisibility(View.VISIBLE);
            }
            bannerAdCounter++;
        } else if (adType.equals("p")) {
            tapsellLayout.setVisibility(View.GONE);
            pandoraLayout.setVisibility(View.VISIBLE);
        } else if (adType.equals("t")) {
            // The Tapsell container is made visible before the load result arrives, and both
            // callbacks are empty, so visibility does not change on failure.
            tapsellLayout.setVisibility(View.VISIBLE);
            pandoraLayout.setVisibility(View.GONE);
            TapsellPlus.showBannerAd(activity, tapsellLayout, context.getString(R.string.tapsell_standard_banner), TapsellPlusBannerType.BANNER_320x50, new AdRequestCallback() {
                @Override
                public void response() {
                }

                @Override
                public void error(String error) {
                }
            });
        }
    }

    public void setAdvertisementListener(AdvertisementListener _listener) {
        listener = _listener;
    }

    /**
     * In "tp", even counts take the Tapsell path and odd counts show Pandora and notify
     * immediately. In "p", the listener is notified before the Pandora display rather than after
     * it.
     */
    public void showInterstitialAd() {
        if (adType.equals("tp")) {
            if (interstitialAdCounter % 2 == 0) {
                showTapsellAd();
            } else {
                showPandoraAdvertise();
                if (listener != null)
                    listener.onAdvertiseClosed();
            }
            interstitialAdCounter++;
        } else if (adType.equals("t")) {
            showTapsellAd();
        } else if (adType.equals("p")) {
            if (listener != null)
                listener.onAdvertiseClosed();
            showPandoraAdvertise();
        }
    }

    private void showPandoraAdvertise() {
        if (pandoraInterstitialCounter % 2 == 0)
            Pandora.get().displayAppList();
        else
            Pandora.get().displayEndSplash();
        pandoraInterstitialCounter++;
    }

    public interface AdvertisementListener {
        void onAdvertiseClosed();
    }
}
