package com.quavidex.alicsmart.alihttp;

import com.alibaba.fastjson.JSON;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.entity.MusicEntity;

/**
 * The track the speaker plays from the cloud, from the music info it reports (onMusicInfo).
 */
public class CurMusicInfo {
    /** Cloud tracks have no MediaStore id. */
    private static final long NO_ID = -1;

    /**
     * @param musicInfo the speaker's music info, JSON: title, artist, album, url, logo, duration (ms)
     * @return the track, null when the text holds none
     */
    public static MusicInfo getInfo(String musicInfo) {
        return toMusicInfo(JSON.parseObject(musicInfo, MusicEntity.MusicInfoBean.class));
    }

    static MusicInfo toMusicInfo(MusicEntity.MusicInfoBean bean) {
        if (bean == null) {
            return null;
        }
        return new MusicInfo(NO_ID, NO_ID, bean.getTitle(), bean.getUrl(), bean.getDuration(), bean.getAlbum(),
                bean.getArtist(), bean.getLogo(), null);
    }
}
