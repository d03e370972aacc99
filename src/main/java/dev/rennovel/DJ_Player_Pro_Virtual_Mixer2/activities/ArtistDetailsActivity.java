/*
 * Reuses the album screen's layout and pick flow for one artist. It overrides the header to show
 * only the name, loads the tracks by artist id, and swaps in the artist result code.
 */
package dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.models.MyTracks;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.utils.ConstantHelper;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.utils.MediaStoreHelper;

import java.util.ArrayList;

/**
 * One artist's name and tracks; a pick works as on an album's screen and returns result 201 to
 * ArtistsFragment.
 */
public class ArtistDetailsActivity extends AlbumDetailsActivity {

    @Override
    protected void showDetails(TextView name, ImageView art) {
        name.setText(getIntent().getStringExtra("name_artist"));
        // Artists have no art to show, so the image is removed from the layout rather than left
        // blank.
        art.setVisibility(View.GONE);
    }

    @Override
    protected ArrayList<MyTracks> loadTracks() {
        // A missing "id_artist" extra falls back to 0, querying ARTIST_ID 0.
        return new MediaStoreHelper().getSongListOfArtist(this, getIntent().getLongExtra("id_artist", 0));
    }

    @Override
    protected int getPickResultCode() {
        return ConstantHelper.RESULT_CODE_ARTIST;
    }
}
