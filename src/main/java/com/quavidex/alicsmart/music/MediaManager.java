/*
 * Gives the rest of the app one shared entry point to music playback by forwarding calls to a
 * PlayerController that must first be supplied through setPlayerController. Until then each getter
 * returns a fixed default and most commands do nothing. Most commands that change playback are
 * dropped while CSmartApplication.isAnimation() is true, and many of those that run also send an
 * ACTION_UPDATE_GUI broadcast so screens can refresh. Loading tracks (setMusicList, setMusicIndex)
 * and playing them (playMusic) are separate calls, so the list and index have to be set before
 * playMusic plays musiclists at that index.
 */
package com.quavidex.alicsmart.music;

import android.content.Intent;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.utils.Constants;

import java.util.ArrayList;

public class MediaManager {
    /**
     * Created on the first getInstance call and then kept in this static field for the life of the
     * process.
     */
    private static MediaManager mIntance;
    private final static String TAG = MediaManager.class.getSimpleName();

    /**
     * Null until setPlayerController is called; each forwarding method below checks for null
     * before using it.
     */
    private PlayerController mPlayerController;

    public void setPlayerController(PlayerController mPlayerController) {
        this.mPlayerController = mPlayerController;
    }

    public PlayerController getmPlayerController() {
        return this.mPlayerController;
    }

    public static MediaManager getInstance() {
        if (mIntance == null) {
            mIntance = new MediaManager();
        }
        return mIntance;
    }

    /**
     * Reports the controller's cloud-or-local state, whereas isLocalPlaying asks only the local
     * MediaPlayer.
     */
    public boolean isPlaying() {
        return mPlayerController != null ? mPlayerController.isPlaying() : false;

    }

    public boolean isLocalPlaying() {
        return mPlayerController != null ? mPlayerController.isLocalPlaying() : false;
    }

    /**
     * Pattern shared by the commands below: skip entirely while the application reports
     * isAnimation(), skip when no controller is set, otherwise forward the call and broadcast
     * ACTION_UPDATE_GUI so receivers re-read the state.
     */
    public void playMusic() {
        if (!CSmartApplication.getInstance().isAnimation()) {
            if (mPlayerController != null) {
                mPlayerController.playMusic();
                sendBrocast(new Intent(Constants.ACTION_UPDATE_GUI));

            }
        }
    }

    public void stopMusic() {
        if (!CSmartApplication.getInstance().isAnimation()) {
            if (mPlayerController != null) {
                mPlayerController.stop();
                sendBrocast(new Intent(Constants.ACTION_UPDATE_GUI));
            }
        }
    }

    public void startMusic() {
        if (!CSmartApplication.getInstance().isAnimation()) {
            if (mPlayerController != null) {
                mPlayerController.start();
                sendBrocast(new Intent(Constants.ACTION_UPDATE_GUI));
            }
        }
    }

    public void pauseMusic() {
        if (!CSmartApplication.getInstance().isAnimation()) {
            if (mPlayerController != null) {
                mPlayerController.pause();
                sendBrocast(new Intent(Constants.ACTION_UPDATE_GUI));
            }
        }
    }

    /**
     * The User variants reach startByUser and pauseByUser, which set the controller's state
     * outright instead of stepping it the way start and pause do.
     */
    public void startMusicUser() {
        if (!CSmartApplication.getInstance().isAnimation()) {
            if (mPlayerController != null) {
                mPlayerController.startByUser();
                sendBrocast(new Intent(Constants.ACTION_UPDATE_GUI));

            }
        }
    }

    public void pauseMusicUser() {
        if (!CSmartApplication.getInstance().isAnimation()) {
            if (mPlayerController != null) {
                mPlayerController.pauseByUser();
                sendBrocast(new Intent(Constants.ACTION_UPDATE_GUI));
            }
        }
    }

    /**
     * Unlike the other commands, this runs even while isAnimation() is true and sends the
     * broadcast even when no controller is set.
     */
    public void pauseLocalMusic() {
        if (mPlayerController != null) {
            mPlayerController.localPause();
        }
        sendBrocast(new Intent(Constants.ACTION_UPDATE_GUI));

    }

    /**
     * p is in seconds; the controller multiplies it by 1000, so p = 90 seeks to 90000 ms. No
     * broadcast is sent.
     */
    public void seekTo(int p) {
        if (!CSmartApplication.getInstance().isAnimation()) {
            if (mPlayerController != null) {
                mPlayerController.seekTo(p);
            }
        }
    }

    public void playPre() {
        if (!CSmartApplication.getInstance().isAnimation()) {
            if (mPlayerController != null) {
                mPlayerController.playPre();
                sendBrocast(new Intent(Constants.ACTION_UPDATE_GUI));
            }
        }
    }

    public void playNext() {
        if (!CSmartApplication.getInstance().isAnimation()) {
            if (mPlayerController != null) {
                mPlayerController.playNext();
                sendBrocast(new Intent(Constants.ACTION_UPDATE_GUI));
            }
        }
    }

    /**
     * Whole seconds, rounded by the controller; 0 when there is no controller.
     */
    public int getCurPosition() {
        return mPlayerController != null ? mPlayerController.getCurrentPosition() : 0;
    }

    /**
     * Stores the cloud player's position, which getCurPosition rounds to seconds while cloud mode
     * is active.
     */
    public void setCurPosition(int progerss) {
        if (!CSmartApplication.getInstance().isAnimation()) {
            if (mPlayerController != null) {
                mPlayerController.setCloudCurrentPosition(progerss);
            }
        }
    }

    /**
     * In cloud mode this is the MusicInfo last passed to setMusicInfo; locally it is the list
     * entry at the current index, or null when the index is outside the list.
     */
    public MusicInfo getMusicInfo() {
        return mPlayerController != null ? mPlayerController.getMusicInfo() : null;
    }

    public void setMusicInfo(MusicInfo info) {
        if (!CSmartApplication.getInstance().isAnimation()) {
            if (mPlayerController != null) {
                mPlayerController.setMusicInfo(info);
                sendBrocast(new Intent(Constants.ACTION_UPDATE_GUI));

            }
        }
    }


    /**
     * The controller ignores a null or empty list and keeps the previous one; otherwise it copies
     * the items into its own list.
     */
    public void setMusicList(ArrayList<MusicInfo> mlists) {
        if (mPlayerController != null) {
            mPlayerController.setMusicList(mlists);
        }
    }

    /**
     * Returns the controller's internal list itself, so changes made by the caller affect what
     * plays next; a new empty list is returned only when no controller is set.
     */
    public ArrayList<MusicInfo> getMusicList() {
        return mPlayerController != null ? mPlayerController.getPlayList() : new ArrayList<MusicInfo>();
    }

    /**
     * Clears only the cloud track info and position; in local mode the controller does nothing
     * here.
     */
    public void reset() {
        if (mPlayerController != null) {
            mPlayerController.releaseMedia();
        }
    }

    /**
     * Clears the list, sets the index to -1, resets mode and the cloud info and position, and
     * releases the MediaPlayer; a later playMusic builds a new player.
     */
    public void destoryMusic() {
        if (mPlayerController != null) {
            mPlayerController.destoryMedia();
        }
    }

    /**
     * The controller picks the next index at random for 1 and steps through the list for 0 and 2.
     */
    public int getMode() {
        return mPlayerController != null ? mPlayerController.getMode() : 0;
    }

    public void setMode(int mode) {
        if (mPlayerController != null) {
            mPlayerController.setMode(mode);
        }
    }

    /**
     * Empty string when there is no controller, the list is empty or the index is past its end.
     */
    public String getCurMusicUrl() {
        return mPlayerController != null ? mPlayerController.getMusicUrl() : "";
    }

    public void setMusicIndex(int p) {
        if (mPlayerController != null) {
            mPlayerController.setMusicIndex(p);
        }
    }

    /**
     * -1 both without a controller and while cloud mode is active.
     */
    public int getMusicIndex() {
        return mPlayerController != null ? mPlayerController.getMusicIndex() : -1;

    }

    /**
     * Moves the cloud state the same way a cloud pause would, but without pausing the cloud
     * player.
     */
    public void setCloudIndex() {
        if (mPlayerController != null) {
            mPlayerController.setCloudIndex();
        }
    }


    private void sendBrocast(Intent intent) {
        CSmartApplication.getInstance().sendBroadcast(intent);
    }

}
