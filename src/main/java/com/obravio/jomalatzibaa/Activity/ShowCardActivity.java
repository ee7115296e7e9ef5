/*
 * Shows one card image from the app assets, named by the launching intent, and lets the user mark
 * it as a favorite, save it to the pictures folder or share it. onCreate binds the views first,
 * then loads the card, then reads the favorites, because the handlers and the favorite check rely
 * on fields those steps fill. Favorites are kept as a JSON string array in shared preferences and
 * rewritten after each toggle. Saving goes through a storage permission check. Sharing waits until
 * the interstitial ad closes, then saves the card and shares a PNG copy from the cache folder.
 */
package com.obravio.jomalatzibaa.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.obravio.jomalatzibaa.R;
import com.obravio.jomalatzibaa.Util.AdvertisementManager;
import com.obravio.jomalatzibaa.Util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShowCardActivity extends AppCompatActivity {
    private static final int REQUEST_SAVE_TO_GALLERY = 1;
    //need advertisement
    private static boolean showedAd=true;

    /**
     * Requested together, so grantResults in onRequestPermissionsResult comes back in this order:
     * read access first, then write access.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private ImageView saveBtn,cardImage,heart;
    private RelativeLayout back,share,heartLayout,bannerAd;
    private LinearLayout parent;
    /**
     * Set by saveImageExternally to the written file, or null when writing failed; addPicToGallery
     * reads it to decide whether to announce and scan the file.
     */
    private File imageFilePath=null;

    /**
     * Stays null when the asset could not be opened or decoded; the save button ignores taps in
     * that case.
     */
    private Bitmap bitmapCardImage;
    private String cardsImageName;
    private Gson gson;

    //set shared preference
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;

    //need for getting and setting favorite list
    private boolean favored=false;
    /**
     * Card names in the order they were marked; persisted whole as one JSON array under
     * "FavoriteList".
     */
    private List<String> favoriteList = new ArrayList<>();
    private Context context;

    private AdvertisementManager advertisementManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_card);
        // The application context is used for preferences, the cache folder, fonts and resources,
        // so it must be set before any step below.
        context=getApplicationContext();

        advertisementManager=AdvertisementManager.getInstance(this,context);

        //check show advertisement
        if (!showedAd){
            // showedAd is static, so it alternates across every opening of this screen in the
            // process. It starts true, so the first opening only flips it to false, the second
            // shows an interstitial and sets it back to true, and so on.
            advertisementManager.setAdvertisementListener(null);
            advertisementManager.showInterstitialAd();
            showedAd=true;
        }
        else{
            showedAd=false;
        }

        //set color of status and navigation bar
        Utils.designStatusBar(this);

        // The order matters: setView fills the view fields the other steps use, and setCardsImage
        // sets cardsImageName before the favorite check compares against it. getFavoriteList
        // creates gson and sharedPref, which setFavoriteList needs later.
        setView();
        setCardsImage();
        downloadPic();
        setShareBtn();
        getFavoriteList();
        setFavoriteBtn();
        setBackBtn();
        setAdvertise();
    }

    //set advertise
    private void setAdvertise() {
        AdvertisementManager.showBannerAdvertisement(this,findViewById(R.id.tapsell_layout),findViewById(R.id.pandora_layout));
    }

    //set if user marked as favorite
    private void setFavoriteBtn() {
        // With no stored favorites, favored stays false and the heart keeps its layout image. The
        // loop condition stops at the first match; for example, with list ["a.jpg", "b.jpg"] and
        // card "b.jpg" it sets favored at i = 1 and ends.
        if (favoriteList!= null && !favoriteList.isEmpty()) {
            for (int i = 0; i <favoriteList.size() && !favored; i++) {
                if (cardsImageName.equals(favoriteList.get(i))) {
                    favored = true;
                }
            }



            if(favored)
                heart.setImageResource(R.drawable.filled_heart);
            else
                heart.setImageResource(R.drawable.empty_heart);
        }


        heartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hitFavoriteBtn();
            }
        });
    }

    //get favorite list  from shared preference
    private void getFavoriteList() {
        gson=new Gson();
        // Uses the private preference file "MySharedPreference", which setFavoriteList also writes
        // to.
        sharedPref = context.getSharedPreferences("MySharedPreference", context.MODE_PRIVATE);
        String jsonText = sharedPref.getString("FavoriteList", null);
        // The key is absent until the first toggle; when present, its stored names are appended to
        // favoriteList.
        if(jsonText!=null)
            favoriteList.addAll(Arrays.asList(gson.fromJson(jsonText,String[].class)));
    }

    //change ui if user click on favorite btn
    private void hitFavoriteBtn() {
        // Toggles the state and heart image, removing the first matching name or appending it. For
        // example, with favored false, list ["a"] and card "b", the list becomes ["a", "b"] and is
        // saved as that JSON array.
        if(favored){
            heart.setImageResource(R.drawable.empty_heart);
            favoriteList.remove(cardsImageName);
            favored=false;
        }
        else{
            heart.setImageResource(R.drawable.filled_heart);
            favoriteList.add(cardsImageName);
            favored=true;
        }

        setFavoriteList();
    }


    //set favorite list after changing btn
    public void setFavoriteList(){
        // Overwrites the stored key with the whole current list; apply writes to disk in the
        // background.
        String jsonText = gson.toJson(favoriteList);
        editor = sharedPref.edit();
        editor.putString("FavoriteList", jsonText);
        editor.apply();
    }


    //set share btn
    private void setShareBtn() {
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The listener is registered before the ad is requested, and saving and sharing run
               // only when the ad helper reports that the ad has closed.
               advertisementManager.setAdvertisementListener(new AdvertisementManager.AdvertisementListener() {
                   @Override
                   public void onAdvertiseClosed() {
                       saveImageExternally();
                       shareImage();
                   }
               });
                advertisementManager.showInterstitialAd();
            }
        });
    }

    //share card image by other application in phone
    private void shareImage(){
        try {
            // The card is written as a full-quality PNG to cache/images under its own name; if
            // writing fails, the error is printed and the share intent is still built.
            File cachePath = new File(context.getCacheDir(), "images");
            if (!cachePath.exists()){
                cachePath.mkdirs();
            }

            FileOutputStream stream = new FileOutputStream(cachePath + "/" +cardsImageName);
            bitmapCardImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        File imagePath = new File(context.getCacheDir(), "images");
        File newFile = new File(imagePath, cardsImageName);
        // The content URI points at the same cache file written above, so the receiving app reads
        // that copy.
        Uri contentUri = FileProvider.getUriForFile(context, "com.obravio.jomalatzibaa.provider", newFile);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        // Lets the app chosen from the chooser read the content URI without holding a storage
        // permission.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The text is the first shared message, a space, the app name, a newline, then the second
        // message followed by the store link.
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,getResources().getString(R.string.shared_message)
                +" "+
                getResources().getString(R.string.app_name)+
                "\n"
                +getResources().getString(R.string.shared_message2)+ Utils.getStoreLink(context,false));

        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    //if permission allow (pressing on button)
    private void downloadPic() {
        // A tap starts the permission check, which saves at once if write access is already
        // granted, or otherwise waits for onRequestPermissionsResult.
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bitmapCardImage!=null)
                    //here we should check android version and permission
                    verifyStoragePermissions(ShowCardActivity.this);
            }
        });
    }

    //save image to gallery after check permission
    private void saveImageExternally(){

        // The target is a folder named after the app inside the public Pictures directory.
        File saveFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),getResources().getString(R.string.app_name));

        // Starts true, so an existing folder counts as ready; the mkdirs result only matters when
        // the folder is absent.
        boolean saveFolderPath= true;
        if (!saveFolder.exists()){
            saveFolderPath=saveFolder.mkdirs();
        }
        // If the folder cannot be created, nothing is written and imageFilePath keeps its previous
        // value, null if never saved. A failed write clears it, so no saved message is shown.
        if (saveFolderPath){
            imageFilePath = new File(saveFolder,cardsImageName);

            try {
                OutputStream fOut = new FileOutputStream(imageFilePath);
                // Written as a full-quality JPEG under the asset's name; FileOutputStream replaces
                // any earlier file of that name.
                bitmapCardImage.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

                fOut.flush();
                fOut.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                imageFilePath = null;
            }
        }
    }


    //add picture to gallery and show message to user
    private void addPicToGallery() {
        if (imageFilePath!=null){
            makeSnackBar();

            // The media scan broadcast for the file URI lets gallery apps index the new picture.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(imageFilePath);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
        }
    }

    //set view
    private void setView() {
        saveBtn= findViewById(R.id.save_btn);
        cardImage = findViewById(R.id.card_image);
        back = findViewById(R.id.back);
        share = findViewById(R.id.share);
        heartLayout = findViewById(R.id.like);
        parent = findViewById(R.id.linear_parent);
        heart=findViewById(R.id.heart);
        bannerAd=findViewById(R.id.show_card_advertise_layout);
    }

    //set card's image
    private void setCardsImage() {
        // This name is the asset path under "Image/", the favorite key, the cached and saved file
        // name, and the "source" value returned on back.
        cardsImageName = getIntent().getStringExtra("image_name");
        AssetManager assetManager = getAssets();
        InputStream istr = null;

        try {
            // If the asset cannot be opened, istr stays null and the error is only printed.
            istr = assetManager.open("Image/"+cardsImageName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        bitmapCardImage = BitmapFactory.decodeStream(istr);
        try {
            if (istr != null)
                istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        cardImage.setImageBitmap(bitmapCardImage);

    }

    //check permission
    public void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int writePermission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Only write access is checked here, though both permissions are requested; the answer
        // arrives in onRequestPermissionsResult under REQUEST_SAVE_TO_GALLERY.
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,PERMISSIONS_STORAGE,REQUEST_SAVE_TO_GALLERY
            );
        }
        else{
            saveImageExternally();
            addPicToGallery();
        }
    }

    //create message (information message)
    private void makeSnackBar() {
        // The font is applied both as a span over the whole message and as the typeface of the
        // snackbar's text view.
        Typeface font = ResourcesCompat.getFont(context,R.font.medium_font);
        SpannableString savedMessage = new SpannableString(context.getString(R.string.saved_message));
        savedMessage.setSpan (font, 0, savedMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Snackbar snackbar = Snackbar.make(parent, savedMessage, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        // snackbar_text is the id of the Material Snackbar's message view.
        TextView tv = view.findViewById(R.id.snackbar_text);
        tv.setTypeface(font);
        tv.setGravity(Gravity.CENTER);
        // setTextAlignment needs API 17, so older devices rely only on the gravity set above.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);}

        view.setBackgroundColor(getResources().getColor(R.color.yes_exit_and_forceUpdate_text_color));

        tv.setTextColor(ContextCompat.getColor(context, R.color.snackBar_text_color));
        snackbar.show();
    }


    //go to previous page
    private void setBackBtn() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed so the result logic below applies.
                onBackPressed();
            }
        });
    }


    //check our permission type(callback from requesting permission)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case REQUEST_SAVE_TO_GALLERY:{
                // The save runs only when both results arrived and the first, read access, was
                // granted; a denial does nothing.
                if (grantResults.length>1 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    saveImageExternally();
                    addPicToGallery();
                }
            }
        }
    }

    //return to previous page. check pass necessary data
    @Override
    public void onBackPressed() {
        // When the card is not a favorite on leaving, the caller gets RESULT_OK with the card name
        // under "source"; otherwise the default back handling runs and no result is set here.
        if (!favored){
            setResult(RESULT_OK, new Intent().putExtra("source",cardsImageName));
            finish();
        }
        else{
            super.onBackPressed();
        }
    }
}
