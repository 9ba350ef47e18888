package com.quavidex.alicsmart.bean;

import java.io.Serializable;

/**
 * One row of the speech control history (table speechctrhistory): what was said, when, and what
 * the speaker answered. Serializable, as it travels in the history-changed broadcast.
 */
public class SpeechCtrHistoryEntity implements Serializable {
    private String request;
    /** yyyy-MM-dd HH:mm:ss */
    private String time;
    private String response;

    public SpeechCtrHistoryEntity(String request, String time, String response) {
        this.request = request;
        this.time = time;
        this.response = response;
    }

    public String getRequest() {
        return request;
    }

    public String getTime() {
        return time;
    }

    public String getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return "SpeechCtrHistoryEntity{" +
                "request='" + request + '\'' +
                ", time='" + time + '\'' +
                ", response='" + response + '\'' +
                '}';
    }
}
