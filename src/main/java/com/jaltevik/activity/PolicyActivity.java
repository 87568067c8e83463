package com.jaltevik.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that the other screens open; what it shows is not part of this app's sources yet.
 */
public class PolicyActivity extends AppCompatActivity {
}
