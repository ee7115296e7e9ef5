/*
 * Binds a list of image names to RecyclerView rows, decoding each image from the "Image/" asset
 * folder when a row is bound. Taps on a row's image or heart are reported to the listener together
 * with that row's name. A flag fixed in the constructor shows or removes the heart icon on every
 * row.
 */
package com.obravio.jomalatzibaa.Adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obravio.jomalatzibaa.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list itself, so later changes
     * made by the caller are what getItemCount and binding see.
     */
    private List<String>imageListNames = new ArrayList<>();
    private Context context;
    private boolean visibleHeart=false;
    private AdapterListener listener;

    public ImageListAdapter (Context _context, List<String> _list, AdapterListener _listener, boolean visibility){
        this.context=_context;
        this.imageListNames =_list;
        this.listener=_listener;
        this.visibleHeart=visibility;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.image_recycler_adapter,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        // The asset is decoded on the main thread at every bind, including rebinds of recycled
        // rows.
        viewHolder.image.setImageBitmap(getBitmapFromAsset(imageListNames.get(i)));
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickedOnImage(imageListNames.get(i));
            }
        });
        viewHolder.heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickedOnHeart(imageListNames.get(i));
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageListNames.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView image,heart;

        /**
         * Heart visibility is set once per holder; GONE also removes the heart's space from the
         * row.
         */
        ViewHolder(View itemView){
            super(itemView);
            image = itemView.findViewById(R.id.recycler_image);
            heart = itemView.findViewById(R.id.recycler_heart);

            if (visibleHeart)
                heart.setVisibility(View.VISIBLE);
            else
                heart.setVisibility(View.GONE);
        }

    }

    /**
     * Opens the asset and decodes it; if opening fails, the error is printed and whatever
     * decodeStream yields for the null stream is returned.
     */
    private Bitmap getBitmapFromAsset(String strName)
    {
        AssetManager assetManager = context.getAssets();
        InputStream istr = null;

        try {
            istr = assetManager.open("Image/"+strName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        try {
            if (istr != null)
                istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Both callbacks receive the asset file name of the tapped row.
     */
    public interface AdapterListener{
        public void clickedOnImage(String imageName);
        public void clickedOnHeart(String imageName);
    }
}
