package com.velmenex.kiaraadvani;

/**
 * Started from a tapped push notification with the extra wpCode: fetches the list as the
 * gallery does and opens that wallpaper in MainActivity.
 */
public class WallpaperNotificationHandlerActivity extends WallpaperGallaryActivity {

    @Override
    public void OnSuccess(Object httpResult, int nRequestType) {
        super.OnSuccess(httpResult, nRequestType);

        String wpCode = getIntent().getStringExtra("wpCode");
        if(mlistWallpaperImages.size() > 0){
            // An unknown code fails MainActivity's code check at index 0, so it opens the first page.
            int nArrIndex = 0;
            for(int nIdx=0; nIdx<mlistWallpaperImages.size(); nIdx++){
                if(mlistWallpaperImages.get(nIdx).code.equals(wpCode)){
                    nArrIndex = nIdx;
                    break;
                }
            }
            openWallpaper(wpCode, nArrIndex);
        }
        finish();
    }
}
