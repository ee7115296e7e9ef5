/*
 * Shows a two-column grid of card image names, chosen by the boolean extra "loadFavoriteList":
 * either every file in the assets "Image" folder, or the favourites stored as a JSON string array
 * under "FavoriteList" in the "MySharedPreference" preferences. onCreate binds views first, then
 * fills imagesName, then builds the adapter around that list, so the adapter, the heart callback,
 * onActivityResult and editSharedPrefList all share one list object. In favourites mode a card is
 * removed when its heart is tapped or when ShowCardActivity returns it. Either removal updates the
 * empty message and rewrites the whole stored list. An interstitial ad is requested when the
 * screen opens and whenever the ad view is tapped.
 */
package com.obravio.jomalatzibaa.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obravio.jomalatzibaa.Adapter.ImageListAdapter;
import com.obravio.jomalatzibaa.R;
import com.obravio.jomalatzibaa.Util.AdvertisementManager;
import com.obravio.jomalatzibaa.Util.Constants;
import com.obravio.jomalatzibaa.Util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CardListActivity extends AppCompatActivity {


    private RecyclerView         recyclerView;
    private ImageListAdapter     adapter;
    private List<String> imagesName= new ArrayList<>();
    private Context        context;
    private TextView       emptyMsg;
    private LinearLayout      back;
    /**
     * True in favourites mode; it is passed to the adapter and decides whether ShowCardActivity is
     * started plainly or with a request for a result.
     */
    private boolean      heartVisibility = false;
    private static String  TAG = "CardListActivity";
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private LinearLayout         ad;
    private RelativeLayout         bannerAd;
    private AdvertisementManager advertisementManager;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_list);
        context = getApplicationContext();
        Utils.designStatusBar(this);
        advertisementManager = AdvertisementManager.getInstance(this,context);
        advertisementManager.setAdvertisementListener(null);
        advertisementManager.showInterstitialAd();
        // Views and the preferences handle must exist before either branch below, because
        // getFavoredList reads sharedPreferences and both branches touch emptyMsg.
        setView();
        if (loadFavoredList()){
            heartVisibility = true;
            getFavoredList();
        }
        else{
            heartVisibility = false;
            getNameList();
           // The full asset list never shows the empty message, even when no files were found.
           emptyMsg.setVisibility(View.GONE);
        }
        // Built only after the list is filled, because getNameList replaces imagesName with a new
        // list object; an adapter built earlier would keep showing the old one.
        setRecyclerView();
        setBackBtn();
        setAdvertise();
    }

    private void setAdvertise() {
        AdvertisementManager.showBannerAdvertisement(this,findViewById(R.id.tapsell_layout),findViewById(R.id.pandora_layout));
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                advertisementManager.setAdvertisementListener(null);
                advertisementManager.showInterstitialAd();
            }
        });
    }

    /**
     * A missing or empty stored string leaves imagesName empty, so the empty message shows; a
     * stored value of ["a.jpg","b.jpg"] gives two entries.
     */
    private void getFavoredList() {
        Gson gson = new Gson();
        String json = sharedPreferences.getString("FavoriteList",null);
        if (json!= null && !json.isEmpty() ){
            imagesName.clear();
            imagesName.addAll(Arrays.asList(gson.fromJson(json, String[].class)));
        }
        checkEmptyList();
    }

    private void checkEmptyList() {
        if (imagesName.isEmpty())
            emptyMsg.setVisibility(View.VISIBLE);
        else
            emptyMsg.setVisibility(View.GONE);
    }

    private boolean loadFavoredList() {
        return getIntent().getBooleanExtra("loadFavoriteList",false);
    }



    private void setRecyclerView(){
        adapter = new ImageListAdapter(context, imagesName, new ImageListAdapter.AdapterListener() {
            @Override
            public void clickedOnImage(String imageName) {
                // A result is awaited only in favourites mode, so that onActivityResult can drop a
                // card the user unfavoured in ShowCardActivity.
                if (!heartVisibility)
                    startActivity(new Intent(CardListActivity.this, ShowCardActivity.class)
                            .putExtra("image_name",imageName));
                else
                    startActivityForResult(new Intent(CardListActivity.this, ShowCardActivity.class)
                            .putExtra("image_name",imageName),Constants.favoredResultCode);

            }

            @Override
            public void clickedOnHeart(String imageName) {
                // Removes the first equal name, then saves the whole list so the stored favourites
                // match what is on screen.
                imagesName.remove(imageName);
                checkEmptyList();
                adapter.notifyDataSetChanged();
                editSharedPrefList();

            }
        },heartVisibility);
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
        recyclerView.setAdapter(adapter);

    }

    /**
     * Serializes the current imagesName as a JSON array and overwrites the old value; apply writes
     * it asynchronously.
     */
    private void editSharedPrefList() {
        editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(imagesName);
        editor.putString("FavoriteList",json);
        editor.apply();
    }

    private void getNameList(){
        imagesName.clear();
        AssetManager assetManager = context.getAssets();
        String[] files = null;
        try {
            files = assetManager.list("Image");
            // Wraps the returned array in a fixed-size list backed by that array; if list throws,
            // imagesName stays the empty list cleared above.
            imagesName= Arrays.asList(files);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG,e.getMessage());
        }
    }

    private void setView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        recyclerView= findViewById(R.id.recycler_view);
        sharedPreferences = getSharedPreferences("MySharedPreference",MODE_PRIVATE);
        emptyMsg = findViewById(R.id.empty_msg);
        back     = findViewById(R.id.back);
        ad      = findViewById(R.id.card_list_ad);
        bannerAd = findViewById(R.id.cardList_banner_ad);
    }
    private void setBackBtn(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on the favourites request when it returns RESULT_OK with data; the "source"
        // extra names the card to drop, and a name not in the list changes nothing.
        if ( requestCode == Constants.favoredResultCode && resultCode==RESULT_OK && data!= null){
            imagesName.remove(data.getStringExtra("source"));
            checkEmptyList();
            editSharedPrefList();
            adapter.notifyDataSetChanged();
        }
    }
}
