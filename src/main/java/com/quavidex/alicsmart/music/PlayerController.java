/*
 * Plays music from one of two sources, picked again on each call by
 * CSmartApplication.getCloudMusic(): a cloud player driven through ALinkManager, or a local
 * MediaPlayer playing musiclists at musicIndex. Each source keeps an integer state
 * (playCloudState, playState). start, pause, localPause and setCloudIndex step that state between
 * fixed values, while startByUser and pauseByUser set it outright; so once pauseByUser has set
 * 102, start() never restarts the player and only moves 104 back to 102. playMusic prepares a
 * local track asynchronously and installs listeners. The completion listener chooses the next
 * index by mode and calls playMusic again, while failed URLs gather in hashMap so the chain ends
 * once hashMap holds as many URLs as the list has tracks.
 */
package com.quavidex.alicsmart.music;

import android.media.MediaPlayer;
import android.util.Log;

import com.aliyun.alink.pal.business.ALinkManager;
import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.utils.MusicUtils;
import com.quavidex.alicsmart.utils.SqlUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class PlayerController {
    private final static String TAG = PlayerController.class.getSimpleName();


    /**
     * Created lazily by playMusic; stop and destoryMedia release it and set it to null.
     */
    private MediaPlayer mediaPlayer;
    private MusicInfo musicinfo;
    /**
     * Index into musiclists of the local track; destoryMedia sets it to -1, and setNextIndex and
     * setPreIndex wrap it around the list.
     */
    private int musicIndex;
    /**
     * Filled only by copying items in setMusicList, so this list object is never the caller's;
     * getPlayList hands out this instance.
     */
    private ArrayList<MusicInfo> musiclists = new ArrayList<MusicInfo>();
    private int mCurrentPosition;
    private onMusicEventListener mMusicEventListener;
    /**
     * Last value passed to setCloudCurrentPosition; getCurrentPosition treats it as milliseconds,
     * like MediaPlayer's own position.
     */
    private int cloudCurrentPosition;
    /**
     * Selects how setNextIndex and setPreIndex move: 1 picks at random, 0 and 2 step by one, any
     * other value leaves the index unchanged.
     */
    public int mode = 0;
    /**
     * Local state: 100 initially and after stop; 101 after the player is started; 102 after
     * pauseByUser or after start() from 104; 103 after pause or localPause from 101, or after a
     * prepare that did not start; 104 when pause or localPause arrive in 102.
     */
    private int playState = 100;
    /**
     * Cloud counterpart of playState with the same start and pause transitions; setMusicInfo
     * resets it to 101 in cloud mode or 100 otherwise.
     */
    private int playCloudState = 100;
    /**
     * URLs of local tracks that raised a playback error, keyed by URL so a repeat failure counts
     * once; cleared when the loop stops.
     */
    private HashMap<String, MusicInfo> hashMap = new HashMap<>();
    /**
     * Turned off by the error listener once hashMap is as large as musiclists; the next completion
     * then stops instead of playing on and turns it back on.
     */
    private boolean isPlayMusicLoop = true;

    public HashMap<String, MusicInfo> getHashMap() {
        return hashMap;
    }

    public void setHashMap(HashMap<String, MusicInfo> hashMap) {
        this.hashMap = hashMap;
    }

    public void setMusicEventListener(onMusicEventListener musicEventListener) {
        this.mMusicEventListener = musicEventListener;
    }


    /**
     * Read on every call, so changing the application's cloud flag switches each method below to
     * the other source at once.
     */
    private boolean isCloud() {

        return CSmartApplication.getInstance().getCloudMusic();
    }

    /**
     * In local mode the player is asked only when the list is non-empty and the index is below its
     * size; otherwise false.
     */
    public boolean isPlaying() {
        return isCloud() ?
                ALinkManager.getInstance().isPlaying() :
                (musiclists.size() > 0 && musicIndex < musiclists.size() && mediaPlayer != null) ?
                        mediaPlayer.isPlaying() : false;
    }


    public boolean isLocalPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    /**
     * Acts only when the local player is actually playing: in 101 it pauses and moves to 103, in
     * 102 it only records 104 without touching the player, and any other state is left as is.
     */
    public void localPause() {

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            if (playState == 101) {
                mediaPlayer.pause();
                playState = 103;
            } else if (playState == 102) {
                playState = 104;
            }

        }

    }

    /**
     * Undoes a pause made by pause(): 103 returns to 101 and resumes playback, while 104 returns
     * to 102 without resuming, so a pause set by pauseByUser stays in place.
     */
    public void start() {
        if (isCloud()) {
            if (playCloudState == 103) {
                playCloudState = 101;
                ALinkManager.getInstance().releaseTTS(false);
                ALinkManager.getInstance().startMusic(0);
                ALinkManager.getInstance().adjustAudioManagerListener(true);

            } else if (playCloudState == 104) {
                playCloudState = 102;
            }
        } else {
            if (mediaPlayer != null && musiclists.size() > 0 && musicIndex < musiclists.size()) {

                if (playState == 103) {
                    mediaPlayer.start();
                    MusicUtils.getInstance().adjustAudioManagerListener(true);
                    playState = 101;
                    // Resuming local audio also calls ALinkManager releaseTTS(true) and
                    // destroyMusic(), the same pair that startByUser and playNext use.
                    ALinkManager.getInstance().releaseTTS(true);
                    ALinkManager.getInstance().destroyMusic();
                } else if (playState == 104) {
                    playState = 102;
                }
            }
        }

    }

    /**
     * 101 becomes 103 and the player pauses; 102 becomes 104 with no player call, so a later
     * start() can tell which kind of pause to undo.
     */
    public void pause() {
        if (isCloud()) {
            if (playCloudState == 101) {
                ALinkManager.getInstance().pauseMusic();
                playCloudState = 103;
            } else if (playCloudState == 102) {
                playCloudState = 104;
            }
        } else {
            if (musiclists.size() > 0 && musicIndex < musiclists.size() && mediaPlayer != null) {
                if (playState == 101) {
                    mediaPlayer.pause();
                    playState = 103;
                } else if (playState == 102) {
                    playState = 104;
                }
            }
        }

    }


    /**
     * Starts whatever the current state is and sets 101, so it also lifts a pause from
     * pauseByUser; locally it needs an existing player, so after stop() only playMusic can bring
     * sound back.
     */
    public void startByUser() {
        if (isCloud()) {
            playCloudState = 101;
            ALinkManager.getInstance().adjustAudioManagerListener(true);
            ALinkManager.getInstance().releaseTTS(false);
            ALinkManager.getInstance().startMusic(0);
        } else {
            if (mediaPlayer != null && musiclists.size() > 0 && musicIndex < musiclists.size()) {

                MusicUtils.getInstance().adjustAudioManagerListener(true);
                mediaPlayer.start();
                playState = 101;
                ALinkManager.getInstance().releaseTTS(true);
                ALinkManager.getInstance().destroyMusic();
            }
        }

    }

    /**
     * Sets 102 whatever the previous state was; after this, pause() and start() only flip it to
     * 104 and back without touching playback.
     */
    public void pauseByUser() {
        if (isCloud()) {
            playCloudState = 102;
            ALinkManager.getInstance().pauseMusic();
        } else {
            if (musiclists.size() > 0 && musicIndex < musiclists.size() && mediaPlayer != null) {

                mediaPlayer.pause();
                playState = 102;
            }
        }
    }


    /**
     * Cloud mode only destroys the ALink music and keeps playCloudState. Locally the player is
     * released and dropped and playState returns to 100, so start, pause and seekTo do nothing
     * until playMusic creates a new player.
     */
    public void stop() {
        if (isCloud()) {
            ALinkManager.getInstance().destroyMusic();
        } else {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying())
                    mediaPlayer.pause();


                playState = 100;
                mediaPlayer.release();

                mediaPlayer = null;
            }
        }
    }



    /**
     * Rounds milliseconds to the nearest second by adding 500 before the integer division, e.g.
     * 1499 ms gives 1 and 1500 ms gives 2.
     */
    public int getCurrentPosition() {
        return isCloud() ? ((cloudCurrentPosition + 500) / 1000) : (mediaPlayer != null ? ((mediaPlayer.getCurrentPosition() + 500) / 1000) : 0);
    }

    /**
     * t is in seconds, e.g. 75 seeks to 75000 ms on whichever player is active.
     */
    public void seekTo(int t) {
        if (isCloud()) {
            ALinkManager.getInstance().seekTo(t * 1000);
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(t * 1000);
            }
        }
    }

    /**
     * Returns false and keeps the old list for null or empty input; musicIndex is not touched, so
     * callers set it separately.
     */
    public boolean setMusicList(ArrayList<MusicInfo> mlists) {

        boolean flag = false;
        if (mlists != null && mlists.size() > 0) {
            musiclists.clear();
            musiclists.addAll(mlists);
            flag = true;
        }
        return flag;
    }

    /**
     * -1 in cloud mode, whatever musicIndex holds.
     */
    public int getMusicIndex() {
        return isCloud() ? -1 : musicIndex;
    }

    /**
     * The info is stored in both modes, but only cloud mode reads it back in getMusicInfo.
     */
    public void setMusicInfo(MusicInfo info) {
        if (isCloud()) {
            playCloudState = 101;
        } else {
            playCloudState = 100;
        }
        this.musicinfo = info;
    }

    public MusicInfo getMusicInfo() {
        if (isCloud()) {
            return musicinfo;
        } else if (musiclists != null && musiclists.size() > 0 && musicIndex < musiclists.size() && musicIndex >= 0) {
            return musiclists.get(musicIndex);
        }
        return null;
    }

    /**
     * Locally it picks the next index by mode, clears the application's music error flag and plays
     * that track, then calls ALinkManager releaseTTS(true) and destroyMusic(); an empty list does
     * nothing.
     */
    public void playNext() {
        if (isCloud()) {
            ALinkManager.getInstance().nextMusic();
        } else if (musiclists.size() > 0) {

            setNextIndex();
            CSmartApplication.getInstance().setMusicError(false);
            playMusic();
            ALinkManager.getInstance().releaseTTS(true);
            ALinkManager.getInstance().destroyMusic();
        }
    }


    /**
     * Same as playNext but steps backwards, and without the ALinkManager calls.
     */
    public void playPre() {
        if (isCloud()) {
            ALinkManager.getInstance().preMusic();
        } else if (musiclists.size() > 0) {
            CSmartApplication.getInstance().setMusicError(false);
            setPreIndex();
            playMusic();
        }
    }

    /**
     * Resets the local playback data: index -1, empty list, mode 0, cloud info and position, and
     * no player; playState and playCloudState keep their values.
     */
    public void destoryMedia() {
        musicIndex = -1;
        musiclists.clear();
        musicinfo = null;
        mode = 0;
        cloudCurrentPosition = 0;
        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * Clears only cloud data; in local mode this does nothing.
     */
    public void releaseMedia() {
        if (isCloud()) {
            musicinfo = null;
            cloudCurrentPosition = 0;
        }
    }

    public void setMode(int mod) {
        this.mode = mod;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Empty string when the list is empty or the index is past its end.
     */
    public String getMusicUrl() {
        return musiclists.size() > 0 && musicIndex < musiclists.size() ? musiclists.get(musicIndex).getUrl() : "";
    }

    /**
     * Stored as given, with no range check here.
     */
    public void setMusicIndex(int index) {
        this.musicIndex = index;
    }

    public ArrayList<MusicInfo> getPlayList() {
        return musiclists;
    }

    public void setCloudCurrentPosition(int currentPosition) {
        this.cloudCurrentPosition = currentPosition;
    }

    /**
     * Reuses one MediaPlayer: reset() returns it to the idle state so a new data source can be
     * set, prepareAsync() loads the track without blocking, and onPrepared starts it. info is
     * captured as final, so each listener refers to the track this call chose even after
     * musicIndex moves on. Does nothing when the list is empty or the index is past its end.
     */
    public void playMusic() {
        final MusicInfo info;
        if (musiclists.size() > 0) {
            if (musicIndex < musiclists.size()) {
                try {
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    }
                    mediaPlayer.reset();
                    info = musiclists.get(musicIndex);
                    Log.e(TAG, "info getDuration=" + info.getDuration());
                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            Log.e(TAG, "OnError - Error code: " + what
                                    + " Extra code: " + extra);

                            // Also marks the track as failed in TrackManager, which removes it
                            // from the scan cache and updates it in the database.
                            if (info != null) {
                                TrackManager.getInstance().deleteError(info);
                                hashMap.put(info.getUrl(), info);
                            }
                            // every track in the list has failed: stop looping through it
                            if (hashMap.size() == musiclists.size()) {
                                isPlayMusicLoop = false;
                            }
                            mMusicEventListener.onPlayMusicOnError();
                            // Returning false makes MediaPlayer call the completion listener next,
                            // which moves to another track or ends the loop once every track has
                            // failed.
                            return false;
                        }
                    });
                    if (info != null && info.getUrl() != null) {
                        try {
                            mediaPlayer.setDataSource(info.getUrl());
                        } catch (IllegalStateException e) {
                            Log.e(TAG, "setDataSource IllegalStateException");
                        }
                        try {
                            mediaPlayer.prepareAsync();
                        } catch (IllegalStateException e) {
                            Log.e(TAG, "prepareAsync IllegalStateException");
                        }
                    } else {
                        Log.e(TAG, "info.getUrl() is null");
                    }

                    // While isAnimation() is true, the track is loaded but left unstarted in 103,
                    // so a later start() resumes it; otherwise it starts, enters 101 and tells the
                    // listener. In both cases the duration is stored on info, and tracks with id
                    // >= 0 are added to the recently played playlist.
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            Log.e(TAG, "setOnPreparedListener");
                            if (mediaPlayer != null) {
                                if (CSmartApplication.getInstance().isAnimation()) {
                                    playState = 103;
                                    info.setDuration(mediaPlayer.getDuration());
                                    if (info.getId() >= 0)
                                        SqlUtil.insertRecentlyTrack(info, CSmartApplication.getInstance().getString(R.string.recently_played));
                                } else {
                                    mediaPlayer.start();
                                    MusicUtils.getInstance().adjustAudioManagerListener(true);
                                    playState = 101;
                                    info.setDuration(mediaPlayer.getDuration());
                                    if (info.getId() >= 0)
                                        SqlUtil.insertRecentlyTrack(info, CSmartApplication.getInstance().getString(R.string.recently_played));
                                    mMusicEventListener.OnPlayMusicPrepared();
                                }
                            }
                        }

                    });

                    // Each completion, including one that follows an error, loops into playMusic
                    // for the index chosen by mode; when looping has been turned off it instead
                    // resets the flag and forgets the failed URLs, which ends the chain. The
                    // listener is told in both cases.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            Log.e(TAG, "setOnCompletionListener");
                            if (isPlayMusicLoop) {
                                // mode 2 repeats the current track, unless it failed
                                if (2 != mode || hashMap.containsKey(info.getUrl())) {
                                    setNextIndex();
                                }
                                playMusic();

                            } else {
                                isPlayMusicLoop = true;
                                hashMap.clear();
                            }
                            mMusicEventListener.onPlayMusicComplete();
                        }
                    });

                } catch (IOException e) {
                    // setDataSource can throw IOException for an unreadable source; the listener
                    // is told as it would be for a playback error.
                    e.printStackTrace();
                    mMusicEventListener.onPlayMusicOnError();
                }
            }
        }
    }

    /**
     * Mode 1 picks a random index, which may be the current one again; modes 0 and 2 step back and
     * wrap, e.g. index 0 in a list of 4 becomes 3.
     */
    private void setPreIndex() {
        if (mode == 1) {
            if (musiclists.size() > 0) {
                Random random = new Random();
                musicIndex = random.nextInt(musiclists.size());
            }

        } else if (mode == 0 || mode == 2) {
            musicIndex--;
            if (musicIndex < 0) {
                musicIndex = musiclists.size() - 1;
            }
        }
    }

    /**
     * Forward mirror of setPreIndex: with 3 tracks, index 2 goes to 3, which exceeds 2 and wraps
     * to 0.
     */
    private void setNextIndex() {
        if (mode == 1) {
            if (musiclists.size() > 0) {
                Random random = new Random();
                musicIndex = random.nextInt(musiclists.size());
            }

        } else if (mode == 0 || mode == 2) {
            musicIndex++;
            if (musicIndex > musiclists.size() - 1) {
                musicIndex = 0;
            }
        }
    }


    /**
     * Makes the same state moves as a cloud pause() (101 to 103, 102 to 104) without telling
     * ALinkManager to pause; does nothing in local mode.
     */
    public void setCloudIndex() {
        if (isCloud()) {
            if (playCloudState == 101) {
                playCloudState = 103;
            } else if (playCloudState == 102) {
                playCloudState = 104;
            }
        }
    }


    /**
     * OnPlayMusicPrepared fires only when a prepared track is actually started,
     * onPlayMusicComplete after each completion, and onPlayMusicOnError on playback errors and on
     * IOException in playMusic. A listener has to be set before playMusic runs, since it is called
     * without a null check.
     */
    public interface onMusicEventListener {
        void OnPlayMusicPrepared();

        void onPlayMusicComplete();

        void onPlayMusicOnError();
    }

}
