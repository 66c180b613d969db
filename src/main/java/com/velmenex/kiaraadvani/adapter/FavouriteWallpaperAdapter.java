/*
 * Supplies ViewPager pages for a favourites list, inflating one page per WallpaperData entry and
 * loading its imgUrl with Glide. When the list holds exactly one entry whose code is the
 * placeholder value, a bundled no-favourites drawable is shown instead of a download. Pages are
 * added to the container in instantiateItem and removed in destroyItem, and getItemPosition makes
 * the pager rebuild every page when the data changes.
 */
package com.velmenex.kiaraadvani.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.velmenex.kiaraadvani.R;
import com.velmenex.kiaraadvani.model.WallpaperData;

import java.util.ArrayList;

public class FavouriteWallpaperAdapter extends PagerAdapter {

    private Context mContext = null;
    /**
     * The list is kept by reference, not copied, so callers that change it must call
     * notifyDataSetChanged for the pager to see the change.
     */
    private ArrayList<WallpaperData> mImageList = null;

    public FavouriteWallpaperAdapter(Context context, ArrayList<WallpaperData> imageList){
        this.mContext = context;
        this.mImageList = imageList;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.
                layout_favourite_wallpaper, container, false);

        ImageView frgWallpaperimage = layout
                .findViewById(R.id.imgviewFavouriteImage);

        // The placeholder test runs only for a one-entry list, so position is 0 here and a longer
        // list never shows the no-favourites image; code must be non-null in this case.
        if(mImageList.size() == 1) {
            WallpaperData wallpaperData = mImageList.get(position);
            // "100001" marks the placeholder entry shown when there are no favourites
            if (wallpaperData.code.equalsIgnoreCase("100001"))
            {
                Glide.with(this.mContext).load(R.drawable.no_favourite_01)
                        .placeholder(R.drawable.loading_image_001)
                        .into(frgWallpaperimage);

                container.addView(layout);
            } else
            {
                Glide.with(this.mContext).load(wallpaperData.imgUrl)
                        .placeholder(R.drawable.loading_image_001)
                        .into(frgWallpaperimage);

                container.addView(layout);
            }
        }
        else {
            WallpaperData wallpaperData = mImageList.get(position);
            Glide.with(this.mContext).load(wallpaperData.imgUrl)
                    .placeholder(R.drawable.loading_image_001)
                    .into(frgWallpaperimage);

            container.addView(layout);
        }
        return layout;
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the page layout's root to be a LinearLayout, matching the view
        // returned by instantiateItem.
        container.removeView((LinearLayout) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and recreate every page on notifyDataSetChanged,
        // so a removed favourite disappears instead of staying at its old position.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }
}
