/*
 * Shows the downloaded-videos layout under a toolbar with an Up arrow, and closes itself when that
 * arrow is pressed.
 */
package com.dalnovia.vidom;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalnovia.vidom.utils.AppHelper;

/**
 * Downloaded videos; the layout holds FragmentFavorite.
 */
public class ActivityMyVideos extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_videos);
        setSupportActionBar(findViewById(R.id.toolbar));
        // getSupportActionBar is not null here because the toolbar was installed on the line
        // above.
        getSupportActionBar().setTitle(R.string.my_videos);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AppHelper.setStatusBarColor(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing returns to whichever screen started this one, instead of building a parent
        // activity anew.
        finish();
        return true;
    }
}
