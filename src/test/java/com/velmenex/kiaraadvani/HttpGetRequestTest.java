/*
 * Checks that a missing resource is reported the same way by the list request and the image
 * request. Each request runs against a path the server answers with 404. Its callbacks are
 * recorded with the thread they ran on and compared to one fixed sequence: progress 30, progress
 * 70, the bad-request report with result "404" and code 10002, then progress 90. All four
 * callbacks must run on the main thread.
 */
package com.velmenex.kiaraadvani;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.velmenex.kiaraadvani.async.HttpGetImageRequest;
import com.velmenex.kiaraadvani.async.HttpGetRequest;
import com.velmenex.kiaraadvani.callback.IHttpRequestCallback;
import com.velmenex.kiaraadvani.callback.IProgressbarCallback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class HttpGetRequestTest extends AppTestBase {

    /** Records each callback and whether it ran on the main thread, where views may be touched. */
    static class Recorder implements IHttpRequestCallback, IProgressbarCallback {
        /**
         * Keeps callbacks in arrival order, so the assertion checks their sequence and not only
         * their presence.
         */
        final List<String> calls = new ArrayList<>();

        void add(String call) {
            calls.add(call + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " off main"));
        }

        @Override
        public void OnSuccess(Object result, int resultCode) {
            add("success " + resultCode);
        }

        @Override
        public void OnBadRequest(Object result, int resultCode) {
            // The result is appended as is, which shows the bad-request result is the HTTP status
            // text "404".
            add(result + " " + resultCode);
        }

        @Override
        public void OnStartProgress(Object result, int resultCode) {
            add("start " + resultCode);
        }

        @Override
        public void OnContineProgress(Object result, int resultCode) {
            add("continue " + resultCode);
        }

        @Override
        public void OnFinishProgress(Object result, int resultCode) {
            add("finish " + resultCode);
        }
    }

    @Test
    public void notFoundIsReportedOnceWithItsStatusOnTheMainThread() throws Exception {
        String missing = app().getString(R.string.wallpaper_server_url) + "/missing";
        // The bad-request report comes between the 70 and 90 progress steps, and it comes exactly
        // once.
        List<String> expected = List.of("start 30 on main", "continue 70 on main", "404 10002 on main", "finish 90 on main");

        Recorder list = new Recorder();
        HttpGetRequest listRequest = new HttpGetRequest(list, 8000);
        listRequest.setProgressbarCallback(list);
        // get waits for the background work, but callbacks posted to the main looper run only at
        // idle below.
        listRequest.execute(missing).get();
        idle();
        assertEquals(expected, list.calls);

        Recorder image = new Recorder();
        // A different request type and class still give the same list, so the reported codes do
        // not depend on the type passed in.
        HttpGetImageRequest imageRequest = new HttpGetImageRequest(image, 80003);
        imageRequest.setProgressbarCallback(image);
        imageRequest.execute(missing).get();
        idle();
        assertEquals(expected, image.calls);
    }
}
