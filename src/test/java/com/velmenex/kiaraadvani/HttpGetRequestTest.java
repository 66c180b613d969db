package com.velmenex.kiaraadvani;

import static org.junit.Assert.assertEquals;

import com.velmenex.kiaraadvani.async.HttpGetRequest;
import com.velmenex.kiaraadvani.callback.IHttpRequestCallback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class HttpGetRequestTest extends AppTestBase {

    @Test
    public void notFoundIsReportedOnceWithItsStatus() throws Exception {
        List<String> calls = new ArrayList<>();
        IHttpRequestCallback callback = new IHttpRequestCallback() {
            @Override
            public void OnSuccess(Object result, int resultCode) {
                calls.add("success " + resultCode);
            }

            @Override
            public void OnBadRequest(Object result, int resultCode) {
                calls.add(result + " " + resultCode);
            }
        };
        String missing = app().getString(R.string.wallpaper_server_url) + "/missing";
        new HttpGetRequest(callback, 8000).execute(missing).get();
        idle();
        assertEquals(List.of("404 10002"), calls);
    }
}
