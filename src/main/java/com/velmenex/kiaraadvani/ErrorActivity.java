/*
 * Activity that only shows the activity_error layout and adds no behaviour of its own.
 */
package com.velmenex.kiaraadvani;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ErrorActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
    }
}
