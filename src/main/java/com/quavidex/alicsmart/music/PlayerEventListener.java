package com.quavidex.alicsmart.music;

import android.content.Intent;
import android.util.Log;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.utils.Constants;

/**
 * The listener of the app's one PlayerController. Each event makes the screens and the player bar
 * redraw; a failed track also raises the application's music error flag, which the next play
 * command clears.
 */
public class PlayerEventListener implements PlayerController.onMusicEventListener {
    private static final String TAG = PlayerEventListener.class.getSimpleName();

    @Override
    public void OnPlayMusicPrepared() {
        sendUpdate();
    }

    @Override
    public void onPlayMusicComplete() {
        sendUpdate();
    }

    @Override
    public void onPlayMusicOnError() {
        logShow("onPlayMusicOnError");
        CSmartApplication.getInstance().setMusicError(true);
        sendUpdate();
    }

    private void sendUpdate() {
        CSmartApplication.getInstance().sendBroadcast(new Intent(Constants.ACTION_UPDATE_GUI));
    }

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }
}
