/*
 * Checks the launcher end to end against the sample server: three listed wallpapers, and the
 * extras a tap hands to MainActivity. Also checked are the two buttons, the no-network and
 * stopped-server paths, and a tapped push notification. The notification path runs through
 * WallpaperNotificationHandlerActivity, which fetches the list like the gallery and opens
 * MainActivity at the notified wallpaper.
 */
package com.velmenex.kiaraadvani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.onesignal.OneSignal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class WallpaperGallaryActivityTest extends AppTestBase {

    @Test
    public void launcherShowsServerListAndTapOpensThatWallpaper() throws Exception {
        // The application class is the one the manifest names, so its OneSignal setup runs before
        // each test.
        assertTrue(app() instanceof CelebWallpaperOneSignalAppClass);
        Activity gallary = launch();
        RecyclerView recyclerView = gallary.findViewById(R.id.recyclerWallpaperGallary);
        // One grid item for each of the three sample images.
        assertEquals(3, recyclerView.getAdapter().getItemCount());

        Intent intent = tapWallpaper(gallary, 1);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("wp002", intent.getStringExtra("code"));
        assertEquals(1, intent.getIntExtra("arryPosition", -1));
        // The whole list travels with every tap, under the renamed keys wpCode and imageUrl.
        JSONArray imageList = new JSONArray(intent.getStringExtra("imageList"));
        assertEquals(3, imageList.length());
        assertEquals("wp003", imageList.getJSONObject(2).getString("wpCode"));
        assertTrue(imageList.getJSONObject(2).getString("imageUrl").endsWith("/images/wp003.png"));

        click(gallary, "Favourites");
        assertEquals(FavouriteWallpaperActivity.class.getName(),
                shadowOf(gallary).getNextStartedActivity().getComponent().getClassName());
        click(gallary, "Settings");
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(gallary).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noConnectionOpensNoInternetScreen() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network takes the first branch of onCreate before any view or request
        // exists.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity gallary = launch();
        assertEquals(NoInternetConnectionActivity.class.getName(),
                shadowOf(gallary).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gallary.isFinishing());
    }

    @Test
    public void serverNotAnsweringEndsInErrorActivity() {
        // With nothing listening on the port the list request fails, and the gallery switches to
        // ErrorActivity.
        server.stop(0);
        Activity gallary = launch();
        assertEquals(ErrorActivity.class.getName(),
                shadowOf(gallary).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gallary.isFinishing());
    }

    @Test
    public void tappedNotificationOpensItsWallpaper() throws Exception {
        // The subscription is static in OneSignal, so it is set here rather than left to whatever
        // an earlier test stored.
        OneSignal.setSubscription(true);
        OneSignal.notificationArrived(new JSONObject().put("wpcode", "wp003"));
        // The app's opened-notification handler starts the handler screen with the push's wpcode
        // as the extra wpCode.
        Intent handlerIntent = shadowOf(app()).getNextStartedActivity();
        assertEquals("wp003", handlerIntent.getStringExtra("wpCode"));

        Activity handler = Robolectric.buildActivity(WallpaperNotificationHandlerActivity.class, handlerIntent).setup().get();
        awaitBackground();
        Intent mainIntent = shadowOf(handler).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        // wp003 sits at index 2 of the fetched list, so the handler passes position 2 and
        // MainActivity's code check keeps it.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewMainPagerView)).getCurrentItem());
    }
}
