// Stand-in for the Alink SDK's ALinkManager (com.aliyun.alink.pal.business), which no registry serves
// here: the speaker's Alink session and its cloud player. It keeps the speaker's state (whether the
// session runs, the uuid, the server volume, whether the cloud music plays) and what was asked of it
// (getAsked, getTtsText). startALink opens the session with the in-memory AlinkCloud and reports the
// uuid the speaker runs under; an item the cloud has the speaker play (quick.play, next, previous) is
// reported as music info (code 1000), both to SpeechManager's listener on the main thread. The
// speech's own events (TTS start and end, music events) come from whoever plays the speaker.
package com.aliyun.alink.pal.business;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.alink.AlinkCloud;
import com.aliyun.alink.page.soundbox.bluetooth.music.SpeechManager;
import com.aliyun.alink.page.soundbox.bluetooth.tools.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ALinkManager {
    private static final String TAG = "ALinkManager";
    public static final int MUSIC_INFO_OK = 1000;

    private static ALinkManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<String> asked = new ArrayList<>();
    private boolean started;
    private String uuid = "";
    private float volFall = 1;
    private int serverVolume;
    private boolean cloudVadClose;
    private boolean audioFocus;
    private JSONObject item;
    private boolean playing;
    private int position;
    private String ttsText;

    public static synchronized ALinkManager getInstance() {
        if (instance == null) {
            instance = new ALinkManager();
        }
        return instance;
    }

    /** @param params the speaker's identity: sn and mac */
    public synchronized void startALink(Map<String, String> params) {
        ask("startALink " + params);
        started = true;
        final String deviceUuid = AlinkCloud.uuidOf(params.get("sn"));
        if (deviceUuid != null) {
            uuid = deviceUuid;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    SpeechManager.onDeviceEventListener listener = SpeechManager.getInstance().getDeviceEventListener();
                    if (listener != null) listener.onReceiveDeviceUUID(deviceUuid);
                }
            });
        }
    }

    public synchronized void stopALink() {
        ask("stopALink");
        started = false;
        uuid = "";
        item = null;
        playing = false;
    }

    public synchronized boolean isALinkStart() {
        return started;
    }

    public synchronized String getUUID() {
        return uuid;
    }

    /** @param volFall the server volume (0 to 100) of one step of the phone's music volume */
    public synchronized void setVolFall(float volFall) {
        this.volFall = volFall;
    }

    /** @param localVolume the phone's music volume, in its own steps */
    public synchronized void updateServerVolume(int localVolume) {
        serverVolume = Math.round(localVolume * volFall);
    }

    /** @param close true when the app, not the cloud's voice detection, ends the recording */
    public synchronized void setCloudVadClose(boolean close) {
        cloudVadClose = close;
    }

    public synchronized void adjustAudioManagerListener(boolean hold) {
        audioFocus = hold;
    }

    /** Speaks the text on the speaker. */
    public synchronized void playTTS(String text) {
        ask("playTTS " + text);
        ttsText = text;
    }

    public synchronized String getTtsText() {
        return ttsText;
    }

    /** @param release true stops the speech being spoken and frees it */
    public synchronized void releaseTTS(boolean release) {
        ask("releaseTTS " + release);
        if (release) ttsText = null;
    }

    public synchronized void pauseTTSOrMusic() {
        ask("pauseTTSOrMusic");
        ttsText = null;
        playing = false;
    }

    /** The cloud has the speaker play this channel item. */
    public synchronized void play(JSONObject channelItem) {
        ask("play " + channelItem.getString("id"));
        item = channelItem;
        playing = true;
        position = 0;
        final JSONObject info = new JSONObject();
        info.put("id", channelItem.getString("id"));
        info.put("title", channelItem.getString("name"));
        info.put("artist", channelItem.getString("artist"));
        info.put("album", channelItem.getString("album"));
        info.put("url", channelItem.getString("playUrl"));
        info.put("logo", channelItem.getString("logo"));
        info.put("duration", channelItem.getIntValue("duration"));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SpeechManager.onDeviceEventListener listener = SpeechManager.getInstance().getDeviceEventListener();
                if (listener != null) listener.onMusicInfo(MUSIC_INFO_OK, info.toJSONString());
            }
        });
    }

    /** Resumes the cloud music. */
    public synchronized void startMusic(int from) {
        ask("startMusic " + from);
        if (item != null) playing = true;
    }

    public synchronized void pauseMusic() {
        ask("pauseMusic");
        playing = false;
    }

    public synchronized void destroyMusic() {
        ask("destroyMusic");
        item = null;
        playing = false;
        position = 0;
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    /** @param ms the position in the cloud music */
    public synchronized void seekTo(int ms) {
        ask("seekTo " + ms);
        position = ms;
    }

    public synchronized void nextMusic() {
        ask("nextMusic");
        playNeighbour(1);
    }

    public synchronized void preMusic() {
        ask("preMusic");
        playNeighbour(-1);
    }

    private void playNeighbour(int step) {
        if (item != null) {
            JSONObject next = AlinkCloud.item(item.getString("id"), step);
            if (next != null) play(next);
        }
    }

    /** @return everything asked of the speaker, oldest first */
    public synchronized List<String> getAsked() {
        return new ArrayList<>(asked);
    }

    private void ask(String what) {
        LogUtils.log(TAG, what);
        asked.add(what);
    }
}
