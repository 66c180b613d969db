/*
 * Shows the saved favourite wallpapers in a swipeable ViewPager and lets the user delete the one
 * on screen. The list is loaded from favouriteJson.json in the cache folder named by
 * R.string.image_folder. Each deletion rewrites that file from the in-memory list. When the list
 * is empty, a single placeholder entry is shown and the delete button is hidden, so the
 * placeholder can't be deleted.
 */
package com.velmenex.kiaraadvani;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.velmenex.kiaraadvani.adapter.FavouriteWallpaperAdapter;
import com.velmenex.kiaraadvani.global.Utils;
import com.velmenex.kiaraadvani.model.WallpaperData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteWallpaperActivity extends AppCompatActivity {

    ImageButton btnRemoveImage = null;
    /**
     * Backing list shared with the adapter; any change to it must be followed by
     * notifyDataSetChanged on the pager's adapter.
     */
    private ArrayList<WallpaperData> listFavouriteImages;
    private ViewPager favouriteViewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_wallpaper);
        btnRemoveImage = findViewById(R.id.btnDelete);

        listFavouriteImages = new ArrayList<>();
        readFavouriteJSONFile();
        // The delete listener is attached only in the else branch, so a screen that opens with no
        // favourites never gets one.
        if(listFavouriteImages.size() <= 0){
            btnRemoveImage.setVisibility(View.GONE);
            // Placeholder entry shown when there are no favourites
            WallpaperData data = new WallpaperData();
            data.code = "100001";
            data.imgUrl = "100001";
            listFavouriteImages.add(data);
            FavouriteWallpaperAdapter adapter = new FavouriteWallpaperAdapter(getApplicationContext(), listFavouriteImages);
            favouriteViewpager = findViewById(R.id.viewpagerFavouriteWallpaper);
            favouriteViewpager.setAdapter(adapter);
        }
        else{
            FavouriteWallpaperAdapter adapter = new FavouriteWallpaperAdapter(getApplicationContext(), listFavouriteImages);
            favouriteViewpager = findViewById(R.id.viewpagerFavouriteWallpaper);
            favouriteViewpager.setAdapter(adapter);
            btnRemoveImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The page index equals the list position because the adapter was built on
                    // this same list.
                    int currPagerPos = favouriteViewpager.getCurrentItem();
                    if(listFavouriteImages.size() > 0){

                        WallpaperData data = listFavouriteImages.get(currPagerPos);
                        // Matching is by code, so if two entries share a code, the first one in
                        // the list is removed, which may not be the page on screen.
                        int imgIndex= findImageInList(data);
                        if(imgIndex != -1){
                            listFavouriteImages.remove(imgIndex);
                            // The file is saved before any placeholder is added below, so it ends
                            // up with an empty wpcode array rather than the placeholder.
                            writeFavouriteJSONFile();
                            favouriteViewpager.getAdapter().notifyDataSetChanged();
                            // Example: deleting the only favourite leaves size 0, so the
                            // placeholder is appended and the button is hidden again.
                            if(listFavouriteImages.size() <= 0){
                                btnRemoveImage.setVisibility(View.GONE);
                                WallpaperData data2 = new WallpaperData();
                                data2.code = "100001";
                                data2.imgUrl = "100001";
                                listFavouriteImages.add(data2);
                                favouriteViewpager.getAdapter().notifyDataSetChanged();
                            }
                        }
                    }
                }
            });
        }
    }

    public void OnBack(View v){
        onBackPressed();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /*Read favourite json file method*/
    private void readFavouriteJSONFile(){
        String favouriteJSONStr = Utils.FileUtils.readCacheFile("favouriteJson.json",getString(R.string.image_folder));

        if(!favouriteJSONStr.isEmpty() && favouriteJSONStr.length() > 0){

            try{
                // Expected shape is {"wpcode":[{"code":...,"imgUrl":...}]}. Entries parsed before
                // a JSONException stay in the list, and the rest are dropped.
                JSONObject json = new JSONObject(favouriteJSONStr);
                JSONArray wallpaperArray = json.getJSONArray("wpcode");

                for(int i = 0; i < wallpaperArray.length(); i++){

                    JSONObject wallpaperObj = wallpaperArray.getJSONObject(i);

                    WallpaperData wData = new WallpaperData();
                    wData.code = wallpaperObj.getString("code");
                    wData.imgUrl = wallpaperObj.getString("imgUrl");
                    listFavouriteImages.add(wData);
                }
            }
            catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /*Write favourite json file*/
    private void writeFavouriteJSONFile(){
        try {
            JSONObject json = new JSONObject();
            JSONArray wallpaperArray = new JSONArray();

            // Rebuilds the whole array in list order, in the same shape that readFavouriteJSONFile
            // parses.
            for(int i = 0; i < listFavouriteImages.size(); i++){
                JSONObject wallpaperObj = new JSONObject();
                wallpaperObj.put("code",listFavouriteImages.get(i).code);
                wallpaperObj.put("imgUrl",listFavouriteImages.get(i).imgUrl);
                wallpaperArray.put(wallpaperObj);
            }
            json.put("wpcode",wallpaperArray);
            Utils.FileUtils.saveToCacheFile(json.toString(), "favouriteJson.json", getString(R.string.image_folder));
        }
        catch (JSONException e){
            e.printStackTrace();
        }
    }

    /*Returns the index of the wallpaper with the same code in the favourite list, or -1*/
    private int findImageInList(WallpaperData data){

        // Linear scan; the first entry with an equal code wins.
        for(int i = 0; i < listFavouriteImages.size(); i++){

            if(listFavouriteImages.get(i).code.equals(data.code)){
                return i;
            }
        }
        return -1;
    }
}
