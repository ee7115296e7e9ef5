/*
 * Splash screen that sets up the ad libraries selected by the ad_type string, then after three
 * seconds opens MainActivity and finishes itself.
 */
package com.obravio.jomalatzibaa.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.pandora.Pandora;
import com.obravio.jomalatzibaa.R;

import ir.tapsell.plus.TapsellPlus;

public class FirstActivity extends AppCompatActivity {
 private String adType ;
    /**
     * Kept as a field so onDestroy can cancel the delayed start posted on it.
     */
    private final Handler handler = new Handler();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        // After lowercasing, "p" skips Tapsell setup and "t" skips Pandora setup; any other value
        // initializes both.
        adType = getString(R.string.ad_type).toLowerCase();
        if (!adType.equals("p"))
             TapsellPlus.initialize(this,getString(R.string.tapsell_key));
        if (!adType.equals("t"))
            Pandora.create(this, "identity")
                    .active_end_splash()
                    .active_middle_splash()
                    .active_app_list()
                    .active_banner();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(FirstActivity.this, MainActivity.class);
                FirstActivity.this.startActivity(mainIntent);
                finish();
            }
        }, 3000);
    }

    // Leaving the splash, or recreating it on rotation, drops the pending start of MainActivity.
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
