/*
 * Shows a swipeable pager of wallpapers whose list arrives as JSON in the launching intent, and
 * lets the user favourite, set, share or download the current one. Favourites are kept in
 * listFavouriteImages, matched by each wallpaper's code, and stored in a cached JSON file. Set,
 * share and download each start an HttpGetImageRequest tagged with a request type. The bitmap
 * comes back through OnSuccess, which dispatches on that type, saves the image under the cache
 * folder and passes it on to another app or the media scanner. Page swipes also count toward an
 * interstitial ad shown every AD_AFTER_SWIPES selections.
 */
package com.velmenex.kiaraadvani;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.velmenex.kiaraadvani.adapter.WallpaperPagerAdapter;
import com.velmenex.kiaraadvani.async.HttpGetImageRequest;
import com.velmenex.kiaraadvani.callback.IHttpRequestCallback;
import com.velmenex.kiaraadvani.callback.IProgressbarCallback;
import com.velmenex.kiaraadvani.global.Utils;
import com.velmenex.kiaraadvani.model.WallpaperData;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
        implements IHttpRequestCallback, IProgressbarCallback {

    /**
     * Wallpapers shown by the pager, in page order; a page index from the pager indexes this list
     * directly.
     */
    private ArrayList<WallpaperData> mlistWallpaperImages;
    /**
     * Favourited wallpapers, matched by code only; written out to favouriteJson.json after every
     * add or remove.
     */
    private ArrayList<WallpaperData> listFavouriteImages = new ArrayList<>();
    private ViewPager mainWallpaperViewPager;

    /**
     * Request-type tags passed to HttpGetImageRequest and compared in OnSuccess to pick a handler,
     * so each must differ from the others.
     */
    private int INIT_APP_DATA = 8000;
    private int RESULT_SHARE = 80001;
    private int RESULT_DOWNLOAD = 80002;
    private int RESULT_SET_WALLPAPER = 80003;
    /**
     * Request codes for startActivityForResult; only ON_SET_WALLPAPER_FINISHED is acted on in
     * onActivityResult.
     */
    private final int ON_SET_WALLPAPER_FINISHED = 1001;
    private final int ON_SHARE_WALLPAPER_FINISHED =1002;
    private final int ON_DOWNLOAD_WALLPAPER_FINISHED = 1003;

    private PublisherInterstitialAd mInterstitialAd;
    CelebWallpaperOneSignalAppClass celebWallpaperOneSignalAppClass;
    /**
     * Last cached image handed to a set or share chooser; deleted after the set-wallpaper chooser
     * returns.
     */
    File imageFileToShare = null;
    ImageButton btnLikeImage = null;

    private TextView txtAdCounter;

    /**
     * Page selections since the last ad threshold; reset to zero once it reaches a multiple of
     * AD_AFTER_SWIPES.
     */
    private int mAdCounter = 0;
    private int AD_AFTER_SWIPES = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        mlistWallpaperImages = new ArrayList<>();
        mainWallpaperViewPager = findViewById(R.id.viewMainPagerView);
        txtAdCounter = this.findViewById(R.id.txtAdCounter);
        txtAdCounter.setVisibility(View.INVISIBLE);

        // getImageList replaces the empty list assigned above, and the adapter is built after it
        // so the pager has pages before setCurrentItem.
        mlistWallpaperImages = getImageList();
        setPagerView();

        String wallpaperCode = getIntent().getStringExtra("code");
        int nArrIndex = getIntent().getIntExtra("arryPosition",0);
        this.btnLikeImage = findViewById(R.id.btnLikeImage);

        // The requested index is used only if the wallpaper there has the expected code, compared
        // case-insensitively; otherwise the pager opens at the first page. nArrIndex defaults to 0
        // and must lie within the list.
        if(mlistWallpaperImages.get(nArrIndex).code.equalsIgnoreCase(wallpaperCode)){
            mainWallpaperViewPager.setCurrentItem(nArrIndex);
        }
        else
            mainWallpaperViewPager.setCurrentItem(0);

        mainWallpaperViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                mAdCounter++;
                WallpaperData wallpaperData = mlistWallpaperImages.get(i);
                // Redraws the heart icon from whether the newly shown wallpaper is among the
                // favourites.
                int fIdx = findImageInList(wallpaperData);
                if(fIdx == -1){
                    btnLikeImage.setImageResource(R.drawable.ic_favorite_border_white_24dp);
                } else {
                    btnLikeImage.setImageResource(R.drawable.ic_favorite_white_24dp);
                }

                // Swipes left until the next interstitial; shown once it gets close
                int remCount = (AD_AFTER_SWIPES - (mAdCounter % AD_AFTER_SWIPES));

                // With AD_AFTER_SWIPES at 20, a counter of 16 gives remCount 4 and the label reads
                // "Ad in 4 swipe"; at 15 remCount is 5 and is still shown; at 14 remCount is 6 and
                // the label is hidden.
                if (remCount <= 5) {
                    String adString = "Ad in ";
                    adString += String.valueOf(remCount);
                    adString += " swipe";
                    txtAdCounter.setText(adString);
                    txtAdCounter.setVisibility(View.VISIBLE);
                } else {
                    txtAdCounter.setText("");
                    txtAdCounter.setVisibility(View.INVISIBLE);
                }

                // On the 20th selection the counter is a multiple of 20. The ad is shown only if
                // loaded, but the counter resets either way, so an unloaded ad is skipped until
                // the next 20 selections.
                if ((mAdCounter % AD_AFTER_SWIPES) == 0) {
                    if ( mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                    mAdCounter = 0;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        btnLikeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the current page: adds it when no favourite shares its code, otherwise
                // removes the matching entry, and persists the list after each change. Nothing
                // happens when the pager has no wallpapers.
                int position = mainWallpaperViewPager.getCurrentItem();
                if(mlistWallpaperImages.size() > 0){
                    WallpaperData wallpaperData = mlistWallpaperImages.get(position);
                    int fIdx = findImageInList(wallpaperData);

                    if( fIdx == -1){
                        listFavouriteImages.add(wallpaperData);
                        writeFavouriteJSONFile();
                        btnLikeImage.setImageResource(R.drawable.ic_favorite_white_24dp);
                        writeFavouriteJSONFile();
                    } else {
                        listFavouriteImages.remove(fIdx);
                        writeFavouriteJSONFile();

                        btnLikeImage.setImageResource(R.drawable.ic_favorite_border_white_24dp);
                    }
                }
            }
        });
        // Favourites are loaded before the first heart is drawn, since findImageInList consults
        // listFavouriteImages.
        readFavouriteJSONFile();
        // onPageSelected sets the heart on each swipe; the first page shown gets it here.
        if(findImageInList(mlistWallpaperImages.get(mainWallpaperViewPager.getCurrentItem())) != -1){
            btnLikeImage.setImageResource(R.drawable.ic_favorite_white_24dp);
        }

        // mInterstitialAd stays null until this call, and onPageSelected calls isLoaded on it.
        initInterstitialAd();
    }

    private void initInterstitialAd() {
        mInterstitialAd = new PublisherInterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        // After each close a fresh request is loaded so an ad can be ready at the next threshold.
        mInterstitialAd.setAdListener(new AdListener(){

            @Override
            public void onAdClosed() {
                PublisherAdRequest nextAdRequest = new PublisherAdRequest.Builder().build();
                mInterstitialAd.loadAd(nextAdRequest);
            }
        });
    }

    /**
     * Shows the interstitial only when the shared time counter allows it and an ad is loaded, then
     * records the show time so the counter can space out later ads.
     */
    private void displayAds(){
        if(Utils.interstatialAdTimeCounter.canShowAd() == true){
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                Utils.interstatialAdTimeCounter.setCurrentTime();
            }
        }
    }

    /**
     * Linear search by exact, case-sensitive code; returns the index of the first favourite with
     * that code, or -1. The image URL is not compared.
     */
    private int findImageInList(WallpaperData wallpaperData) {
        int fIdx = -1;

        for( int nIdx = 0; nIdx < listFavouriteImages.size(); nIdx++){
            if( listFavouriteImages.get(nIdx).code.equals(wallpaperData.code) ){
                fIdx = nIdx;
                break;
            }
        }
        return fIdx;
    }

    /**
     * Serialises favourites as an object whose wpcode array holds code and imgUrl pairs, the same
     * shape readFavouriteJSONFile parses, and hands it to Utils.FileUtils.saveToCacheFile under
     * the image folder.
     */
    private void writeFavouriteJSONFile() {
        try {
            JSONObject jsonWPData = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for(int nIdx=0; nIdx<listFavouriteImages.size(); nIdx++){

                JSONObject wpData = new JSONObject();
                wpData.put("code",listFavouriteImages.get(nIdx).code);
                wpData.put("imgUrl",listFavouriteImages.get(nIdx).imgUrl);

                jsonArray.put(wpData);
            }
            jsonWPData.put("wpcode",jsonArray);

            String fileContent = jsonWPData.toString();
            String directory = getString(R.string.image_folder);

            String fileName = "favouriteJson.json";

            Utils.FileUtils.saveToCacheFile(fileContent, fileName, directory);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends each saved favourite to listFavouriteImages without clearing it first; onCreate
     * calls it once, while the list is still empty. Empty file content leaves the list as it is.
     */
    private void readFavouriteJSONFile() {
        String directory = getString(R.string.image_folder);
        String cacheFilename = "favouriteJson.json";
        String fileContent = Utils.FileUtils.readCacheFile(cacheFilename,directory);
        if(fileContent.isEmpty() == false && fileContent.length() > 0){
            try {
                JSONObject jsonWPData = new JSONObject(fileContent);
                JSONArray jsonArray = jsonWPData.getJSONArray("wpcode");

                for(int nIdx=0; nIdx<jsonArray.length(); nIdx++){

                    JSONObject jsonData = jsonArray.getJSONObject(nIdx);

                    WallpaperData wpData = new WallpaperData();
                    wpData.code = jsonData.getString("code");
                    wpData.imgUrl = jsonData.getString("imgUrl");

                    listFavouriteImages.add(wpData);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes a View so it can serve as a click handler; it just runs the normal back behaviour.
     */
    public void OnBack(View view){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void OnSuccess(Object httpResult, int nRequestType) {
        if(nRequestType == INIT_APP_DATA){
            initAppData(httpResult);
        }
        else if( nRequestType == RESULT_SET_WALLPAPER ){
            setWallpaper(httpResult);
        }
        else if( nRequestType == RESULT_SHARE){
            shareImage(httpResult);
        }
        else if ( nRequestType == RESULT_DOWNLOAD ){
            downloadImage(httpResult);
        }
    }

    /**
     * The three progress callbacks do nothing, so download progress is not displayed.
     */
    @Override
    public void OnStartProgress(Object result, int nRequestType) {

    }

    @Override
    public void OnContineProgress(Object result, int nRequestType) {

    }

    @Override
    public void OnFinishProgress(Object result, int nRequestType) {

    }

    /**
     * Parses the result as a JSON array and, when it has entries, appends them and rebuilds the
     * adapter; an empty array leaves the pager unchanged.
     */
    private void initAppData(Object httpResult){
        String resultString = (String) httpResult;
        try {
            JSONArray dataJson = new JSONArray(resultString);
            if( dataJson.length() > 0 ){
                prepareImageList(dataJson);
                setPagerView();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the keys wpcode and image_url, unlike getImageList's wpCode and imageUrl. A bad entry
     * ends the loop but keeps the entries already added.
     */
    private void prepareImageList(JSONArray dataJson){
        try {
            if(dataJson.length() > 0){
                for(int nIdx=0; nIdx< dataJson.length(); nIdx++){
                    JSONObject imgData = dataJson.getJSONObject(nIdx);

                    WallpaperData wpData = new WallpaperData();
                    wpData.code = imgData.getString("wpcode");
                    wpData.imgUrl = imgData.getString("image_url");

                    mlistWallpaperImages.add(wpData);
                }
            }
        }
        catch (JSONException ex){
            ex.printStackTrace();
        }
    }

    /**
     * Builds the pager list from the imageList intent extra, a JSON array of objects with wpCode
     * and imageUrl. An empty extra yields an empty list, and a parse error keeps the entries read
     * before it.
     */
    private ArrayList<WallpaperData> getImageList(){
        ArrayList<WallpaperData> list;
        String imageListJson = getIntent().getStringExtra("imageList");
        list = new ArrayList<WallpaperData>();
        if(imageListJson.length() > 0 && imageListJson.isEmpty() == false) {
            try {
                JSONArray jsonArray = new JSONArray(imageListJson);
                for(int i=0; i<jsonArray.length(); i++){
                    JSONObject jsonData = jsonArray.getJSONObject(i);
                    WallpaperData wpData = new WallpaperData();
                    wpData.code = jsonData.getString("wpCode");
                    wpData.imgUrl = jsonData.getString("imageUrl");

                    list.add(wpData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    private void setPagerView(){
        // Creates a new adapter over the current list each time, so changes to
        // mlistWallpaperImages show up after this call.
        WallpaperPagerAdapter pagerAdapter = new WallpaperPagerAdapter(this.getApplicationContext(),mlistWallpaperImages);
        mainWallpaperViewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void OnBadRequest(Object result, int nErrorCode) {
        // Only error code 50001 opens ErrorActivity and closes this screen; other codes are
        // ignored.
        if(nErrorCode == 50001){
            Intent intentError = new Intent(this, ErrorActivity.class);
            startActivity(intentError);
            finish();
        }
    }

    public void OnSetWallpaper(View view){
        HttpGetImageRequest getImageRequest = new HttpGetImageRequest(this,RESULT_SET_WALLPAPER);
        int nSelectedIndex = mainWallpaperViewPager.getCurrentItem();
        // The image downloads in the background. The result then arrives through OnSuccess with
        // RESULT_SET_WALLPAPER.
        getImageRequest.execute(mlistWallpaperImages.get(nSelectedIndex).imgUrl);
    }

    /**
     * Same flow as OnSetWallpaper, with the bitmap delivered under RESULT_SHARE.
     */
    public void OnShareWallpaper(View view){
        HttpGetImageRequest getImageRequest = new HttpGetImageRequest(this,RESULT_SHARE);
        int nSelectedIndex = mainWallpaperViewPager.getCurrentItem();
        getImageRequest.execute(mlistWallpaperImages.get(nSelectedIndex).imgUrl);
    }

    public void OnDownloadWallpaper(View view){
        // Download also registers this activity for progress callbacks, whose handlers are empty.
        HttpGetImageRequest getImageRequest = new HttpGetImageRequest(this,RESULT_DOWNLOAD);
        getImageRequest.setProgressbarCallback(this);
        int nSelectedIndex = mainWallpaperViewPager.getCurrentItem();
        getImageRequest.execute(mlistWallpaperImages.get(nSelectedIndex).imgUrl);
    }

    /**
     * Caches the bitmap as img_ plus the code plus .jpg (code ab12 gives img_ab12.jpg), exposes it
     * through the FileProvider as a content URI with read permission, and opens an
     * ACTION_ATTACH_DATA chooser. The name comes from the page current when the download finishes,
     * not when it started.
     */
    private void setWallpaper(Object result){
        Bitmap bitmap = (Bitmap)result;

        int nSelectedIndex = mainWallpaperViewPager.getCurrentItem();
        String imageName = "img_" + mlistWallpaperImages.get(nSelectedIndex).code;
        imageName += ".jpg";

        Utils.BitmapStoreUtil.saveToCacheFile(bitmap, imageName, getString(R.string.image_folder));

        String cacheFile = Utils.BitmapStoreUtil.getCacheFilename(imageName);

        File imagePath = new File(cacheFile);
        // Kept so onActivityResult can delete this cached file once the chooser returns.
        imageFileToShare = imagePath;

        Uri uri = FileProvider.getUriForFile(this, "com.velmenex.kiaraadvani.provider", imagePath);

        Intent setDataIntent = new Intent(Intent.ACTION_ATTACH_DATA);
        setDataIntent.addCategory(Intent.CATEGORY_DEFAULT);
        setDataIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        setDataIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        setDataIntent.setDataAndType(uri, "image/*");
        setDataIntent.putExtra("mimeType", "image/*");

        startActivityForResult(Intent.createChooser(setDataIntent, "Set Wallpaper As"), ON_SET_WALLPAPER_FINISHED);

    }

    private void downloadImage(Object result){
        Bitmap bitmap = (Bitmap)result;

        int nSelectedIndex = mainWallpaperViewPager.getCurrentItem();
        String imageName = "img_" + mlistWallpaperImages.get(nSelectedIndex).code;
        imageName += ".jpg";

        Utils.BitmapStoreUtil.saveToCacheFile(bitmap, imageName, getString(R.string.image_folder));

        // From KitKat onward the saved file itself is scanned; older versions broadcast a
        // media-mounted event for the whole external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            String cacheFile = Utils.BitmapStoreUtil.getCacheFilename(imageName);
            Uri contentUri = Uri.fromFile(new File(cacheFile));
            intent.setData(contentUri);
            this.sendBroadcast(intent);
        } else {
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
        // The toast is shown without checking the outcome of the save.
        Toast.makeText(getApplicationContext(),"Download Success",Toast.LENGTH_SHORT).show();
    }

    /**
     * Caches the bitmap under the same img_ plus code name as the other handlers and sends it
     * through an ACTION_SEND chooser as a FileProvider content URI.
     */
    private void shareImage(Object result){
        Bitmap bitmap = (Bitmap)result;
        int nSelectedIndex = mainWallpaperViewPager.getCurrentItem();
        String imageName = "img_" + mlistWallpaperImages.get(nSelectedIndex).code;
        imageName += ".jpg";

        Utils.BitmapStoreUtil.saveToCacheFile(bitmap, imageName, getString(R.string.image_folder));

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        String cacheFile = Utils.BitmapStoreUtil.getCacheFilename(imageName);
        File imagePath = new File(cacheFile);
        imageFileToShare = imagePath;
        Uri uri = FileProvider.getUriForFile(MainActivity.this, "com.velmenex.kiaraadvani.provider", imagePath);

        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        // This request code is not handled in onActivityResult, so the shared file stays in the
        // cache.
        startActivityForResult(Intent.createChooser(shareIntent, "Share Image!"), ON_SHARE_WALLPAPER_FINISHED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Deletes the cached image when the set-wallpaper chooser returns, whatever the result
        // code.
        if( requestCode == ON_SET_WALLPAPER_FINISHED ){

            if(imageFileToShare != null && imageFileToShare.exists() == true)
                imageFileToShare.delete();

        }
    }
}
