package com.quavidex.alicsmart.utils;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.music.MediaManager;

/**
 * The phone's audio for the app's music: the audio mode (3, in communication, while a voice call of
 * another app runs), the speakerphone and the audio focus. While the app holds the focus, losing it
 * pauses the music and getting it back resumes what that pause stopped.
 */
public class MusicUtils {
    private static final String TAG = MusicUtils.class.getSimpleName();
    private static MusicUtils mInstance;

    private final AudioManager.OnAudioFocusChangeListener mFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.e(TAG, "onAudioFocusChange: " + focusChange);
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                MediaManager.getInstance().startMusic();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                MediaManager.getInstance().pauseMusic();
            }
        }
    };

    public static synchronized MusicUtils getInstance() {
        if (mInstance == null) {
            mInstance = new MusicUtils();
        }
        return mInstance;
    }

    private AudioManager getAudioManager() {
        return (AudioManager) CSmartApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
    }

    public int getAudioMode() {
        return getAudioManager().getMode();
    }

    public void setSpeakOn(boolean on) {
        getAudioManager().setSpeakerphoneOn(on);
    }

    /** @param hold true takes the music's audio focus, false gives it up */
    public void adjustAudioManagerListener(boolean hold) {
        if (hold) {
            getAudioManager().requestAudioFocus(mFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } else {
            getAudioManager().abandonAudioFocus(mFocusListener);
        }
    }
}
