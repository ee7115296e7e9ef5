/*
 * Home screen with a pulsing heart, a tile that opens CardListActivity with all cards, a popup
 * menu for favourites, rating and the privacy page, banner and interstitial ads, and a two-step
 * exit. onCreate also starts FetchAppVersionFromGooglePlayStore. It scrapes the store page off the
 * main thread and, back on the main thread, shows ForceUpdateDialog when the scraped number is
 * greater than the installed versionCode. The exit path reads ad_type to decide whether Pandora is
 * used. The backPressed flag is shared between the back handler and its five-second reset.
 */
package com.obravio.jomalatzibaa.Activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.pandora.Pandora;
import com.obravio.jomalatzibaa.R;
import com.obravio.jomalatzibaa.Util.AdvertisementManager;
import com.obravio.jomalatzibaa.Util.ExitDialog;
import com.obravio.jomalatzibaa.Util.ForceUpdateDialog;
import com.obravio.jomalatzibaa.Util.Utils;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainActivity extends AppCompatActivity {
    private LinearLayout menuIcon;
    private RelativeLayout mainIcon;
    private ImageView heart;
    private RelativeLayout menu;
    /**
     * Set by the first back press and cleared five seconds later or by the second press; while it
     * is set, back exits without the dialog.
     */
    private boolean backPressed = false;
    private PopupWindow mypopupWindow;
    private ImageView rate, favorite, policy;
    private Context context;
    private RelativeLayout bannerContainer;
    private RelativeLayout ad;
    private AdvertisementManager advertisementManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = getApplicationContext();
        Utils.designStatusBar(this);
        advertisementManager = AdvertisementManager.getInstance(this, context);
        setView();
        setPopUpWindow();
        setMenuBtn();
        setAdvertise();
        // Either exception is only printed, so a failed lookup skips the update check and the
        // screen still loads.
        try {
            check_new_version();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setAdvertise() {
        AdvertisementManager.showBannerAdvertisement(this, findViewById(R.id.tapsell_layout), findViewById(R.id.pandora_layout));
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                advertisementManager.setAdvertisementListener(null);
                advertisementManager.showInterstitialAd();
            }
        });
    }

    private void setMenuBtn() {
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the menu below the tapped view, shifted 50 px right and 30 px up.
                mypopupWindow.showAsDropDown(view, 50, -30);
            }
        });
    }

    private void setView() {
        ad = findViewById(R.id.main_ad);
        menuIcon = findViewById(R.id.main_menu);
        mainIcon = findViewById(R.id.show_card_icon);
        heart = findViewById(R.id.main_heart);
        animate(heart);
        mainIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, CardListActivity.class)
                        .putExtra("loadFavoriteList", false));
            }
        });
        menu = findViewById(R.id.menu);
        bannerContainer = findViewById(R.id.main_advertise);
    }

    public void animate(ImageView imgV) {
        imgV.clearAnimation();

        // Shrinks from full size to 98.8% on both axes, a 1.2% pulse, around a point at half the
        // view's current pivot coordinates.
        ScaleAnimation mAnimation = new ScaleAnimation(1.0f, 0.988f, 1.0f, 0.988f,
                imgV.getPivotX() / 2, imgV.getPivotY() / 2);
        mAnimation.setDuration(600);
        // Each 600 ms cycle repeats without end; the listener below does nothing.
        mAnimation.setRepeatCount(Animation.INFINITE);
        mAnimation.setInterpolator(new AccelerateInterpolator());
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        imgV.setAnimation(mAnimation);


    }

    private void setPopUpWindow() {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.pop_up_menu, null);
        // The popup is one eighth of the width and one quarter of the height that Utils reports,
        // so 1080 by 1920 gives 135 by 480; passing true makes it focusable.
        mypopupWindow = new PopupWindow(customView, Utils.getDeviceWidth(this) / 8, Utils.getDeviceHeight(this) / 4, true);
        mypopupWindow.setOutsideTouchable(true);
        mypopupWindow.setFocusable(true);
        mypopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        favorite = customView.findViewById(R.id.popup_menu_favorite);
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same target as the main tile but with loadFavoriteList true, so CardListActivity
                // shows the stored favourites.
                startActivity(new Intent(MainActivity.this, CardListActivity.class)
                        .putExtra("loadFavoriteList", true));
                mypopupWindow.dismiss();
            }
        });
        rate = customView.findViewById(R.id.popup_menu_rate);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateApp();
                mypopupWindow.dismiss();
            }
        });
        policy = customView.findViewById(R.id.popup_menu_privacy);
        policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.privacy_link))));
                mypopupWindow.dismiss();
            }
        });
    }

    /**
     * Tries the Play Store app first; if it is not installed, startActivity throws
     * ActivityNotFoundException and the link from Utils.getStoreLink with false opens in any
     * viewer instead.
     */
    private void rateApp() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.getStoreLink(context, true)));
            intent.setPackage("com.android.vending");
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.getStoreLink(context, false))));
        }

    }

    @Override
    public void onBackPressed() {
        if (!backPressed) {
            Dialog exitDialog = new ExitDialog(this, this, new ExitDialog.ExitDialogListener() {

                @Override
                public void exit() {
                    // The end splash is shown only when ad_type is not "t", matching
                    // FirstActivity, which creates Pandora only in that case.
                    if (!context.getString(R.string.ad_type).toLowerCase().equals("t"))
                        Pandora.get().displayEndSplash();
                    // Calls the framework back handler instead of this override, which would open
                    // the dialog again.
                    MainActivity.super.onBackPressed();
                }
            });
            exitDialog.show();

            backPressed = true;
            // A second back press within five seconds takes the else branch and finishes without
            // asking again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressed = false;
                }
            }, 5000);
        } else {
            if (!context.getString(R.string.ad_type).toLowerCase().equals("t"))
                Pandora.get().displayEndSplash();
            backPressed = false;
            finish();
        }
    }

    private void check_new_version() throws PackageManager.NameNotFoundException, IOException {
        int thisVersion;
        PackageManager manager = this.getPackageManager();
        PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
        // The installed integer build number, compared later with the scraped version text.
        thisVersion = info.versionCode;
        new FetchAppVersionFromGooglePlayStore(thisVersion, this.getPackageName(), this.getApplicationContext()).execute();
    }

    class FetchAppVersionFromGooglePlayStore extends AsyncTask<String, Void, String> {
        int versionCode;
        /**
         * Holds the application context rather than the activity, so every start from it below
         * adds FLAG_ACTIVITY_NEW_TASK.
         */
        Context context;
        String package_name;
        String TAG = "async in main";

        public FetchAppVersionFromGooglePlayStore(int thisVersion, String _package, Context _context) {
            this.versionCode = thisVersion;
            this.package_name = _package;
            this.context = _context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays null when the page cannot be fetched within five seconds or no matching text
            // is found.
            String lastOnlineVersion = null;
            if (!TextUtils.isEmpty(package_name))
                Log.e("main", "PackageName: " + package_name);
            try {
                final Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + package_name + "&hl=en")
                        .timeout(5_000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com").get();
                if (document != null) {
                    // Every element whose own text contains "Current Version"; each sibling's text
                    // overwrites the result, so the last sibling of the last match wins.
                    Elements element = document.getElementsContainingOwnText("Current Version");
                    for (Element ele : element) {

                        if (ele.siblingElements() != null) {
                            Elements sibElemets = ele.siblingElements();
                            for (Element sibElemet : sibElemets) {
                                lastOnlineVersion = sibElemet.text();
                                Log.e("TAG", "new version is " + lastOnlineVersion);

                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
            }
            return lastOnlineVersion;
        }

        @Override
        protected void onPostExecute(String newVersion) {
            try {
                // Only a plain integer string passes parseInt: "42" with an installed code of 40
                // shows the dialog, while "1.2.3" throws NumberFormatException, which is caught
                // below, and no dialog appears.
                if (!TextUtils.isEmpty(newVersion)) {
                    int version = Integer.parseInt(newVersion);
                    Log.e("main ,onPost", "new Version: " + newVersion);
                    // An equal or lower online number shows nothing.
                    if (versionCode < version) {
                        // The dialog is built on MainActivity.this because a dialog needs an
                        // activity window, while the intents go through the stored application
                        // context.
                        ForceUpdateDialog newVersionDialog = new ForceUpdateDialog(MainActivity.this, new ForceUpdateDialog.ForceUpdateListener() {
                            @Override
                            public void updateApp() {
                                try {
                                    // Opens the store app for this package; if it is missing, the
                                    // fallback opens app_link with the package name appended.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name));
                                    intent.setPackage("com.android.vending");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException ex) {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(context.getResources().getString(R.string.app_link) + package_name))
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                }
                            }
                        });
                        newVersionDialog.show();
                    }
                } else {
                    Log.e(TAG, "incorrect result for new version");
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }

        }
    }
}
