/*
 * Shows wallpaper thumbnails in a RecyclerView, inflating one holder per visible row and binding
 * each position's imgUrl into it with Glide. Taps on a thumbnail go through the holder's click
 * listener to the optional IItemClickCallback, which receives only the adapter position, with null
 * as its first argument.
 */
package com.velmenex.kiaraadvani.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velmenex.kiaraadvani.R;
import com.velmenex.kiaraadvani.callback.IItemClickCallback;
import com.velmenex.kiaraadvani.model.WallpaperData;

import java.util.ArrayList;

public class WallpaperGallaryRecyclerAdapter extends RecyclerView.Adapter<WallpaperGallaryRecyclerAdapter.WallpaperGallaryViewHolder>
{

    private Context mContext = null;
    private ArrayList<WallpaperData> mWallpaperList = null;
    private IItemClickCallback mItemClickCallback = null;


    public class WallpaperGallaryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imgWallpaper = null;


        public WallpaperGallaryViewHolder(View v) {

            super(v);

            imgWallpaper = v.findViewById(R.id.imgWallpaper);
            // The listener sits on the image view, so only taps on the image reach onClick, not
            // taps elsewhere in the row.
            imgWallpaper.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            if (mItemClickCallback != null)
            {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the item was removed
                // before the next layout, so the callback can receive -1.
                mItemClickCallback.OnItemClick(null, getAdapterPosition());
            }
        }
    }

    public WallpaperGallaryRecyclerAdapter(Context context, ArrayList<WallpaperData> mData){
        this.mContext = context;
        this.mWallpaperList = mData;
    }


    /**
     * This can be called after construction; until it is, taps are dropped by the null check in
     * onClick.
     */
    public void SetItemClickCallback(IItemClickCallback itemClickCallback){
        this.mItemClickCallback = itemClickCallback;
    }


    @Override
    public WallpaperGallaryRecyclerAdapter.WallpaperGallaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_wallpaper_gallary_layout, parent, false);
        return new WallpaperGallaryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(WallpaperGallaryRecyclerAdapter.WallpaperGallaryViewHolder  holder, int position) {

        WallpaperData data = mWallpaperList.get(position);

        // Glide cancels any earlier load into a recycled ImageView, so a reused holder does not
        // end up showing a previous row's image.
        Glide.with(this.mContext).load(data.imgUrl)
                .placeholder(R.drawable.loading_image_002)
                .into(holder.imgWallpaper);
    }


    @Override
    public int getItemCount() {
        return mWallpaperList.size();
    }
}
