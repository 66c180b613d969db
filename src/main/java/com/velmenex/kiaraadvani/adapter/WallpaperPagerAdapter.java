/*
 * Supplies ViewPager pages for a wallpaper list, inflating one page per entry and loading its
 * imgUrl with Glide behind a loading drawable. Pages are attached to the container when created
 * and detached when the pager discards them, and each page view is itself the key object the pager
 * tracks.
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

public class WallpaperPagerAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<WallpaperData> mImageList;

    public WallpaperPagerAdapter(Context context, ArrayList<WallpaperData> imageList){
        this.mContext = context;
        this.mImageList = imageList;
    }


    @Override
    public int getCount() {
        return mImageList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        WallpaperData wallpaperData = mImageList.get(position);

        View layout = LayoutInflater.from(mContext).inflate(R.layout.
                layout_wallpaper_pager_adapter, container, false);

        ImageView frgWallpaperimage = layout
                .findViewById(R.id.imgviewWallpaperImage);

        Glide.with(this.mContext).load(wallpaperData.imgUrl)
                .placeholder(R.drawable.loading_image_001)
                .into(frgWallpaperimage);

        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the page layout's root to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the inflated view itself as the page key.
        return (view == object);
    }
}
