/*
 * Fetches the text body of one URL by HTTP GET on a background thread and passes it, or a failure
 * code, to an IHttpRequestCallback on the UI thread. Progress goes out at 30 before the request,
 * at 70 once doInBackground finishes, and at 90 after the result callback. doInBackground records
 * a bad status in the error fields, and onPostExecute reads them to choose among OnSuccess with
 * the caller's result code, OnBadRequest with 10002 for a rejected status, and OnBadRequest with
 * 50001 when no body was read.
 */
package com.velmenex.kiaraadvani.async;

import android.os.AsyncTask;

import com.velmenex.kiaraadvani.callback.IHttpRequestCallback;
import com.velmenex.kiaraadvani.callback.IProgressbarCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpGetRequest extends AsyncTask<String, Void, String> {

    public static final int CONNECTION_TIMEOUT = 15000;
    public static final int READ_TIMEOUT = 15000;
    public static final String REQUEST_METHOD = "GET";

    private IHttpRequestCallback mIhttpRequestCallback;
    private IProgressbarCallback mIProgressbarCallback;
    /**
     * Set when a bad status came back, so onPostExecute reports it with mBadRequestStatus in place
     * of a second failure report.
     */
    private boolean m_bError = false;
    private Integer mBadRequestStatus = null;
    /**
     * This code is passed back unchanged in OnSuccess to identify which request finished.
     */
    private int mResultCode = 0;

    public void setProgressbarCallback(IProgressbarCallback mIProgressbarCallback) {
        this.mIProgressbarCallback = mIProgressbarCallback;
    }

    public HttpGetRequest(IHttpRequestCallback iRequestCallback, int resultCode) {
        this.mIhttpRequestCallback = iRequestCallback;
        this.mResultCode = resultCode;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (mIProgressbarCallback != null) {
            mIProgressbarCallback.OnStartProgress(null, 30);
        }
    }

    @Override
    protected String doInBackground(String... strings) {

        // Only the first URL is used, so execute needs at least one argument.
        String stringUrl = strings[0];
        String result;
        String inputLine;
        HttpURLConnection connection = null;

        try {
            URL myUrl = new URL(stringUrl);

            connection = (HttpURLConnection) myUrl.
                    openConnection();

            connection.setRequestMethod(REQUEST_METHOD);
            connection.setConnectTimeout(CONNECTION_TIMEOUT);
            // Both timeouts are in milliseconds, giving 15 seconds each for connecting and for
            // waiting on data.
            connection.setReadTimeout(READ_TIMEOUT);

            connection.connect();

            int statusCode = connection.getResponseCode();

            if (statusCode == HttpURLConnection.HTTP_OK) {

                InputStreamReader streamReader = new
                        InputStreamReader(connection.getInputStream());

                BufferedReader reader = new BufferedReader(streamReader);

                StringBuilder stringBuilder = new StringBuilder();

                // readLine strips line terminators, so the lines are joined with no separator: a
                // body of a, newline, b becomes "ab".
                while ((inputLine = reader.readLine()) != null) {
                    stringBuilder.append(inputLine);
                }

                reader.close();
                streamReader.close();

                result = stringBuilder.toString();
            } else // Error...
            {
                // Only 404 and 500 store their status; other non-200 codes leave mBadRequestStatus
                // null, so the callback gets null alongside 10002.
                if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    m_bError = true;
                    mBadRequestStatus = statusCode;
                } else if (statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    m_bError = true;
                    mBadRequestStatus = statusCode;
                } else {
                    m_bError = true;
                }

                result = null;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            result = null;
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        } finally {
            if (connection != null) {
                // This runs on every path, including after an exception, so the connection is
                // released whether or not a body was read.
                connection.disconnect();
            }
        }

        // This triggers onProgressUpdate on the UI thread even when the request failed.
        publishProgress();

        return result;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        if (mIProgressbarCallback != null) {
            mIProgressbarCallback.OnContineProgress(null, 70);
        }
    }

    @Override
    protected void onPostExecute(String response) // Here response means url contents
    {
        if (!m_bError) {
            if (response != null) {
                mIhttpRequestCallback.OnSuccess(response, mResultCode);
            } else {
                // This branch is reached when an exception left the response null without setting
                // the flag; here the first argument is a fixed string, not a status.
                mIhttpRequestCallback.OnBadRequest("error", 50001);
            }
        } else {
            mIhttpRequestCallback.OnBadRequest(mBadRequestStatus, 10002);
        }

        if (mIProgressbarCallback != null) {
            mIProgressbarCallback.OnFinishProgress(null, 90);
        }
    }

}
