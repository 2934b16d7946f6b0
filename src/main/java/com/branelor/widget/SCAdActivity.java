package com.branelor.widget;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in: the app's activity with ads. Ad services are not rebuilt here, so setupAds shows
 * nothing.
 */
public class SCAdActivity extends AppCompatActivity {

    protected void setupAds() {
    }
}
