/*
 * Two integer constants naming a failure and a success result code.
 */
package com.velmenex.kiaraadvani.callback;

public class HttpCallbackResult {
    public static int FAILED = 40001;
    public static int SUCCESS = 10001;
}
