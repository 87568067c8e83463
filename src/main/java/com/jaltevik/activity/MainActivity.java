/*
 * At launch, this activity puts the home fragment in the window's content area.
 */
package com.jaltevik.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.home.HomeFragment;

/**
 * The launcher: it shows the home screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, the fragment manager restores the existing fragment, so adding it
        // again would stack a second home screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new HomeFragment())
                    .commit();
        }
    }
}
