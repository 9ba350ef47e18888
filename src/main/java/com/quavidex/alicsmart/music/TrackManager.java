/*
 * Gives the app one shared access point to the stored music library. Its getters pass straight to
 * SqlUtil queries by genre, album, artist or playlist, and deleteError handles a track that failed
 * to play. The TrackController used by deleteError is set separately and may be absent.
 */
package com.quavidex.alicsmart.music;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.utils.SqlUtil;

import java.util.ArrayList;

public class TrackManager {


    private static TrackManager mIntance;
    private final static String TAG = TrackManager.class.getSimpleName();

    private TrackController mTrackController;

    public void setTrackController(TrackController mTrackController) {
        this.mTrackController = mTrackController;
    }

    public TrackController getTrackController() {
        return this.mTrackController;
    }

    public static TrackManager getInstance() {
        if (mIntance == null) {
            mIntance = new TrackManager();
        }
        return mIntance;
    }



    public ArrayList<String> getGenres() {
        return SqlUtil.getGenres();
    }

    public ArrayList<MusicInfo> getGenreTrack(String genre) {
        return SqlUtil.getGenreTrack(genre);
    }

    public ArrayList<String> getAlbums() {
        return SqlUtil.getAlbums();
    }

    public ArrayList<MusicInfo> getAlbumTrack(String album) {
        return SqlUtil.getAlbumTrack(album);
    }

    public ArrayList<String> getArtists() {
        return SqlUtil.getArtists();
    }

    public ArrayList<MusicInfo> getArtistTrack(String artist) {

        return SqlUtil.getArtistTrack(artist);
    }

    /**
     * Reads the same recently added playlist that TrackController fills from MediaStore.
     */
    public ArrayList<MusicInfo> getRecetlyTrack() {
        return SqlUtil.getPlaylistMusic(CSmartApplication.getInstance().getString(R.string.recently_added));
    }

    public ArrayList<MusicInfo> getPlaylistMusic(String playlistName) {
        return SqlUtil.getPlaylistMusic(playlistName);
    }



    /**
     * Called from PlayerController's error listener: removes the track from the controller's cache
     * when a controller is set, and in every case updates it in the database through
     * SqlUtil.updateErrorTrack.
     */
    public void deleteError(MusicInfo info) {
        if (mTrackController != null) {
            mTrackController.deleteError(info);
        }
        SqlUtil.updateErrorTrack(info);
    }
}
