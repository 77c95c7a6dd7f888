/*
 * Builds the main screen from a toolbar, a two-page pager holding the Home and Playlists
 * fragments, and tabs labelled from the same titles array. The toolbar installed in onCreate is
 * the action bar that later shows the options menu. The menu sends each item either to an explicit
 * start of the search activity or to an AppHelper method that opens a screen, a page or a dialog.
 */
package com.dalnovia.vidom;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.dalnovia.vidom.fragment.FragmentHome;
import com.dalnovia.vidom.fragment.FragmentPlaylist;
import com.dalnovia.vidom.utils.AppHelper;

/**
 * Main screen: the Home and Playlists tabs, and a menu to the other screens.
 */
public class ActivityMain extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come first, because every findViewById below reads from this layout
        // and finds nothing before it is set.
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        AppHelper.setStatusBarColor(this);

        // The array's length fixes the page count at two, and its order must match the positions
        // that getItem maps to fragments.
        final String[] titles = {getString(R.string.tab_home), getString(R.string.tab_playlist)};
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The adapter asks for a fragment only when it holds none yet for that position; 0
                // gives Home and any other position gives Playlists.
                return position == 0 ? new FragmentHome() : new FragmentPlaylist();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks an item as handled; an id not listed here falls through to the
        // superclass, so other items keep their default handling.
        switch (item.getItemId()) {
            case R.id.action_search:
                startActivity(new Intent(this, ActivitySearch.class));
                return true;
            case R.id.action_my_videos:
                AppHelper.openMyVideosActivity(this);
                return true;
            case R.id.action_support:
                AppHelper.openSupportActivity(this);
                return true;
            case R.id.action_follow_us:
                AppHelper.openFollowUs(this);
                return true;
            case R.id.action_rate:
                AppHelper.openPlayStore(this);
                return true;
            case R.id.action_pro:
                AppHelper.showProAppDialog(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
