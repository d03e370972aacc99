/*
 * Holds a playlist's name, its track count and a path as plain mutable fields, set in the
 * constructor and changed through setters with no checks.
 */
package dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.models;

public class MyPlaylist {
    private String name;
    /**
     * Stored exactly as given; nothing here counts the tracks at path or keeps the two in step.
     */
    private int tracksTotal;
    private String path;

    public MyPlaylist(String name, int tracksTotal, String path) {
        this.name = name;
        this.tracksTotal = tracksTotal;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getTracksTotal() {
        return tracksTotal;
    }

    public void setTracksTotal(int tracksTotal) {
        this.tracksTotal = tracksTotal;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
