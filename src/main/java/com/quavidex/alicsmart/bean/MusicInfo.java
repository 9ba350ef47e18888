/*
 * Carries one track between lists, the player and intents. Its ten stored values go into a Parcel
 * in one fixed order: id, albumId, title, url, duration, album, artist, albumUrl, genre, playlist.
 * The Parcel constructor reads them back in that same order. select is never parcelled, so a track
 * rebuilt from a parcel keeps the default false.
 */
package com.quavidex.alicsmart.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track, local or cloud. Local tracks come from MediaStore or the musiclist table: id and
 * albumId are MediaStore ids and url is the file path. Duration is in milliseconds. Parcelable so
 * that a track can travel in an intent extra ("info" for AddPlaylistActivity).
 */
public class MusicInfo implements Parcelable {

    private long id;
    private long albumId;
    private String title;
    private String url;
    private long duration;
    private String album;
    private String artist;
    private String albumUrl;
    private String genre;
    private String playlist;
    /**
     * Marks the row a list last started; it is not stored or parcelled.
     */
    private boolean select;

    /**
     * This nine-argument form leaves playlist null.
     */
    public MusicInfo(long id, long albumId, String title, String url, long duration, String album,
                     String artist, String albumUrl, String genre) {
        this(id, albumId, title, url, duration, album, artist, albumUrl, genre, null);
    }

    public MusicInfo(long id, long albumId, String title, String url, long duration, String album,
                     String artist, String albumUrl, String genre, String playlist) {
        this.id = id;
        this.albumId = albumId;
        this.title = title;
        this.url = url;
        this.duration = duration;
        this.album = album;
        this.artist = artist;
        this.albumUrl = albumUrl;
        this.genre = genre;
        this.playlist = playlist;
    }

    /**
     * Reads must match writeToParcel in order and in type. A field added to one side but not the
     * other shifts every later read; swapping title and url here, for example, would give a track
     * whose title is its path.
     */
    protected MusicInfo(Parcel in) {
        id = in.readLong();
        albumId = in.readLong();
        title = in.readString();
        url = in.readString();
        duration = in.readLong();
        album = in.readString();
        artist = in.readString();
        albumUrl = in.readString();
        genre = in.readString();
        playlist = in.readString();
    }

    /**
     * Parcelable needs this public static field named CREATOR to rebuild tracks. newArray gives
     * typed arrays of tracks.
     */
    public static final Creator<MusicInfo> CREATOR = new Creator<MusicInfo>() {
        @Override
        public MusicInfo createFromParcel(Parcel in) {
            return new MusicInfo(in);
        }

        @Override
        public MusicInfo[] newArray(int size) {
            return new MusicInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0, as no file descriptors are written.
        return 0;
    }

    /**
     * writeString accepts null, so a missing album, artist or playlist comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(albumId);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeLong(duration);
        dest.writeString(album);
        dest.writeString(artist);
        dest.writeString(albumUrl);
        dest.writeString(genre);
        dest.writeString(playlist);
    }

    public long getId() {
        return id;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * The only stored field besides select that can change after construction.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbumUrl() {
        return albumUrl;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Lists every parcelled field; select is left out.
     */
    @Override
    public String toString() {
        return "MusicInfo{id=" + id + ", albumId=" + albumId + ", title='" + title + "', url='" + url
                + "', duration=" + duration + ", album='" + album + "', artist='" + artist
                + "', albumUrl='" + albumUrl + "', genre='" + genre + "', playlist='" + playlist + "'}";
    }
}
