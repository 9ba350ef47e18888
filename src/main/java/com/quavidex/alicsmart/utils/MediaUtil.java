package com.quavidex.alicsmart.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;

import com.quavidex.alicsmart.R;

/**
 * The phone's music volume and the default cover.
 */
public class MediaUtil {

    /** @return the music stream's volume, in the phone's steps */
    public static int getLocalVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /** @return the cover shown for a track without one */
    public static Bitmap getDefaultBitmap(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.album_default);
    }
}
