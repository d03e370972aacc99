/*
 * Reads tracks, albums and artists from MediaStore.Audio through the ContentResolver. The public
 * methods differ only in filter and sort order and delegate to three private readers. Each reader
 * copies every cursor row into a list and closes the cursor; a null cursor yields an empty list.
 * Track reads also run an album query first, so every track carries its album's art path as cover
 * art. getArt turns such a path into a Bitmap for the adapters, the detail screen and the
 * notification.
 */
package dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.models.MyAlbum;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.models.MyArtist;
import dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.models.MyTracks;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the device's music from MediaStore.Audio. Each list asks the ContentResolver for its own
 * sort order, so the media provider does the sorting; text sorts ignore case.
 */
public class MediaStoreHelper {

    /**
     * SQLite collation applies only to text, so "abba" and "ABBA" sort together while numeric
     * columns still compare as numbers.
     */
    private static final String ASC = " COLLATE NOCASE ASC";
    private static final String DESC = " COLLATE NOCASE DESC";

    public ArrayList<MyTracks> getSongList(Context context) {
        // Default track order: title A to Z.
        return getTracks(context, null, null, MediaStore.Audio.Media.TITLE + ASC);
    }

    public ArrayList<MyTracks> getSongListSortByZA(Context context) {
        return getTracks(context, null, null, MediaStore.Audio.Media.TITLE + DESC);
    }

    public ArrayList<MyTracks> getSongListSortByYear(Context context) {
        // Ascending, so in SQLite tracks with a null year come first.
        return getTracks(context, null, null, MediaStore.Audio.Media.YEAR + ASC);
    }

    public ArrayList<MyTracks> getSongListSortByDuration(Context context) {
        // Shortest first.
        return getTracks(context, null, null, MediaStore.Audio.Media.DURATION + ASC);
    }

    public ArrayList<MyTracks> getSongListSortByArtist(Context context) {
        return getTracks(context, null, null, MediaStore.Audio.Media.ARTIST + ASC);
    }

    public ArrayList<MyTracks> getSongListSortByAlbum(Context context) {
        return getTracks(context, null, null, MediaStore.Audio.Media.ALBUM + ASC);
    }

    public ArrayList<MyTracks> getSongListSortByDate(Context context) {
        // Oldest addition first.
        return getTracks(context, null, null, MediaStore.Audio.Media.DATE_ADDED + ASC);
    }

    public ArrayList<MyTracks> getSongListSortByFile(Context context) {
        // DATA is the file path, so tracks sort by folder, then by file name.
        return getTracks(context, null, null, MediaStore.Audio.Media.DATA + ASC);
    }

    public ArrayList<MyTracks> getSongListOfAlbum(Context context, long albumId) {
        // The id is bound through "?" rather than pasted into the selection; the matches sort by
        // title.
        return getTracks(context, MediaStore.Audio.Media.ALBUM_ID + "=?", new String[]{String.valueOf(albumId)}, MediaStore.Audio.Media.TITLE + ASC);
    }

    public ArrayList<MyTracks> getSongListOfArtist(Context context, long artistId) {
        return getTracks(context, MediaStore.Audio.Media.ARTIST_ID + "=?", new String[]{String.valueOf(artistId)}, MediaStore.Audio.Media.TITLE + ASC);
    }

    public ArrayList<MyAlbum> getAlbumsList(Context context) {
        return getAlbums(context, MediaStore.Audio.Albums.ALBUM + ASC);
    }

    public ArrayList<MyAlbum> getAlbumsListSortByZA(Context context) {
        return getAlbums(context, MediaStore.Audio.Albums.ALBUM + DESC);
    }

    public ArrayList<MyAlbum> getAlbumsListSortByYear(Context context) {
        // Earliest first year first.
        return getAlbums(context, MediaStore.Audio.Albums.FIRST_YEAR + ASC);
    }

    public ArrayList<MyAlbum> getAlbumsListSortByArtist(Context context) {
        return getAlbums(context, MediaStore.Audio.Albums.ARTIST + ASC);
    }

    public ArrayList<MyAlbum> getAlbumsListSortByNumberSong(Context context) {
        // Albums with the fewest songs come first.
        return getAlbums(context, MediaStore.Audio.Albums.NUMBER_OF_SONGS + ASC);
    }

    public ArrayList<MyArtist> getArtistList(Context context) {
        return getArtists(context, MediaStore.Audio.Artists.ARTIST + ASC);
    }

    public ArrayList<MyArtist> getArtistListSortByZA(Context context) {
        return getArtists(context, MediaStore.Audio.Artists.ARTIST + DESC);
    }

    public ArrayList<MyArtist> getArtistListSortByNumberAlbum(Context context) {
        // Artists with the fewest albums come first.
        return getArtists(context, MediaStore.Audio.Artists.NUMBER_OF_ALBUMS + ASC);
    }

    public ArrayList<MyArtist> getArtistListSortByNumberSong(Context context) {
        // Artists with the fewest tracks come first.
        return getArtists(context, MediaStore.Audio.Artists.NUMBER_OF_TRACKS + ASC);
    }

    /**
     * The art of a track or album as a bitmap, or null when it has no art or the file can't be
     * decoded.
     */
    public static Bitmap getArt(String path) {
        // BitmapFactory.decodeFile also returns null when the file is missing or cannot be
        // decoded.
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /**
     * Builds the track list in two queries. Albums are read first into an id-to-art map; the media
     * query then filters to music, ANDs in any extra selection and sorts as asked.
     */
    private ArrayList<MyTracks> getTracks(Context context, String selection, String[] selectionArgs, String sortOrder) {
        // A track's cover art is the art of its album.
        HashMap<Long, String> arts = new HashMap<>();
        // Unsorted, because only the id-to-art mapping is used.
        for (MyAlbum album : getAlbums(context, null)) {
            arts.put(album.getId(), album.getAlbumImg());
        }
        // Keeps only rows flagged as music. With a selection the filter reads "is_music!=0 AND
        // album_id=?".
        String music = MediaStore.Audio.Media.IS_MUSIC + "!=0";
        // The cursor is read by index below, so this projection's order fixes which column each
        // index means.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID}, selection == null ? music : music + " AND " + selection, selectionArgs, sortOrder);
        ArrayList<MyTracks> tracks = new ArrayList<>();
        // A null cursor skips the loop and gives an empty list.
        while (cursor != null && cursor.moveToNext()) {
            MyTracks track = new MyTracks();
            track.setId(cursor.getLong(0));
            track.setTitle(cursor.getString(1));
            track.setPathSong(cursor.getString(2));
            // Duration in milliseconds is stored as the track's time.
            track.setTime(cursor.getLong(3));
            track.setArtist(cursor.getString(4));
            track.setAlbum(cursor.getString(5));
            // An album id missing from the map gives null cover art.
            track.setCoverArt(arts.get(cursor.getLong(6)));
            tracks.add(track);
        }
        close(cursor);
        return tracks;
    }

    private ArrayList<MyAlbum> getAlbums(Context context, String sortOrder) {
        // Indexes 0, 1 and 2 below are id, name and art path, in this order.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ALBUM_ART}, null, null, sortOrder);
        ArrayList<MyAlbum> albums = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            // ALBUM_ART may be null, and that null becomes the album's image path.
            albums.add(new MyAlbum(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
        }
        close(cursor);
        return albums;
    }

    private ArrayList<MyArtist> getArtists(Context context, String sortOrder) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST}, null, null, sortOrder);
        ArrayList<MyArtist> artists = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            artists.add(new MyArtist(cursor.getLong(0), cursor.getString(1)));
        }
        close(cursor);
        return artists;
    }

    /**
     * Called with a null cursor when the provider returned none.
     */
    private void close(Cursor cursor) {
        if (cursor != null)
            cursor.close();
    }
}
