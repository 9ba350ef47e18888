/*
 * Keeps the SQLite database music.db at schema version 4 behind one shared instance, with four
 * tables: search history, speech control history, music list and playlist. Creation and upgrade
 * both look each table up in sqlite_master before issuing its CREATE statement, so a table that
 * already exists is left as it is instead of making the statement fail.
 */
package com.quavidex.alicsmart.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavidex.alicsmart.CSmartApplication;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Built lazily by getInstance from CSmartApplication.getInstance() and then handed to every
     * later caller.
     */
    private static DatabaseHelper mInstance = null;
    private final String tableMusic = "musiclist";
    private final String tablePlaylist = "playlist";
    private final String tableSpeechCtrHistory = "speechctrhistory";
    private final String tableSearchHistory = "searchhistory";
    public final String SEARCHHISTORY = "CREATE TABLE " + tableSearchHistory + "(id INTEGER PRIMARY KEY AUTOINCREMENT , tag VARCHAR(256));";
    public final String SPEECHCTRHISTORY = "CREATE TABLE " + tableSpeechCtrHistory + "(id INTEGER PRIMARY KEY AUTOINCREMENT , request VARCHAR(256),time VARCHAR(20) ,response VARCHAR(256));";
    private final String PLAYLIST = "CREATE TABLE " + tablePlaylist + "(id INTEGER PRIMARY KEY AUTOINCREMENT , name VARCHAR(256));";
    /**
     * Music rows already include the genre column, so a fresh install gets it here, while an older
     * database gets it from the ALTER in onUpgrade.
     */
    private final String MUSICLIST = "CREATE TABLE " + tableMusic + "(id INTEGER PRIMARY KEY AUTOINCREMENT , title VARCHAR(256) DEFAULT '',artist VARCHAR(256) DEFAULT '',"
            + "playUrl VARCHAR(256) DEFAULT '',albumId INTEGER DEFAULT 0,album VARCHAR(256) DEFAULT '',playcount INTEGER DEFAULT 0,_id INTEGER DEFAULT 0,"
            + "playlist VARCHAR(256) DEFAULT '',genre VARCHAR(256) DEFAULT '',duration INTEGER DEFAULT 0" + ");";

    public DatabaseHelper(Context context) {
        // When the version stored in the file is lower than 4, opening goes through onUpgrade; a
        // new file goes through onCreate.
        super(context, "music.db", null, 4);
    }

    public String getTableMusic() {
        return tableMusic;
    }

    public String getTablePlaylist() {
        return tablePlaylist;
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot each build a separate
     * helper.
     */
    public static synchronized DatabaseHelper getInstance() {
        if (mInstance == null) {
            mInstance = new DatabaseHelper(CSmartApplication.getInstance());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        if (!checkTable(sqLiteDatabase, tableSearchHistory)) {
            sqLiteDatabase.execSQL(SEARCHHISTORY);
        }

        if (!checkTable(sqLiteDatabase, tableSpeechCtrHistory)) {
            sqLiteDatabase.execSQL(SPEECHCTRHISTORY);
        }

        if (!checkTable(sqLiteDatabase, tableMusic)) {
            sqLiteDatabase.execSQL(MUSICLIST);
        }

        if (!checkTable(sqLiteDatabase, tablePlaylist)) {
            sqLiteDatabase.execSQL(PLAYLIST);
        }
    }

    // 判断表是否存在
    private boolean checkTable(SQLiteDatabase sqLiteDatabase, String tableName) {
        boolean bRet = false;
        Cursor cursor = null;
        try {
            String sql = "select * from sqlite_master where name = ?";
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{tableName});
            if (cursor != null && cursor.moveToFirst()) {
                bRet = true;
            } else {
                bRet = false;
            }
        } catch (Exception e) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return bRet;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return bRet;
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step runs for any stored version lower than the new one, whichever that is, which
        // is why each one is guarded by a table check.
        if (oldVersion < newVersion) {
            if (!checkTable(db, tableSpeechCtrHistory)) {
                db.execSQL(SPEECHCTRHISTORY);
            }
        }

        if (oldVersion < newVersion) {
            // An existing music table gets the genre column added; a missing one is created in
            // full from MUSICLIST, which already has genre.
            if (checkTable(db, tableMusic)) {
                db.execSQL("ALTER TABLE " + tableMusic + " ADD genre varchar(256) DEFAULT ''; ");
            } else {
                db.execSQL(MUSICLIST);
            }
        }

        if (oldVersion < newVersion) {
            if (!checkTable(db, tablePlaylist)) {
                db.execSQL(PLAYLIST);
            }
        }
    }
}
