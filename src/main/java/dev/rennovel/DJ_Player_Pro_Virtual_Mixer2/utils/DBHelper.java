package dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * <p/>
 * The Class DBHelper is used for storing the data in the local sqlite database for the particular application
 */
public class DBHelper {

    /**
     * Stays null until doCreateDB receives a non-null context. Every other method dereferences it,
     * so calling them first throws NullPointerException.
     */
    private SQLiteDatabase database = null;

    private static final String DATABASE_NAME = "TracksQueue.db";

    private static final String TABLE_NAME = "Tracks";


    /**
     * This method is used for creating initial database by the application
     *
     * @param context for get application and also database path
     */
    public void doCreateDB( Context context ) {
        // With a null context nothing is opened and the field keeps its previous value.
        if ( context != null )
            database = context.openOrCreateDatabase( DATABASE_NAME, Context.MODE_PRIVATE, null );
    }


    /**
     * <p/>
     * This method is used for creating Tracks table for the particular db
     */
    public void doCreateTableTracks() {
        // IF NOT EXISTS makes repeated calls harmless, and existing rows are kept. id_tracks has
        // no unique constraint, so the same track can be stored more than once.
        String createTableQuery = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id_tracks LONG, name TEXT, path TEXT, duration LONG, artist TEXT, album TEXT, art TEXT);";
        this.database.execSQL( createTableQuery );
    }


    /**
     * <p/>
     * This method is used for saving Tracks data to the database.
     *
     * @param id_tracks queue id of music file
     * @param name      queue name of music file
     * @param path     queue path of music file
     * @param duration  queue duration of music file
     * @param artist    queue artist of music file
     * @param album     queue album of music file
     * @param art       queue albumArt of music inside the storage
     * @return return the inserted record long from the table. If any error occurs during the insertion process then it returns -1L
     */
    public long doInsertTracks( long id_tracks, String name, String path, long duration, String artist, String album, String art ) {
        ContentValues cv = new ContentValues();
        cv.put( "id_tracks", id_tracks );
        cv.put( "name", name );
        cv.put( "path", path );
        cv.put( "duration", duration );
        cv.put( "artist", artist );
        cv.put( "album", album );
        cv.put( "art", art );
        // Returns the new row id, or -1 if the insert fails instead of throwing.
        return this.database.insert( TABLE_NAME, null, cv );
    }

    public long doDeleteAllTracks(){
        // A null where clause removes every row, and the return value is the number of rows
        // deleted.
        return this.database.delete(TABLE_NAME, null, null);
    }

    /**
     * <p/>
     * This method is used for deleting particular tracks record from the table
     *
     * @param id_tracks unique id for exiting tracks
     * @return the number of rows deleted
     */
    public long doDeleteTracks( String id_tracks ) {
        // Removes every row sharing this id_tracks, including duplicates.
        return this.database.delete( TABLE_NAME, "id_tracks=?", new String[] { id_tracks } );
    }

    /**
     * <p/>
     * This method is used for getting all Tracks information from the table
     *
     * @return cursor over all tracks, ordered by id_tracks
     */
    public Cursor queryTracksAll() {
        // Sorted by id_tracks rather than _id, so rows do not come back in insertion order. The
        // caller owns the cursor and must close it.
        return this.database.query( TABLE_NAME, null, null, null, null, null, "id_tracks" );
    }

    /**
     * <p/>
     * This method is used for getting queue info from table for particular unique id
     *
     * @param id unique id for saved each tracks
     * @return cursor over the tracks with the given id_tracks
     */
    public Cursor queryTracksId( String id ) {
        return this.database.query( TABLE_NAME, null, "id_tracks=?", new String[] { id }, null, null, "id_tracks" );
    }

}
