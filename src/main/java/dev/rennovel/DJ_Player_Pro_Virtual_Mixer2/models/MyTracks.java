/*
 * Holds one track's fields. Gson maps them by the names in @SerializedName, and MediaStoreHelper
 * and the queue table fill them through setters.
 */
package dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.models;

import com.google.gson.annotations.SerializedName;

public class MyTracks {
    @SerializedName("id")
    public long id;
    @SerializedName("album_id")
    public long album_id;
    @SerializedName("artist_id")
    public long artist_id;
    /**
     * The track's title; getTitle and setTitle read and write this field.
     */
    @SerializedName("name")
    public String name;
    @SerializedName("artist")
    public String artist;
    @SerializedName("album")
    public String album;
    /**
     * Has no accessor. The duration MediaStoreHelper reads goes into time instead.
     */
    @SerializedName("duration")
    public String duration;
    /**
     * Filled from MediaStore's DURATION column by MediaStoreHelper.
     */
    @SerializedName("time")
    public long time;
    @SerializedName("pathSong")
    public String pathSong;
    /**
     * Path of the album's art file. It is null when the album has none, which getArt turns into a
     * null bitmap.
     */
    @SerializedName("coverArt")
    public String coverArt;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return name;
    }

    public void setTitle(String name) {
        this.name = name;
    }

    public String getPathSong() {
        return pathSong;
    }

    public void setPathSong(String pathSong) {
        this.pathSong = pathSong;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getCoverArt() {
        return coverArt;
    }

    public void setCoverArt(String coverArt) {
        this.coverArt = coverArt;
    }
}
