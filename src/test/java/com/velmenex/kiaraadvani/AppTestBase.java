package com.velmenex.kiaraadvani;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.FutureTask;

import wallpaperserver.WallpaperServer;

/**
 * Starts the wallpaper server stand-in on the port of the app's setting, serving the sample
 * wallpapers (wp001, wp002, wp003), with the device's external storage mounted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected HttpServer server;

    @Before
    public void startServer() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each test has a new external storage folder, while FileProvider keeps the first it saw.
        Field pathCache = FileProvider.class.getDeclaredField("sCache");
        pathCache.setAccessible(true);
        ((Map<?, ?>) pathCache.get(null)).clear();
        Uri url = Uri.parse(app().getString(R.string.wallpaper_server_url));
        server = WallpaperServer.start(new File("stubs/sample-wallpapers"), url.getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app's requests in the background, then runs what they post to the main thread. */
    static void awaitBackground() {
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        try {
            marker.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** Starts the app from its launcher as a device does. */
    static Activity launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity gallary = Robolectric.buildActivity(WallpaperGallaryActivity.class, launcher).setup().get();
        awaitBackground();
        return gallary;
    }

    /** Taps the thumbnail at position in the launched gallery; returns the intent it starts. */
    static Intent tapWallpaper(Activity gallary, int position) {
        RecyclerView recyclerView = gallary.findViewById(R.id.recyclerWallpaperGallary);
        recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(gallary).getNextStartedActivity();
    }

    /** Clicks the button with that word, as bound in the activity's layout. */
    static void click(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }
}
