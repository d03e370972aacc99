/*
 * Shows one album's header and tracks, and turns a tapped row into an activity result. onCreate
 * calls two protected hooks in order: showDetails fills the name and art views, then loadTracks
 * fetches the list that backs both the adapter and the click handler. A tap records the track in
 * the queue table through StoreMusicActivity.dbHelper if its id is not already there. It then
 * finishes with getPickResultCode and the track's fields as extras. ArtistDetailsActivity
 * overrides the three hooks to reuse this flow.
 */
package dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.R;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.adapters.TracksAdapter;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.models.MyTracks;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.utils.ConstantHelper;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.utils.MediaStoreHelper;

import java.util.ArrayList;

/**
 * One album's name, art and tracks. A click stores the track in the queue table, as the store's
 * Tracks tab does, and returns it to AlbumsFragment with result 191.
 */
public class AlbumDetailsActivity extends Activity {

    /**
     * Shared by the adapter and the click listener, so a row's position indexes the same track the
     * row displays.
     */
    private ArrayList<MyTracks> tracksArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        // Runs before loadTracks; subclasses replace what the header shows through this hook.
        showDetails((TextView) findViewById(R.id.txtDetailsName), (ImageView) findViewById(R.id.imgDetails));
        tracksArrayList = loadTracks();
        ListView listView = (ListView) findViewById(R.id.listDetailsTracks);
        listView.setAdapter(new TracksAdapter(this, tracksArrayList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(tracksArrayList.get(position));
            }
        });
    }

    /**
     * When getArt returns null, the ImageView keeps whatever the layout gave it. That happens with
     * no "art_album" extra or an undecodable file.
     */
    protected void showDetails(TextView name, ImageView art) {
        name.setText(getIntent().getStringExtra("name_album"));
        Bitmap bitmap = MediaStoreHelper.getArt(getIntent().getStringExtra("art_album"));
        if (bitmap != null)
            art.setImageBitmap(bitmap);
    }

    protected ArrayList<MyTracks> loadTracks() {
        // A missing "id_album" extra falls back to 0, so the query then matches ALBUM_ID 0.
        return new MediaStoreHelper().getSongListOfAlbum(this, getIntent().getLongExtra("id_album", 0));
    }

    protected int getPickResultCode() {
        return ConstantHelper.RESULT_CODE_ALBUM;
    }

    /**
     * Stores the track unless its id is already queued, then closes with the track's extras on
     * the intent that started this screen, which carries the deck's "type".
     */
    private void pick(MyTracks track) {
        // dbHelper is assigned only in StoreMusicActivity.onCreate. This screen therefore relies
        // on the store having been created first.
        Cursor cursor = StoreMusicActivity.dbHelper.queryTracksId(String.valueOf(track.getId()));
        // A count of 0 means the id is not queued yet. Picking the same track twice leaves one row
        // in the table.
        if (cursor.getCount() == 0) {
            StoreMusicActivity.dbHelper.doInsertTracks(track.getId(), track.getTitle(), track.getPathSong(),
                    track.getTime(), track.getArtist(), track.getAlbum(), track.getCoverArt());
        }
        // Closed on both branches, after the count is read.
        cursor.close();
        // Reusing the starting intent keeps its extras, such as "type" and the album extras, next
        // to the track fields in the result.
        Intent intent = getIntent();
        intent.putExtra("id", track.getId());
        intent.putExtra("art_cover", track.getCoverArt());
        intent.putExtra("tracks", track.getTitle());
        intent.putExtra("artist", track.getArtist());
        intent.putExtra("path", track.getPathSong());
        // The result code comes from the hook, so the subclass returns its own code without
        // duplicating pick.
        setResult(getPickResultCode(), intent);
        finish();
    }
}
