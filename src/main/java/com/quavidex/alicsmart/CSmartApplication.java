package com.quavidex.alicsmart;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quavidex.alicsmart.activity.ChoseNaviActivity;
import com.quavidex.alicsmart.activity.ChosePhoneActivity;
import com.quavidex.alicsmart.bean.PackageInfo;
import com.quavidex.alicsmart.music.MediaManager;
import com.quavidex.alicsmart.music.PlayerController;
import com.quavidex.alicsmart.music.PlayerEventListener;
import com.quavidex.alicsmart.service.RetrievalService;
import com.quavidex.alicsmart.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the app-wide state that the screens share: the speaker's connection and binding, cloud or
 * local music, the speech task flags, the update flags, the open activities and the Volley queue.
 */
public class CSmartApplication extends Application {
    private static CSmartApplication mInstance;

    private RequestQueue mRequestQueue;
    private final Map<Activity, Class<?>> mActivities = new LinkedHashMap<>();
    private List<PackageInfo> mListInstall = new ArrayList<>();

    private boolean hasDevice;
    private String deviceName = "";
    private boolean hasBind;
    private String mac = "";
    private String deviceId = "";
    private boolean cloudMusic;
    private boolean animation;
    private boolean canPlayTTS = true;
    private boolean taskOn;
    private boolean newAlinkMode;
    private boolean naviOrPhoneOnClick;
    private boolean startPlayer;
    private boolean musicError;
    private boolean apkUpdate;
    private boolean quaviDexUpdate;
    private boolean updateIsUpdate = true;
    private boolean catchLog;
    private String asr_ret = "";
    private String tts_text = "";

    private final ServiceConnection mRetrievalConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service has set up its TrackController by now. Unbinding lets it end, so that a
            // later bindRetrievalService creates it again and rescans.
            unbindService(this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public static CSmartApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // The one player of the app; its listener must be set before anything can play.
        PlayerController playerController = new PlayerController();
        playerController.setMusicEventListener(new PlayerEventListener());
        MediaManager.getInstance().setPlayerController(playerController);
    }

    public void bindRetrievalService() {
        bindService(new Intent(this, RetrievalService.class), mRetrievalConnection, Context.BIND_AUTO_CREATE);
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? CSmartApplication.class.getSimpleName() : tag);
        getRequestQueue().add(req);
    }

    /** The file the log capture of the settings screen writes and uploads. */
    public String getLogUrl() {
        return new File(getExternalFilesDir(null), "alicsmart_log.txt").getPath();
    }

    public void addActivity(Activity activity, Class<?> cls) {
        mActivities.put(activity, cls);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public boolean isActivityExist(Class<?> cls) {
        return mActivities.containsValue(cls);
    }

    /** Finishes every open activity, as on exit and on logout. */
    public void finishActivity() {
        for (Activity activity : new ArrayList<>(mActivities.keySet())) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivities.clear();
    }

    public boolean isNaviExist() {
        return isActivityExist(ChoseNaviActivity.class);
    }

    public boolean isPhoneExist() {
        return isActivityExist(ChosePhoneActivity.class);
    }

    public boolean getHasDevice() {
        return hasDevice;
    }

    /** Tells the screens (ACTION_UPDATE_DEVICE) that the speaker came or went. */
    public void setHasDevice(boolean hasDevice, String name) {
        this.hasDevice = hasDevice;
        this.deviceName = name;
        sendBroadcast(new Intent(Constants.ACTION_UPDATE_DEVICE));
    }

    public String getDeviceName() {
        return deviceName;
    }

    public boolean isHasBind() {
        return hasBind;
    }

    public void setHasBind(boolean hasBind) {
        this.hasBind = hasBind;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean getCloudMusic() {
        return cloudMusic;
    }

    /**
     * @param notify     whether the player views refresh for the new source
     * @param cloudMusic true while the speaker plays from the cloud, false for local playback
     */
    public void setCloudMusic(boolean notify, boolean cloudMusic) {
        this.cloudMusic = cloudMusic;
        if (notify) {
            sendBroadcast(new Intent(Constants.ACTION_UPDATE_GUI));
        }
    }

    public boolean isAnimation() {
        return animation;
    }

    public void setAnimation(boolean animation) {
        this.animation = animation;
    }

    public boolean isCanPlayTTS() {
        return canPlayTTS;
    }

    public void setCanPlayTTS(boolean canPlayTTS) {
        this.canPlayTTS = canPlayTTS;
    }

    public boolean isTaskOn() {
        return taskOn;
    }

    public void setTaskOn(boolean taskOn) {
        this.taskOn = taskOn;
    }

    public boolean isNewAlinkMode() {
        return newAlinkMode;
    }

    public void setNewAlinkMode(boolean newAlinkMode) {
        this.newAlinkMode = newAlinkMode;
    }

    /** True while a chosen place or contact waits for the speaker to finish saying so. */
    public boolean isNaviOrPhoneOnClick() {
        return naviOrPhoneOnClick;
    }

    public void setNaviOrPhoneOnClick(boolean naviOrPhoneOnClick) {
        this.naviOrPhoneOnClick = naviOrPhoneOnClick;
    }

    public void setStartPlayer(boolean startPlayer) {
        this.startPlayer = startPlayer;
    }

    public void setMusicError(boolean musicError) {
        this.musicError = musicError;
    }

    public boolean isAPKUpdate() {
        return apkUpdate;
    }

    public void setAPKUpdate(boolean apkUpdate) {
        this.apkUpdate = apkUpdate;
    }

    public boolean isQuaviDexUpdate() {
        return quaviDexUpdate;
    }

    public boolean isUPDATE_IS_UPDATE() {
        return updateIsUpdate;
    }

    public void setUPDATE_IS_UPDATE(boolean updateIsUpdate) {
        this.updateIsUpdate = updateIsUpdate;
    }

    public boolean isCatchLog() {
        return catchLog;
    }

    public void setCatchLog(boolean catchLog) {
        this.catchLog = catchLog;
    }

    public void setAsr_ret(String asr_ret) {
        this.asr_ret = asr_ret;
    }

    public void setTts_text(String tts_text) {
        this.tts_text = tts_text;
    }

    /** The installed map apps that MainActivity found among those its packnames name. */
    public List<PackageInfo> getListInstall() {
        return mListInstall;
    }

    public void setListInstall(List<PackageInfo> listInstall) {
        this.mListInstall = listInstall;
    }
}
