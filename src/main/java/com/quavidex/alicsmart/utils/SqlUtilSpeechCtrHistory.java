package com.quavidex.alicsmart.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quavidex.alicsmart.bean.SpeechCtrHistoryEntity;
import com.quavidex.alicsmart.db.DatabaseHelper;

/**
 * The speech control history: one row of table speechctrhistory for every recognition result.
 */
public class SqlUtilSpeechCtrHistory {
    private static final String TAG = SqlUtilSpeechCtrHistory.class.getSimpleName();
    private static final String TABLE = "speechctrhistory";

    //存储单条语音控制历史
    public static void insertHistory(Context context, SpeechCtrHistoryEntity entity) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("request", entity.getRequest());
        values.put("time", entity.getTime());
        values.put("response", entity.getResponse());
        long id = db.insert(TABLE, null, values);
        logShow("insertHistory: " + id + " " + entity);
    }

    /**
     * Rewrites the request and response of the newest row, the one the last recognition result
     * wrote; its time stays.
     */
    public static void updateHistory(String request, String response) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        db.execSQL("update " + TABLE + " set request = ?, response = ? where id = (select max(id) from " + TABLE + ")",
                new Object[]{request, response});
        logShow("updateHistory: " + request + " " + response);
    }

    private static void logShow(String str) {
        Log.e(TAG, str);
    }
}
