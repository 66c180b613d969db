/*
 * Drives MainActivity exactly as the gallery opens it, against the sample server started in
 * AppTestBase with wp001, wp002 and wp003. The tests cover which page opens first, the ad
 * countdown and heart icon while swiping, rewriting favourites, and set, share and download
 * through FileProvider URIs. They also cover failure when the server stops, and the rule that taps
 * do not wait for the image download. Each action that loads an image is followed by
 * awaitBackground, because its result is posted back to the main thread.
 */
package com.velmenex.kiaraadvani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velmenex.kiaraadvani.global.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivityTest extends AppTestBase {

    /** Opens the wallpaper pages as a tap on the gallery's thumbnail at position does. */
    private MainActivity openAt(int position) {
        // Launches the gallery, waits for its list, taps a thumbnail and builds MainActivity from
        // the intent that the tap started, so the extras are the ones openWallpaper puts.
        return Robolectric.buildActivity(MainActivity.class, tapWallpaper(launch(), position)).setup().get();
    }

    private static ViewPager pager(Activity main) {
        return main.findViewById(R.id.viewMainPagerView);
    }

    private static int heart(Activity main) {
        ImageButton like = main.findViewById(R.id.btnLikeImage);
        // The resource id the like button's drawable was made from tells the filled heart apart
        // from the bordered one.
        return shadowOf(like.getDrawable()).getCreatedFromResId();
    }

    private static String favourites(Activity main) {
        return Utils.FileUtils.readCacheFile("favouriteJson.json", main.getString(R.string.image_folder));
    }

    @Test
    public void opensAtPositionOnlyWhenItsCodeMatches() {
        // Position 2 carries code wp003, which matches index 2, so the pager opens there.
        assertEquals(2, pager(openAt(2)).getCurrentItem());

        // Keeps arryPosition 2 but replaces the code with wp001, so the code check fails and the
        // pager falls back to page 0.
        Intent mismatch = tapWallpaper(launch(), 2).putExtra("code", "wp001");
        assertEquals(0, pager(Robolectric.buildActivity(MainActivity.class, mismatch).setup().get()).getCurrentItem());
    }

    @Test
    public void swipesCountDownToTheAdAndShowTheHeart() {
        MainActivity main = openAt(0);
        // Likes wp001 on page 0, so the heart is filled whenever page 0 is shown.
        main.findViewById(R.id.btnLikeImage).performClick();
        TextView adCounter = main.findViewById(R.id.txtAdCounter);

        // swipe % 2 alternates pages 1, 0, 1, ... so every call changes page; the 14th call lands
        // on page 0.
        for (int swipe = 1; swipe <= 14; swipe++) {
            pager(main).setCurrentItem(swipe % 2);
        }
        assertEquals(View.INVISIBLE, adCounter.getVisibility());
        assertEquals(R.drawable.ic_favorite_white_24dp, heart(main));

        // The 15th page change shows the counter at 5 and the bordered heart, because wp002 on
        // page 1 is not liked.
        pager(main).setCurrentItem(1);
        assertEquals(View.VISIBLE, adCounter.getVisibility());
        assertEquals("Ad in 5 swipe", adCounter.getText().toString());
        assertEquals(R.drawable.ic_favorite_border_white_24dp, heart(main));

        // Four more changes, the 16th to the 19th, count the shown number down from 5 to 1.
        for (int swipe = 16; swipe <= 19; swipe++) {
            pager(main).setCurrentItem(swipe % 2);
        }
        assertEquals("Ad in 1 swipe", adCounter.getText().toString());
        pager(main).setCurrentItem(0);
        // The 20th change hides the counter, and it stays hidden on the 21st.
        assertEquals(View.INVISIBLE, adCounter.getVisibility());
        pager(main).setCurrentItem(1);
        assertEquals(View.INVISIBLE, adCounter.getVisibility());
    }

    @Test
    public void likeThenUnlikeRewritesFavourites() throws Exception {
        MainActivity main = openAt(1);
        main.findViewById(R.id.btnLikeImage).performClick();
        // The stored entry keeps the gallery's code and image URL; the URL ends as the server
        // builds it, /images/wp002.png.
        JSONArray liked = new JSONObject(favourites(main)).getJSONArray("wpcode");
        assertEquals(1, liked.length());
        assertEquals("wp002", liked.getJSONObject(0).getString("code"));
        assertTrue(liked.getJSONObject(0).getString("imgUrl").endsWith("/images/wp002.png"));
        assertEquals(R.drawable.ic_favorite_white_24dp, heart(main));

        main.findViewById(R.id.btnLikeImage).performClick();
        // Unliking removes the entry but keeps the wpcode array, now empty.
        assertEquals(0, new JSONObject(favourites(main)).getJSONArray("wpcode").length());
        assertEquals(R.drawable.ic_favorite_border_white_24dp, heart(main));
    }

    @Test
    public void setWallpaperOffersSavedImageAndDeletesItOnReturn() {
        MainActivity main = openAt(1);
        // Set loads page 1's image in the background, saves it as img_wp002.jpg and opens a
        // chooser that wraps ACTION_ATTACH_DATA.
        click(main, "Set");
        awaitBackground();

        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("com.velmenex.kiaraadvani.provider", attach.getData().getAuthority());
        assertTrue(attach.getData().getPath().endsWith("/img_wp002.jpg"));
        File saved = new File(Utils.BitmapStoreUtil.getCacheFilename("img_wp002.jpg"));
        assertTrue(saved.length() > 0);

        // Returning from the chooser with RESULT_OK deletes the saved copy.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, null);
        assertFalse(saved.exists());
    }

    @Test
    public void shareOffersTheImageStream() {
        MainActivity main = openAt(2);
        // Share saves page 2's image as img_wp003.jpg and sends it as EXTRA_STREAM through the
        // same FileProvider authority.
        click(main, "Share");
        awaitBackground();

        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.velmenex.kiaraadvani.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/img_wp003.jpg"));
    }

    @Test
    public void downloadSavesScansAndToasts() {
        MainActivity main = openAt(0);
        // Download saves img_wp001.jpg, asks the media scanner to index that exact file URI and
        // shows a toast.
        click(main, "Download");
        awaitBackground();

        File saved = new File(Utils.BitmapStoreUtil.getCacheFilename("img_wp001.jpg"));
        assertTrue(saved.length() > 0);
        Intent scan = shadowOf(app()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        assertEquals("Download Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageThatFailsEndsInErrorActivity() {
        MainActivity main = openAt(0);
        // Stopping the server after the page opens makes the image request fail, which switches to
        // ErrorActivity and finishes the screen.
        server.stop(0);
        click(main, "Set");
        awaitBackground();

        assertEquals(ErrorActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void setShareAndDownloadLeaveTheScreenFreeWhileTheImageLoads() {
        MainActivity main = openAt(0);
        CountDownLatch tapped = new CountDownLatch(1);
        AtomicInteger servedAfterWaitingOut = new AtomicInteger();
        // The image is sent only once the taps have returned, or after waiting 5 s for them.
        server.createContext("/images/", exchange -> {
            try {
                // If a tap blocked until the image arrived, countDown would not run yet, and the
                // handler would wait out the 5 s and count that.
                if (!tapped.await(5, TimeUnit.SECONDS)) {
                    servedAfterWaitingOut.incrementAndGet();
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            byte[] image = Files.readAllBytes(Paths.get("stubs/sample-wallpapers/wp001.png"));
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
            exchange.close();
        });
        click(main, "Set");
        click(main, "Share");
        click(main, "Download");
        tapped.countDown();
        awaitBackground();

        // Zero means all three clicks returned before any image was sent.
        assertEquals(0, servedAfterWaitingOut.get());
        assertEquals("Download Success", ShadowToast.getTextOfLatestToast());
    }
}
