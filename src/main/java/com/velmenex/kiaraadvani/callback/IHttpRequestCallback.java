/*
 * Callback that receives a payload object and result code, split into a success path and a
 * bad-request path.
 */
package com.velmenex.kiaraadvani.callback;

public interface IHttpRequestCallback {
    void OnSuccess(Object jsonObject, int resultCode);
    void OnBadRequest(Object jsonObject, int resultCode);
}
