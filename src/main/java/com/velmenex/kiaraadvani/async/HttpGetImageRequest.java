/*
 * Downloads one image by HTTP GET on a background thread and hands the decoded Bitmap, or a
 * failure code, to an IHttpRequestCallback on the UI thread. The AsyncTask steps run in a fixed
 * order: onPreExecute reports progress 30, doInBackground fetches and decodes, its publishProgress
 * reports 70, and onPostExecute delivers the result and then reports 90. The error flag and status
 * written by doInBackground are read later by onPostExecute, which separates a rejected status
 * (code 10002) from a download or decode failure (code 50001).
 */
package com.velmenex.kiaraadvani.async;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.velmenex.kiaraadvani.callback.IHttpRequestCallback;
import com.velmenex.kiaraadvani.callback.IProgressbarCallback;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpGetImageRequest extends AsyncTask<String, Void, Bitmap>
{

    /**
     * Both timeouts are in milliseconds, so a stalled server fails the request after 15 seconds of
     * connecting or 15 seconds of silence while reading.
     */
    public static final int CONNECTION_TIMEOUT = 15000;
    public static final int READ_TIMEOUT = 15000;
    public static final String REQUEST_METHOD = "GET";

    private IHttpRequestCallback mIhttpRequestCallback;
    private IProgressbarCallback mIProgressbarCallback;
    /**
     * Set when a bad status came back, so onPostExecute reports it with mBadRequestStatus in place
     * of its own report and the caller gets one failure callback, not two.
     */
    private boolean m_bError = false;
    private Integer mBadRequestStatus = null;
    /**
     * This value is echoed back in OnSuccess so one callback object can tell which request
     * finished.
     */
    private int resultCode = 0;

    ProgressDialog progressDoalog;

    /**
     * This is optional, but it must be set before execute because onPreExecute reads it in the
     * first step.
     */
    public void setProgressbarCallback(IProgressbarCallback mIProgressbarCallback)
    {
        this.mIProgressbarCallback = mIProgressbarCallback;

    }

    public HttpGetImageRequest(IHttpRequestCallback iRequestCallback, int resultCode){
        this.mIhttpRequestCallback = iRequestCallback;
        this.resultCode = resultCode;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (mIProgressbarCallback != null)
        {
            mIProgressbarCallback.OnStartProgress(null,30);
        }
    }

    @Override
    protected Bitmap doInBackground(String... strings) {

        // Only the first argument is used, so execute must be given at least one URL.
        String stringUrl = strings[0];
        Bitmap result = null;
        InputStream inputStream = null;
        HttpURLConnection connection = null;

        try {

            URL url = new URL(stringUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(REQUEST_METHOD);
            connection.setConnectTimeout(CONNECTION_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setDoInput(true);
            connection.connect();

            int statusCode = connection.getResponseCode();

            if (statusCode ==  HttpURLConnection.HTTP_OK) {

                // access input stream from URL
                inputStream = connection.getInputStream();
                // instantiate a buffered input stream
                BufferedInputStream bufferedInputStream =  new BufferedInputStream(inputStream);
                // decode the input stream into a bitmap
                result = BitmapFactory.decodeStream(bufferedInputStream);
                // close buffered input stream
                bufferedInputStream.close();
                // close input stream
                inputStream.close();
            }
            else
            {
                // Only 404 and 500 keep their status; any other non-200 status, such as 403, sets
                // the flag but leaves mBadRequestStatus null, so OnBadRequest receives null with
                // 10002.
                if(statusCode == HttpURLConnection.HTTP_NOT_FOUND)
                {
                    m_bError = true;
                    mBadRequestStatus = statusCode;
                }
                else if(statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR)
                {
                    m_bError = true;
                    mBadRequestStatus = statusCode;
                }
                else
                {
                    m_bError = true;
                }

            }

        }
        catch (MalformedURLException e) {
            // A malformed URL leaves result null and the flag unset, so it is reported as 50001,
            // the same as a network failure or an undecodable image.
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
            result = null;
        }
        finally {
            if (connection != null) {
                // This runs on every path, including after an exception, so the connection is
                // released whether or not an image was read.
                connection.disconnect();
            }
        }

        // Sent whether or not the download succeeded.
        publishProgress();
        return result;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        if (mIProgressbarCallback != null)
        {
            mIProgressbarCallback.OnContineProgress(null,70);
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (!m_bError) {
            if (bitmap == null) {
                mIhttpRequestCallback.OnBadRequest(null, 50001);
            } else {
                mIhttpRequestCallback.OnSuccess(bitmap,resultCode);
            }
        } else {
            mIhttpRequestCallback.OnBadRequest(mBadRequestStatus, 10002);
        }

        if (mIProgressbarCallback != null)
        {
            mIProgressbarCallback.OnFinishProgress(null,90);
        }
    }
}
