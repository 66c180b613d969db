/*
 * Listener for the start, continue and finish stages of a progress, each given a data object and a
 * result code.
 */
package com.velmenex.kiaraadvani.callback;

public interface IProgressbarCallback {
    void OnFinishProgress(Object objectData, int resultCode);
    void OnStartProgress(Object objectData, int resultCode);
    void OnContineProgress(Object objectData, int resultCode);
}
