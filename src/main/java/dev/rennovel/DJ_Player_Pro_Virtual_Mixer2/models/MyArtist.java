package dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.models;

/**
 * Plain holder for an artist of the device's music: its MediaStore id and name.
 */
public class MyArtist {
    private long id;
    private String artist;

    public MyArtist(long id, String artist) {
        this.id = id;
        this.artist = artist;
    }

    public long getId() {
        return id;
    }

    public String getArtist() {
        return artist;
    }
}
