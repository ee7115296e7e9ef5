/*
 * Builds the exit confirmation dialog. Unless the ad type is "p", it loads a Tapsell 300x250
 * banner into it, showing a spinner until the banner responds. One button opens the app's store
 * page, using the link from Utils.getStoreLink; the other hands the exit decision to the listener.
 * The Activity is needed for the banner call, and the Context for resources, preferences and
 * starting intents.
 */
package com.obravio.jomalatzibaa.Util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obravio.jomalatzibaa.R;

import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.TapsellPlusBannerType;

public class ExitDialog extends Dialog {
    ExitDialogListener listener;
    SharedPreferences sharedPreferences;
    private Context context;
    private RelativeLayout bannerAdLayout, bannerParent;
    private ProgressBar progressBar;
    private Activity activity;

    /**
     * Only stores references; views, the banner and click handlers are set up later in onCreate.
     */
    public ExitDialog(Activity act, Context mcontext, ExitDialogListener _listener) {
        super(mcontext);
        this.context = mcontext;
        listener = _listener;
        activity = act;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_dialog);
        bannerAdLayout = findViewById(R.id.standardBanner);
        bannerParent = findViewById(R.id.exit_banner_ad);
        sharedPreferences = context.getSharedPreferences(Constants.sharedPreference, Context.MODE_PRIVATE);
        setTitle(context.getString(R.string.exit_title));
        // android.R.id.title may not exist in this dialog's view tree, so the lookup can return
        // null.
        TextView title = findViewById(android.R.id.title);
        if (title != null) {
            title.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
        final TextView rate = findViewById(R.id.yes_but);
        TextView exit = findViewById(R.id.no_but);
        progressBar = findViewById(R.id.progress);
        // Hidden only when the banner responds; the error callback leaves it as it is.
        progressBar.setVisibility(View.VISIBLE);
        if (!context.getString(R.string.ad_type).toLowerCase().equals("p")) {
            TapsellPlus.showBannerAd(activity, bannerAdLayout, context.getString(R.string.tapsell_standard_banner), TapsellPlusBannerType.BANNER_300x250, new AdRequestCallback() {
                @Override
                public void response() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void error(String error) {
                }
            });
        } else {
            // In "p" mode, the whole banner container is removed from the layout, not just the
            // inner banner view.
            bannerParent.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The first attempt uses getStoreLink with true and restricts the intent to
                    // the package set next. If no activity can handle it,
                    // ActivityNotFoundException triggers the unrestricted fallback built from the
                    // false link.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.getStoreLink(context, true)));
                    intent.setPackage("com.android.vending");
                    context.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.getStoreLink(context, false))));

                }
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog does not dismiss itself here; what happens on exit is left to the
                // listener.
                listener.exit();
            }
        });


    }

    public interface ExitDialogListener {
        void exit();
    }
}
