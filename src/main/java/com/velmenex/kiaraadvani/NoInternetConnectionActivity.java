/*
 * Displays the no-internet-connection layout and nothing else; it keeps no state and handles no
 * input.
 */
package com.velmenex.kiaraadvani;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class NoInternetConnectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_no_internet_connection);
    }
}
