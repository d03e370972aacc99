/*
 * Binds each artist to a one-line row, using the base adapter's inflation and recycling and
 * overwriting the text with the artist's name.
 */
package dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.R;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.models.MyArtist;

import java.util.ArrayList;

/**
 * A row an artist: its name.
 */
public class ArtistsAdapter extends ArrayAdapter<MyArtist> {

    public ArtistsAdapter(Context context, ArrayList<MyArtist> artists) {
        super(context, R.layout.item_artist, artists);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates or reuses item_artist and returns it here; the cast requires
        // that layout's root to be a TextView.
        TextView view = (TextView) super.getView(position, convertView, parent);
        // Overwritten because the base class would otherwise show the object's toString.
        view.setText(getItem(position).getArtist());
        return view;
    }
}
