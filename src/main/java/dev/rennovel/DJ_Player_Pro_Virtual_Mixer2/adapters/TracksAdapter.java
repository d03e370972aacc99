/*
 * Binds each track to a two-line row of title and artist, reusing recycled rows when the list
 * offers one.
 */
package dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.R;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.models.MyTracks;

import java.util.ArrayList;

/**
 * A row a track: its title over its artist.
 */
public class TracksAdapter extends ArrayAdapter<MyTracks> {

    public TracksAdapter(Context context, ArrayList<MyTracks> tracks) {
        super(context, R.layout.item_track, tracks);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one; both text views are set on every bind, so no stale
        // text remains.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.item_track, parent, false);
        ((TextView) view.findViewById(R.id.txtTrackTitle)).setText(getItem(position).getTitle());
        ((TextView) view.findViewById(R.id.txtTrackArtist)).setText(getItem(position).getArtist());
        // The same view comes back whether it was reused or newly inflated.
        return view;
    }
}
