package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for Android's media provider (MediaStore), which Robolectric lacks: the "media"
 * authority over an in-memory SQLite table of audio rows, filled by insert on
 * MediaStore.Audio.Media.EXTERNAL_CONTENT_URI. Albums and artists are views over it with their
 * counts computed; a row's album and artist ids are shared by rows of the same name. Queries
 * honour projection, selection with its arguments, and sort order.
 */
public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artist TEXT, album TEXT,"
                + " year INTEGER, duration INTEGER, date_added INTEGER, _data TEXT, album_art TEXT,"
                + " is_music INTEGER DEFAULT 1, album_id INTEGER, artist_id INTEGER)");
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, MIN(artist) AS artist, MAX(album_art) AS album_art,"
                + " COUNT(*) AS numsongs, MIN(year) AS minyear, MAX(year) AS maxyear FROM audio GROUP BY album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, COUNT(DISTINCT album_id) AS number_of_albums,"
                + " COUNT(*) AS number_of_tracks FROM audio GROUP BY artist_id");
        return true;
    }

    /** content://media/external/audio/media, .../albums or .../artists. */
    private String table(Uri uri) {
        String last = uri.getLastPathSegment();
        return "media".equals(last) ? "audio" : last;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("album_id", idOf("album", values.getAsString("album")));
        row.put("artist_id", idOf("artist", values.getAsString("artist")));
        return ContentUris.withAppendedId(uri, db.insertOrThrow(table(uri), null, row));
    }

    /** The id that earlier rows of this album or artist name have, else the next free one. */
    private long idOf(String column, String name) {
        return DatabaseUtils.longForQuery(db, "SELECT COALESCE(MAX(CASE WHEN " + column + "=? THEN " + column
                + "_id END), MAX(" + column + "_id) + 1, 1) FROM audio", new String[]{name});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
