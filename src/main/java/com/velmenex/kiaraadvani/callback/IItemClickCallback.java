/*
 * Listener told which view was clicked and at what item position.
 */
package com.velmenex.kiaraadvani.callback;

import android.view.View;

public interface IItemClickCallback {
    void OnItemClick(View view, final int position);
}
