// Stand-in for the Alink soundbox SDK's SpeechManager (com.aliyun.alink.page.soundbox.bluetooth.music),
// which no registry serves here. The real one talks to the speaker's Alink module over Bluetooth.
// This one keeps the listener the app sets and delivers the speaker's events to it on the main
// thread: speakerConnected/speakerDisconnected are the speaker's side (a test or the launcher plays
// it), checkBleStatus reports the linked speaker again, operaSpeech/stopSpeech start and end the
// speaker's recording (status 103/104). Recognition results, music events and music info are
// delivered by whoever plays the speaker, through getDeviceEventListener().
package com.aliyun.alink.page.soundbox.bluetooth.music;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.page.soundbox.bluetooth.tools.LogUtils;

public class SpeechManager {
    private static final String TAG = "SpeechManager";

    /** onBluetoothStatus: the speaker linked, unlinked, started recording, ended recording. */
    public static final int STATUS_CONNECTED = 101;
    public static final int STATUS_DISCONNECTED = 102;
    public static final int STATUS_SPEECH_START = 103;
    public static final int STATUS_SPEECH_END = 104;

    public interface onDeviceEventListener {
        void onAsrStreamingResult(int status, String text);

        void onReceiveDeviceMac(String name, String mac);

        void onBluetoothStatus(int status);

        void onReceiveDeviceUUID(String uuid);

        void onRecognizeResult(int status, String resp);

        void onMusicEvent(int status, int progress);

        void onMusicInfo(int code, String musicInfo);
    }

    private static SpeechManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private onDeviceEventListener listener;
    private Context context;
    private int voiceMode;
    private int recModeType;
    private boolean recording;
    private String speakerName;
    private String speakerMac;

    public static synchronized SpeechManager getInstance() {
        if (instance == null) {
            instance = new SpeechManager();
        }
        return instance;
    }

    public void setDeviceEventListener(onDeviceEventListener listener) {
        this.listener = listener;
    }

    public onDeviceEventListener getDeviceEventListener() {
        return listener;
    }

    public void startSpeechService(Context context) {
        this.context = context.getApplicationContext();
        LogUtils.log(TAG, "startSpeechService");
    }

    public void switchVoiceMode(int mode) {
        voiceMode = mode;
    }

    /** 401: the cloud ends the recording when the talk stops; 402: the app ends it (push to talk). */
    public void switchRecModeType(int type) {
        recModeType = type;
    }

    public int getRecModeType() {
        return recModeType;
    }

    public boolean isRecording() {
        return recording;
    }

    /** Starts the linked speaker's recording. */
    public void operaSpeech() {
        if (speakerMac != null && !recording) {
            recording = true;
            reportStatus(STATUS_SPEECH_START);
        }
    }

    public void stopSpeech() {
        if (recording) {
            recording = false;
            reportStatus(STATUS_SPEECH_END);
        }
    }

    /** Reports the linked speaker again: its status and its name and MAC. */
    public void checkBleStatus() {
        if (speakerMac != null) {
            reportStatus(STATUS_CONNECTED);
            reportMac(speakerName, speakerMac);
        }
    }

    /** The speaker's side: it links to the SDK and tells its Bluetooth name and MAC. */
    public void speakerConnected(String name, String mac) {
        speakerName = name;
        speakerMac = mac;
        reportStatus(STATUS_CONNECTED);
        reportMac(name, mac);
    }

    /** The speaker's side: the link is gone. */
    public void speakerDisconnected() {
        speakerName = null;
        speakerMac = null;
        recording = false;
        reportStatus(STATUS_DISCONNECTED);
    }

    private void reportStatus(final int status) {
        LogUtils.log(TAG, "status " + status);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onBluetoothStatus(status);
            }
        });
    }

    private void reportMac(final String name, final String mac) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onReceiveDeviceMac(name, mac);
            }
        });
    }
}
