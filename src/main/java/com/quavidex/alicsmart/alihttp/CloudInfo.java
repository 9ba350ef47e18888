package com.quavidex.alicsmart.alihttp;

import com.alibaba.fastjson.JSON;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.entity.MusicEntity;

/**
 * Reads the parts of a recognition result (the JSON text of onRecognizeResult, see MusicEntity).
 */
public class CloudInfo {

    private static MusicEntity parse(String resp) {
        return JSON.parseObject(resp, MusicEntity.class);
    }

    /** @return the words the speaker heard */
    public static String getAsrRet(String resp) {
        MusicEntity entity = parse(resp);
        return entity != null ? entity.getAsr_ret() : null;
    }

    /** @return the words the speaker answers with */
    public static String getTts_text(String resp) {
        MusicEntity entity = parse(resp);
        return entity != null ? entity.getTts_text() : null;
    }

    public static MusicEntity.NlpRetBean getNlpRetBean(String resp) {
        MusicEntity entity = parse(resp);
        return entity != null ? entity.getNlp_ret() : null;
    }

    /** @return the music command: 0 none, 1 pause, 2 start, 3 next, 4 previous, 5 other */
    public static int getController(String resp) {
        MusicEntity entity = parse(resp);
        return entity != null ? entity.getController() : 0;
    }

    /** @return the track the cloud plays for this result, null when it plays none */
    public static MusicInfo getInfo(String resp) {
        MusicEntity entity = parse(resp);
        return entity != null ? CurMusicInfo.toMusicInfo(entity.getMusic_info()) : null;
    }
}
