package dev.rennovel.DJ_Player_Pro_Virtual_Mixer2.models;

import com.google.gson.annotations.SerializedName;

public class MySong {
    @SerializedName("id")
    public long id;
    @SerializedName("album_id")
    public long album_id;
    @SerializedName("artist_id")
    public long artist_id;
    @SerializedName("name")
    public String name;
    @SerializedName("artist")
    public String artist;
    @SerializedName("album")
    public String album;
    @SerializedName("duration")
    public String duration;
    @SerializedName("time")
    public long time;
    @SerializedName("pathSong")
    public String pathSong;
    @SerializedName("coverArt")
    public String coverArt;
}
