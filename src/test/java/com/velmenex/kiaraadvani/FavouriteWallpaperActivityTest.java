/*
 * Checks the favourites screen against the favourites file that MainActivity writes when a
 * wallpaper is liked. Each test first seeds or leaves empty that file in the image folder, then
 * opens the screen and counts the pager's pages. An empty list still gives one placeholder page,
 * and the delete button is hidden only then.
 */
package com.velmenex.kiaraadvani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.velmenex.kiaraadvani.global.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class FavouriteWallpaperActivityTest extends AppTestBase {

    /**
     * The same file name MainActivityTest reads after a like, so both screens share one store.
     */
    private static final String FILE = "favouriteJson.json";

    private static String folder() {
        return app().getString(R.string.image_folder);
    }

    private static FavouriteWallpaperActivity open() {
        return Robolectric.buildActivity(FavouriteWallpaperActivity.class).setup().get();
    }

    /**
     * Counts pages through the adapter, which holds one page even when there are no favourites.
     */
    private static int pages(Activity favourites) {
        return ((ViewPager) favourites.findViewById(R.id.viewpagerFavouriteWallpaper)).getAdapter().getCount();
    }

    @Test
    public void noFavouritesShowsPlaceholderWithoutDelete() {
        FavouriteWallpaperActivity favourites = open();
        assertEquals(1, pages(favourites));
        assertEquals(View.GONE, favourites.findViewById(R.id.btnDelete).getVisibility());
    }

    @Test
    public void deleteRemovesShownPageThenPlaceholder() throws Exception {
        String url = "http://127.0.0.1/images/";
        // Seeds the stored form {"wpcode":[{"code","imgUrl"}, ...]} with two entries, wp001 then
        // wp002.
        Utils.FileUtils.saveToCacheFile(new JSONObject().put("wpcode", new JSONArray()
                .put(new JSONObject().put("code", "wp001").put("imgUrl", url + "wp001.png"))
                .put(new JSONObject().put("code", "wp002").put("imgUrl", url + "wp002.png"))).toString(), FILE, folder());
        FavouriteWallpaperActivity favourites = open();
        assertEquals(2, pages(favourites));
        View delete = favourites.findViewById(R.id.btnDelete);

        // The pager starts at page 0, so this delete removes wp001 and leaves wp002 as the only
        // entry and page.
        delete.performClick();
        JSONArray left = new JSONObject(Utils.FileUtils.readCacheFile(FILE, folder())).getJSONArray("wpcode");
        assertEquals(1, left.length());
        assertEquals("wp002", left.getJSONObject(0).getString("code"));
        assertEquals(1, pages(favourites));
        assertEquals(View.VISIBLE, delete.getVisibility());

        // Deleting the last entry writes an empty array back, and the screen drops to its
        // placeholder page with delete hidden.
        delete.performClick();
        assertEquals("{\"wpcode\":[]}", Utils.FileUtils.readCacheFile(FILE, folder()));
        assertEquals(1, pages(favourites));
        assertEquals(View.GONE, delete.getVisibility());

        // OnBack ignores its view here, so null is enough to close the screen.
        favourites.OnBack(null);
        assertTrue(favourites.isFinishing());
    }
}
