/*
 * Hosts the music store. It records the requested deck from "type" in a static, opens the track
 * database through its own static dbHelper, and pages three tabs in a ViewPager. The sort menu
 * maps each item to one broadcast action, which the tabs receive to reload in that order. The
 * static dbHelper is what the detail screens use to queue a pick.
 */
package dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.R;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.fragments.AlbumsFragment;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.fragments.ArtistsFragment;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.fragments.TracksFragment;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.utils.ConstantHelper;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.utils.DBHelper;

/**
 * The music store: tracks, albums and artists as tabs. A pick closes it with the track for the
 * deck named by the "type" extra; the sort menu broadcasts the sort actions the tabs listen for.
 */
public class StoreMusicActivity extends FragmentActivity {

    /**
     * Replaced on every onCreate; the detail activities reach it through the class rather than a
     * reference.
     */
    public static DBHelper dbHelper;
    /**
     * Shared through the class, so the most recently created store decides the deck; it defaults
     * to 1.
     */
    public static int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_music);
        // Without a "type" extra the store serves deck one.
        type = getIntent().getIntExtra("type", 1);
        dbHelper = new DBHelper();
        dbHelper.doCreateDB(this);
        dbHelper.doCreateTableTracks();

        // Tab count and titles come from this array. getItem maps 0 to tracks, 1 to albums and any
        // other position to artists, so extra entries would add more artist tabs.
        final String[] tabs = getResources().getStringArray(R.array.store_tabs);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0)
                    return new TracksFragment();
                return position == 1 ? new AlbumsFragment() : new ArtistsFragment();
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabs[position];
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sort, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String action;
        // Each item yields exactly one action; unknown items go to the framework default.
        switch (item.getItemId()) {
            case R.id.sortAZ: action = ConstantHelper.ACTION_UPDATE_TRACKS; break;
            case R.id.sortZA: action = ConstantHelper.ACTION_UPDATE_TRACKS_SORT_ZA; break;
            case R.id.sortYear: action = ConstantHelper.ACTION_UPDATE_TRACKS_SORT_YEAR; break;
            case R.id.sortDuration: action = ConstantHelper.ACTION_UPDATE_TRACKS_SORT_DURATION; break;
            case R.id.sortArtist: action = ConstantHelper.ACTION_UPDATE_TRACKS_SORT_ARTIST; break;
            case R.id.sortAlbum: action = ConstantHelper.ACTION_UPDATE_TRACKS_SORT_ALBUM; break;
            case R.id.sortDateAdd: action = ConstantHelper.ACTION_UPDATE_TRACKS_SORT_DATE_ADD; break;
            case R.id.sortFile: action = ConstantHelper.ACTION_UPDATE_TRACKS_SORT_FILE; break;
            case R.id.sortNumberSong: action = ConstantHelper.ACTION_UPDATE_TRACKS_SORT_NUMBER_SONG; break;
            case R.id.sortNumberAlbum: action = ConstantHelper.ACTION_UPDATE_TRACKS_SORT_NUMBER_ALBUM; break;
            default: return super.onOptionsItemSelected(item);
        }
        // An implicit app-wide broadcast, so every registered tab receiver gets it, not only the
        // visible tab.
        sendBroadcast(new Intent(action));
        // true marks the item as handled.
        return true;
    }
}
