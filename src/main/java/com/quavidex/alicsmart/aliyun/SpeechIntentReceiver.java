/*
 * Turns each press of a media button into one call on the MediaManager singleton. Only the
 * key-down event is acted on, so one press and its release give one action. Play/pause and the
 * headset hook toggle by asking whether music is playing at that moment.
 */
package com.quavidex.alicsmart.aliyun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.quavidex.alicsmart.music.MediaManager;

/**
 * The media-button receiver that MainActivity registers: the buttons of a headset or the speaker
 * play, pause, skip to the next or the previous track through MediaManager.
 */
public class SpeechIntentReceiver extends BroadcastReceiver {
    private static final String TAG = SpeechIntentReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other broadcast that reaches this receiver is ignored.
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // A press sends a second broadcast for its key-up. Acting on both would toggle twice, for
        // example play and then pause at once. The event is also null when the intent carries no
        // key event.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        Log.e(TAG, "media button: " + event.getKeyCode());
        switch (event.getKeyCode()) {
            // The hook falls through to play/pause, so a one-button headset toggles playback too.
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (MediaManager.getInstance().isPlaying()) {
                    MediaManager.getInstance().pauseMusicUser();
                } else {
                    MediaManager.getInstance().startMusicUser();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                MediaManager.getInstance().startMusicUser();
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                MediaManager.getInstance().pauseMusicUser();
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                MediaManager.getInstance().playNext();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                MediaManager.getInstance().playPre();
                break;
            // Other keys, such as stop, do nothing.
            default:
                break;
        }
    }
}
