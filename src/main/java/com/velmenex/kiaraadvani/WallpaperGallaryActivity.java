/*
 * Checks for a network connection, then shows a two-column grid of wallpapers whose list it
 * fetches in the background. A tap packs the whole list into extras and opens MainActivity at the
 * tapped entry. The list field is one object shared by three parts: the adapter shows it,
 * OnSuccess appends to it, and openWallpaper reads it, so it is filled in place and never
 * replaced. WallpaperNotificationHandlerActivity relies on that order: it calls OnSuccess first
 * and then picks its index from the filled list.
 */
package com.velmenex.kiaraadvani;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmenex.kiaraadvani.adapter.WallpaperGallaryRecyclerAdapter;
import com.velmenex.kiaraadvani.async.HttpGetRequest;
import com.velmenex.kiaraadvani.callback.IHttpRequestCallback;
import com.velmenex.kiaraadvani.callback.IItemClickCallback;
import com.velmenex.kiaraadvani.model.WallpaperData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: fetches the wallpaper list from the server and shows it as thumbnails; a tap
 * opens the wallpaper pages at the tapped one.
 */
public class WallpaperGallaryActivity extends AppCompatActivity
        implements IHttpRequestCallback, IItemClickCallback {

    /**
     * Tags the list request so OnSuccess can tell its result apart from other requests; the same
     * value goes to HttpGetRequest and is checked on return.
     */
    private int INIT_APP_DATA = 8000;
    /**
     * Protected because WallpaperNotificationHandlerActivity reads it after super.OnSuccess. The
     * adapter holds this same instance, so the field must keep pointing at it.
     */
    protected ArrayList<WallpaperData> mlistWallpaperImages = new ArrayList<>();
    private WallpaperGallaryRecyclerAdapter mGallaryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Without a connection the screen goes straight to NoInternetConnectionActivity. The
        // return skips setContentView and the request, so mGallaryAdapter stays null on this path.
        if(networkInfo == null || !networkInfo.isConnected()){
            startActivity(new Intent(this, NoInternetConnectionActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_wallpaper_gallary);
        RecyclerView recyclerView = findViewById(R.id.recyclerWallpaperGallary);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter gets the list while it is still empty; items appear only after OnSuccess
        // appends to it and notifies.
        mGallaryAdapter = new WallpaperGallaryRecyclerAdapter(this, mlistWallpaperImages);
        mGallaryAdapter.SetItemClickCallback(this);
        recyclerView.setAdapter(mGallaryAdapter);

        // HttpGetRequestTest shows that this request's callbacks run on the main thread, so
        // OnSuccess may change the list and the adapter directly.
        HttpGetRequest getRequest = new HttpGetRequest(this, INIT_APP_DATA);
        // The list arrives in the background, through OnSuccess with INIT_APP_DATA.
        getRequest.execute(getString(R.string.wallpaper_server_url));
    }

    /**
     * Server entries use the keys wpcode and image_url.
     */
    @Override
    public void OnSuccess(Object httpResult, int nRequestType) {
        // Results tagged with any other request type are ignored.
        if(nRequestType == INIT_APP_DATA){
            try {
                JSONArray dataJson = new JSONArray((String) httpResult);
                for(int nIdx=0; nIdx< dataJson.length(); nIdx++){
                    JSONObject imgData = dataJson.getJSONObject(nIdx);
                    // For example, {"wpcode":"wp002","image_url":".../images/wp002.png"} becomes a
                    // WallpaperData with code wp002. A missing key throws JSONException.
                    mlistWallpaperImages.add(new WallpaperData(imgData.getString("wpcode"), imgData.getString("image_url")));
                }
            } catch (JSONException e) {
                // A parse failure keeps the entries added before it, and the grid still refreshes
                // below.
                e.printStackTrace();
            }
            // Needed because the adapter's list was changed in place; without it the grid stays
            // empty.
            mGallaryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * HttpGetRequestTest shows that a 404 arrives with code 10002, which leaves this screen open
     * with an empty grid. WallpaperGallaryActivityTest shows that a server that does not answer
     * ends in ErrorActivity.
     */
    @Override
    public void OnBadRequest(Object result, int nErrorCode) {
        // As in MainActivity, only code 50001 switches to ErrorActivity and closes this screen.
        if(nErrorCode == 50001){
            startActivity(new Intent(this, ErrorActivity.class));
            finish();
        }
    }

    @Override
    public void OnItemClick(View view, int position) {
        // NO_POSITION (-1) is passed for a holder that is no longer bound to an item, and get
        // would throw on it.
        if(position != RecyclerView.NO_POSITION){
            openWallpaper(mlistWallpaperImages.get(position).code, position);
        }
    }

    /**
     * Opens MainActivity with the whole list; it shows arryPosition when the code there matches
     * wallpaperCode, else the first page.
     */
    protected void openWallpaper(String wallpaperCode, int nArrIndex){
        // The server's keys wpcode and image_url become wpCode and imageUrl here; these renamed
        // keys are what the imageList extra carries.
        JSONArray imageList = new JSONArray();
        try {
            for(int nIdx=0; nIdx<mlistWallpaperImages.size(); nIdx++){
                JSONObject wpData = new JSONObject();
                wpData.put("wpCode", mlistWallpaperImages.get(nIdx).code);
                wpData.put("imageUrl", mlistWallpaperImages.get(nIdx).imgUrl);
                imageList.put(wpData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, MainActivity.class);
        // The list travels as one JSON string. Tapping index 1 of the three sample entries gives
        // an imageList of 3 objects, code wp002 and arryPosition 1.
        intent.putExtra("imageList", imageList.toString());
        intent.putExtra("code", wallpaperCode);
        intent.putExtra("arryPosition", nArrIndex);
        startActivity(intent);
    }

    /**
     * Takes a View so a layout button can call it directly; the tests click these buttons by their
     * texts, Favourites and Settings.
     */
    public void OnFavourites(View view){
        startActivity(new Intent(this, FavouriteWallpaperActivity.class));
    }

    public void OnSettings(View view){
        startActivity(new Intent(this, SettingsActivity.class));
    }
}
