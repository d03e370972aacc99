package dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.models;

/**
 * Plain holder for an album of the device's music: its MediaStore id, name and art path (null
 * when the album has no art).
 */
public class MyAlbum {
    private long id;
    private String albumName;
    private String albumImg;

    public MyAlbum(long id, String albumName, String albumImg) {
        this.id = id;
        this.albumName = albumName;
        this.albumImg = albumImg;
    }

    public long getId() {
        return id;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbumImg() {
        return albumImg;
    }
}
