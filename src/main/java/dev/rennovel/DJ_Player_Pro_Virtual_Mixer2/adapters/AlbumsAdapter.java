/*
 * Binds each album to a grid cell, reusing recycled cells. It decodes the album's art from its
 * path on every bind and falls back to a bundled placeholder.
 */
package dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.R;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.models.MyAlbum;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.utils.MediaStoreHelper;

import java.util.ArrayList;

/**
 * A grid cell an album: its art, or the placeholder when it has none, over its name.
 */
public class AlbumsAdapter extends ArrayAdapter<MyAlbum> {

    public AlbumsAdapter(Context context, ArrayList<MyAlbum> albums) {
        // The layout id also lets the base class inflate rows, though getView inflates its own.
        super(context, R.layout.item_album, albums);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused instead of inflated again.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.item_album, parent, false);
        ((TextView) view.findViewById(R.id.txtAlbumName)).setText(getItem(position).getAlbumName());
        // Decoded anew on each getView call, with nothing cached between binds.
        Bitmap art = MediaStoreHelper.getArt(getItem(position).getAlbumImg());
        ImageView imgAlbum = (ImageView) view.findViewById(R.id.imgAlbum);
        // The placeholder is set explicitly because a recycled cell would otherwise keep the
        // previous album's bitmap.
        if (art != null)
            imgAlbum.setImageBitmap(art);
        else
            imgAlbum.setImageResource(R.drawable.album_art);
        return view;
    }
}
