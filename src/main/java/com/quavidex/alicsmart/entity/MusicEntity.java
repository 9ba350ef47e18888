package com.quavidex.alicsmart.entity;

/**
 * A recognition result as the speaker delivers it (onRecognizeResult), JSON such as:
 * <pre>
 * {"status_code": 200, "asr_ret": "next song", "tts_text": "OK", "controller": 3,
 *  "music_info": {"title": "...", "artist": "...", "album": "...", "url": "...", "logo": "...", "duration": 180000},
 *  "nlp_ret": {"domain": "com.aliyun.iot.navigation", "intent": "Navigation", "task_status": "...",
 *              "params": {"number": "2", "destination": "...", "callTarget": "..."}}}
 * </pre>
 * status_code 200 is a result the cloud understood. controller is the music command: 0 none, 1 pause,
 * 2 start, 3 next, 4 previous, 5 other. music_info is there when the cloud plays music for it, in the
 * form of the speaker's music info (onMusicInfo).
 */
public class MusicEntity {
    private int status_code;
    private String asr_ret;
    private String tts_text;
    private int controller;
    private MusicInfoBean music_info;
    private NlpRetBean nlp_ret;

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public String getAsr_ret() {
        return asr_ret;
    }

    public void setAsr_ret(String asr_ret) {
        this.asr_ret = asr_ret;
    }

    public String getTts_text() {
        return tts_text;
    }

    public void setTts_text(String tts_text) {
        this.tts_text = tts_text;
    }

    public int getController() {
        return controller;
    }

    public void setController(int controller) {
        this.controller = controller;
    }

    public MusicInfoBean getMusic_info() {
        return music_info;
    }

    public void setMusic_info(MusicInfoBean music_info) {
        this.music_info = music_info;
    }

    public NlpRetBean getNlp_ret() {
        return nlp_ret;
    }

    public void setNlp_ret(NlpRetBean nlp_ret) {
        this.nlp_ret = nlp_ret;
    }

    /**
     * A track the cloud plays on the speaker; duration in milliseconds.
     */
    public static class MusicInfoBean {
        private String title;
        private String artist;
        private String album;
        private String url;
        private String logo;
        private long duration;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getArtist() {
            return artist;
        }

        public void setArtist(String artist) {
            this.artist = artist;
        }

        public String getAlbum() {
            return album;
        }

        public void setAlbum(String album) {
            this.album = album;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }
    }

    /**
     * What the cloud made of the words: the skill (domain), the intent within it, whether the task
     * goes on (task_status) and the slots (params).
     */
    public static class NlpRetBean {
        private String domain;
        private String intent;
        private String task_status;
        private ParamsBean params;

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public String getIntent() {
            return intent;
        }

        public void setIntent(String intent) {
            this.intent = intent;
        }

        public String getTask_status() {
            return task_status;
        }

        public void setTask_status(String task_status) {
            this.task_status = task_status;
        }

        public ParamsBean getParams() {
            return params;
        }

        public void setParams(ParamsBean params) {
            this.params = params;
        }

        /** @return the place to navigate to, null when the result names none */
        public String getDestination() {
            return params != null ? params.getDestination() : null;
        }

        /** @return the name or number to call, null when the result names none */
        public String getCallTarget() {
            return params != null ? params.getCallTarget() : null;
        }

        public static class ParamsBean {
            /** the number spoken to choose a row */
            private String number;
            private String destination;
            private String callTarget;

            public String getNumber() {
                return number;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public String getDestination() {
                return destination;
            }

            public void setDestination(String destination) {
                this.destination = destination;
            }

            public String getCallTarget() {
                return callTarget;
            }

            public void setCallTarget(String callTarget) {
                this.callTarget = callTarget;
            }
        }
    }
}
