/*
 * Static helpers over the SQLite database held by the DatabaseHelper singleton, covering three
 * tables: "searchhistory" for search tags, a music table whose rows tie one track URL to one
 * playlist name, and a playlist table of names. Some playlist names are localized strings with
 * special roles. error_played marks failed tracks, recently_played carries a play count per track,
 * and recently_added feeds the artist, album and genre browsing queries. updateErrorTrack moves a
 * URL's rows into error_played, after which queryError makes both track inserts refuse that URL
 * and the readers skip those rows. updataGenre fills empty genre cells from the device media store
 * through getGenres. Every method fetches the writable database afresh and none of them closes it.
 */
package com.quavidex.alicsmart.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class SqlUtil {
    /**
     * Log tag used by logShow.
     */
    private static final String TAG = SqlUtil.class.getSimpleName();

    //存储搜索历史字段
    public static void insertHistory(Context context, String tag) {
        // Stores a search tag only when no row already holds it, so each tag appears at most once
        // in searchhistory.
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from searchhistory where tag = ?", new String[]{tag});
        // moveToFirst returns false on an empty result, which here means the tag is new.
        boolean isinert = cursor.moveToFirst();
        if (!isinert) {
            ContentValues values = new ContentValues();
            values.put("tag", tag);
            db.insert("searchhistory", null, values);
        }
        cursor.close();
    }

    //删除搜索历史字段表
    public static void deleteHistory(Context context) {
        // Clears the whole search history.
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // A null where clause matches and deletes every row of searchhistory.
        db.delete("searchhistory", null, null);
    }

    /**
     * Returns true when at least one searchhistory row matches the tag exactly; moveToNext on a
     * fresh cursor moves to the first row, so an empty result gives false.
     */
    public static boolean findHistory(Context context, String tag) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from searchhistory where tag=?", new String[]{tag});
        boolean isExist = cursor.moveToNext();
        cursor.close();
        return isExist;
    }

    /**
     * Deletes every searchhistory row whose tag equals the argument; a missing tag deletes nothing
     * and raises no error.
     */
    public static void deleteHistoryOne(Context context, String tag) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.execSQL("delete from searchhistory where tag=?", new Object[]{tag});
    }

    /**
     * Empties the caller's list and refills that same list, which is also the return value, so
     * earlier contents are always lost.
     */
    public static ArrayList<String> queryHistory(Context context, ArrayList<String> taglist) {
        taglist.clear();
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.beginTransaction();
        // Highest id comes first, so the list runs in descending id order.
        Cursor cursor = db.rawQuery("select * from searchhistory order by id desc", null);
        // Walks every row; an empty table leaves the list empty.
        for (boolean toFirst = cursor.moveToFirst(); toFirst; toFirst = cursor.moveToNext()) {
            String tag = cursor.getString(cursor.getColumnIndex("tag"));
            taglist.add(tag);
        }
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        return taglist;
    }

    /**
     * Returns true when the URL already has a row in the error_played playlist, meaning the track
     * failed before and must not be stored again; returns false otherwise.
     */
    private static boolean queryError(String playurl) {
        boolean isinert = true;
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        Cursor cursorError = db.rawQuery("select * from " + DatabaseHelper.getInstance().getTableMusic() + " where " +
                "playurl= ? and playlist= ?", new String[]{playurl, CSmartApplication.getInstance().getString(R.string.error_played)});
        if (cursorError.moveToNext()) {
            logShow("music is error, didn't add");
            cursorError.close();
        } else {//数据表中不存在音乐
            isinert = false;
            cursorError.close();
        }
        return isinert;
    }

    /**
     * Adds one track to the named playlist and returns true only when a row was inserted. It
     * refuses URLs listed under error_played and URLs already present in this playlist. The same
     * URL may sit in several playlists, one row each: adding it to "A" and then "B" gives two rows
     * and two true results, while a second call for "A" returns false.
     */
    public static boolean insertPlaylistTrack(MusicInfo musicInfo, String playlist) {
        boolean saveFlag = false;
        if (!queryError(musicInfo.getUrl())) {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            Cursor cursor = db.rawQuery("select * from " + DatabaseHelper.getInstance().getTableMusic() + " where " +
                    "playurl= ? and playlist= ?", new String[]{musicInfo.getUrl(), playlist});
            boolean isinert = cursor.moveToFirst();
            ContentValues values = new ContentValues();
            if (!isinert) {//数据表中不存在音乐
                values.put("title", musicInfo.getTitle());
                values.put("artist", musicInfo.getArtist());
                values.put("playUrl", musicInfo.getUrl());
                values.put("albumId", musicInfo.getAlbumId());
                // The media id is kept in _id, and updataGenre later uses it to look up the genre
                // in the media store.
                values.put("_id", musicInfo.getId());
                values.put("duration", musicInfo.getDuration());
                values.put("album", musicInfo.getAlbum());
                values.put("playlist", playlist);
                db.insert(DatabaseHelper.getInstance().getTableMusic(), null, values);
                cursor.close();
                saveFlag = true;
            } else {//存在音乐
                cursor.close();
            }
        }
        return saveFlag;
    }

    //存储最近播放音乐
    public static void insertRecentlyTrack(MusicInfo musicInfo, String playlist) {
        if (playlist.equals(CSmartApplication.getInstance().getString(R.string.recently_played))) {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            if (!queryError(musicInfo.getUrl())) {
                Cursor cursor = db.rawQuery("select * from " + DatabaseHelper.getInstance().getTableMusic() + " where " +
                        "playurl= ? and playlist= ?", new String[]{musicInfo.getUrl(), playlist});
                boolean isinert = cursor.moveToFirst();
                ContentValues values = new ContentValues();
                int playCount = 0;
                if (isinert) {//数据表中存在音乐,count也+1
                    // The count is read before deleteTrack removes the row. With a stored count of
                    // 5 the new row gets 6; a track with no row is stored with 1.
                    playCount = cursor.getInt(cursor.getColumnIndex("playcount"));
                    // Removes the old row so that the insert below leaves exactly one row for this
                    // URL in recently_played rather than a duplicate.
                    deleteTrack(musicInfo.getUrl(), playlist);
                }
                // The new row is built entirely from musicInfo, so any stored column not set here,
                // such as genre, is empty again after each play.
                values.put("title", musicInfo.getTitle());
                values.put("artist", musicInfo.getArtist());
                values.put("playUrl", musicInfo.getUrl());
                values.put("albumId", musicInfo.getAlbumId());
                values.put("playcount", playCount + 1);
                values.put("_id", musicInfo.getId());
                values.put("duration", musicInfo.getDuration());
                values.put("album", musicInfo.getAlbum());
                values.put("playlist", playlist);
                db.insert(DatabaseHelper.getInstance().getTableMusic(), null, values);
                // The cursor is closed only after the insert, because its count value was already
                // copied into playCount.
                if (cursor != null)
                    cursor.close();
            }
        }
    }

    //查询歌单列表
    public static ArrayList<MusicInfo> getPlaylistMusic(String playlist) {
        // Reads the whole music table and filters in Java. A null or empty playlist argument
        // returns every track outside error_played, across all playlists, so a URL kept in two
        // playlists appears twice. A non-empty argument returns only rows whose playlist matches
        // it exactly.
        ArrayList<MusicInfo> musicInfo = new ArrayList<>();
        String title;
        String artist;
        String url;
        long albumId;
        long _id;
        String album;
        long duration;
        String playList;
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + DatabaseHelper.getInstance().getTableMusic(), null);
        if (cursor != null) {
            for (boolean toFirst = cursor.moveToFirst(); toFirst; toFirst = cursor.moveToNext()) {
                playList = cursor.getString(cursor.getColumnIndex("playlist"));
                url = cursor.getString(cursor.getColumnIndex("playUrl"));
                // Skips failed tracks first; the second test applies only when a playlist was
                // requested and drops rows from other playlists.
                if (playList.equals(CSmartApplication.getInstance().getString(R.string.error_played))
                        || (!TextUtils.isEmpty(playlist) && !playlist.equals(playList))) {
                    continue;
                }
                title = cursor.getString(cursor.getColumnIndex("title"));
                artist = cursor.getString(cursor.getColumnIndex("artist"));
                albumId = cursor.getLong(cursor.getColumnIndex("albumId"));
                _id = cursor.getLong(cursor.getColumnIndex("_id"));
                album = cursor.getString(cursor.getColumnIndex("album"));
                duration = cursor.getLong(cursor.getColumnIndex("duration"));
                String genre = cursor.getString(cursor.getColumnIndex("genre"));
                musicInfo.add(new MusicInfo(_id, albumId, title, url, duration, album, artist, "", genre, playList));
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return musicInfo;
    }

    //查询artist列表
    public static ArrayList<String> getArtists() {
        // Lists distinct artist names taken from recently_added rows. getSingle removes repeats,
        // keeping first-seen order, and drops the error_played string.
        String artist;
        ArrayList<String> artists = new ArrayList<>();
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + DatabaseHelper.getInstance().getTableMusic() + " where playlist= ?",
                new String[]{CSmartApplication.getInstance().getString(R.string.recently_added)});
        if (cursor != null) {
            for (boolean toFirst = cursor.moveToFirst(); toFirst; toFirst = cursor.moveToNext()) {
                String playList = cursor.getString(cursor.getColumnIndex("playlist"));
                if (playList.equals(CSmartApplication.getInstance().getString(R.string.error_played))) {
                    continue;
                }
                // Artist names are read as stored; rows with the same name collapse into one entry
                // in getSingle.
                artist = cursor.getString(cursor.getColumnIndex("artist"));
                artists.add(artist);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return getSingle(artists);
    }

    //查询album列表
    public static ArrayList<String> getAlbums() {
        // Same scan as getArtists but over the album column, so the result is the distinct album
        // names of recently_added tracks in first-seen order.
        String album;
        ArrayList<String> albums = new ArrayList<>();
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + DatabaseHelper.getInstance().getTableMusic() + " where playlist= ?",
                new String[]{CSmartApplication.getInstance().getString(R.string.recently_added)});
        if (cursor != null) {
            for (boolean toFirst = cursor.moveToFirst(); toFirst; toFirst = cursor.moveToNext()) {
                String playList = cursor.getString(cursor.getColumnIndex("playlist"));
                if (playList.equals(CSmartApplication.getInstance().getString(R.string.error_played))) {
                    continue;
                }
                album = cursor.getString(cursor.getColumnIndex("album"));
                albums.add(album);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return getSingle(albums);
    }

    //查询genre列表
    public static ArrayList<String> getGenres() {
        // Distinct genres of recently_added tracks. Genres that updataGenre could not resolve hold
        // the error_played string, and getSingle strips that value so it never shows up as a
        // genre.
        String genre;
        ArrayList<String> genres = new ArrayList<>();
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + DatabaseHelper.getInstance().getTableMusic() + " where playlist= ?",
                new String[]{CSmartApplication.getInstance().getString(R.string.recently_added)});
        if (cursor != null) {
            for (boolean toFirst = cursor.moveToFirst(); toFirst; toFirst = cursor.moveToNext()) {
                String playList = cursor.getString(cursor.getColumnIndex("playlist"));
                if (playList.equals(CSmartApplication.getInstance().getString(R.string.error_played))) {
                    continue;
                }
                // A genre that updataGenre has not filled yet comes back as whatever the column
                // holds, which may be null or empty, and is kept as a list entry.
                genre = cursor.getString(cursor.getColumnIndex("genre"));
                genres.add(genre);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return getSingle(genres);
    }

    //查询artist歌单列表
    public static ArrayList<MusicInfo> getArtistTrack(String mArtist) {
        // Returns the recently_added tracks whose artist column equals the argument exactly, so
        // case or spelling variants count as different artists.
        ArrayList<MusicInfo> musicInfo = new ArrayList<>();
        String title;
        String artist;
        String url;
        long albumId;
        long _id;
        String album;
        long duration;
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + DatabaseHelper.getInstance().getTableMusic() + " where " +
                "artist= ? and playlist= ?", new String[]{mArtist, CSmartApplication.getInstance().getString(R.string.recently_added)});
        if (cursor != null) {
            // Each matching row becomes one MusicInfo that carries its stored genre and playlist
            // name.
            for (boolean toFirst = cursor.moveToFirst(); toFirst; toFirst = cursor.moveToNext()) {
                String playList = cursor.getString(cursor.getColumnIndex("playlist"));
                url = cursor.getString(cursor.getColumnIndex("playUrl"));
                if (playList.equals(CSmartApplication.getInstance().getString(R.string.error_played))) {
                    continue;
                }
                title = cursor.getString(cursor.getColumnIndex("title"));
                artist = cursor.getString(cursor.getColumnIndex("artist"));
                albumId = cursor.getLong(cursor.getColumnIndex("albumId"));
                _id = cursor.getLong(cursor.getColumnIndex("_id"));
                album = cursor.getString(cursor.getColumnIndex("album"));
                duration = cursor.getLong(cursor.getColumnIndex("duration"));
                String genre = cursor.getString(cursor.getColumnIndex("genre"));
                musicInfo.add(new MusicInfo(_id, albumId, title, url, duration, album, artist, "", genre, playList));
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return musicInfo;
    }

    //查询album歌单列表
    public static ArrayList<MusicInfo> getAlbumTrack(String mAlbum) {
        // Returns recently_added tracks whose album column equals the argument exactly, built the
        // same way as in getArtistTrack.
        ArrayList<MusicInfo> musicInfo = new ArrayList<>();
        String title;
        String artist;
        String url;
        long albumId;
        long _id;
        String album;
        long duration;
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + DatabaseHelper.getInstance().getTableMusic() + " where " +
                "album= ? and playlist= ?", new String[]{mAlbum, CSmartApplication.getInstance().getString(R.string.recently_added)});
        if (cursor != null) {
            for (boolean toFirst = cursor.moveToFirst(); toFirst; toFirst = cursor.moveToNext()) {
                String playList = cursor.getString(cursor.getColumnIndex("playlist"));
                url = cursor.getString(cursor.getColumnIndex("playUrl"));
                if (playList.equals(CSmartApplication.getInstance().getString(R.string.error_played))) {
                    continue;
                }
                title = cursor.getString(cursor.getColumnIndex("title"));
                artist = cursor.getString(cursor.getColumnIndex("artist"));
                albumId = cursor.getLong(cursor.getColumnIndex("albumId"));
                _id = cursor.getLong(cursor.getColumnIndex("_id"));
                album = cursor.getString(cursor.getColumnIndex("album"));
                duration = cursor.getLong(cursor.getColumnIndex("duration"));
                String genre = cursor.getString(cursor.getColumnIndex("genre"));
                musicInfo.add(new MusicInfo(_id, albumId, title, url, duration, album, artist, "", genre, playList));
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return musicInfo;
    }

    //查询genre歌单列表
    public static ArrayList<MusicInfo> getGenreTrack(String mGenre) {
        // Returns recently_added tracks whose genre equals the argument. Because a genre is only
        // stored after updataGenre has run, tracks whose genre cell is still empty match no
        // non-empty genre.
        ArrayList<MusicInfo> musicInfo = new ArrayList<>();
        String title;
        String artist;
        String url;
        long albumId;
        long _id;
        String album;
        long duration;
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + DatabaseHelper.getInstance().getTableMusic() + " where " +
                "genre= ? and playlist= ?", new String[]{mGenre, CSmartApplication.getInstance().getString(R.string.recently_added)});
        if (cursor != null) {
            for (boolean toFirst = cursor.moveToFirst(); toFirst; toFirst = cursor.moveToNext()) {
                String playList = cursor.getString(cursor.getColumnIndex("playlist"));
                url = cursor.getString(cursor.getColumnIndex("playUrl"));
                if (playList.equals(CSmartApplication.getInstance().getString(R.string.error_played))) {
                    continue;
                }
                title = cursor.getString(cursor.getColumnIndex("title"));
                artist = cursor.getString(cursor.getColumnIndex("artist"));
                albumId = cursor.getLong(cursor.getColumnIndex("albumId"));
                _id = cursor.getLong(cursor.getColumnIndex("_id"));
                album = cursor.getString(cursor.getColumnIndex("album"));
                duration = cursor.getLong(cursor.getColumnIndex("duration"));
                String genre = cursor.getString(cursor.getColumnIndex("genre"));
                musicInfo.add(new MusicInfo(_id, albumId, title, url, duration, album, artist, "", genre, playList));
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return musicInfo;
    }

    //定制化排行把
    public static HashMap<MusicInfo, Integer> queryMostTrack() {
        // Maps each recently_played track to its stored play count. A HashMap carries no order, so
        // any ranking has to be done on the returned entries.
        HashMap<MusicInfo, Integer> map = new HashMap<>();
        String title;
        String artist;
        String url;
        long albumId;
        long _id;
        String album;
        long duration;
        int playcount;
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + DatabaseHelper.getInstance().getTableMusic(), null);
        if (cursor != null) {
            for (boolean toFirst = cursor.moveToFirst(); toFirst; toFirst = cursor.moveToNext()) {
                String playList = cursor.getString(cursor.getColumnIndex("playlist"));
                // Only the recently_played list keeps a playcount value, so rows from every other
                // playlist are skipped.
                if (!playList.equals(CSmartApplication.getInstance().getString(R.string.recently_played))) {
                    continue;
                }
                title = cursor.getString(cursor.getColumnIndex("title"));
                artist = cursor.getString(cursor.getColumnIndex("artist"));
                url = cursor.getString(cursor.getColumnIndex("playUrl"));
                albumId = cursor.getLong(cursor.getColumnIndex("albumId"));
                _id = cursor.getLong(cursor.getColumnIndex("_id"));
                album = cursor.getString(cursor.getColumnIndex("album"));
                duration = cursor.getLong(cursor.getColumnIndex("duration"));
                playcount = cursor.getInt(cursor.getColumnIndex("playcount"));
                String genre = cursor.getString(cursor.getColumnIndex("genre"));
                MusicInfo musicInfo = new MusicInfo(_id, albumId, title, url, duration, album, artist, "", genre, playList);
                // Each row becomes a new MusicInfo key; whether two rows with the same track merge
                // into one entry depends on MusicInfo's equals and hashCode.
                map.put(musicInfo, playcount);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    //从媒体库补全表中缺失的genre字段
    public static void updataGenre() {
        // Fills the genre column of every row that lacks one by asking the media store, inside one
        // transaction so all updates are committed together. A track the media store knows no
        // genre for receives the error_played string. Its cell is then no longer empty, so later
        // runs skip it instead of querying again.
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        String playlist;
        String mGenre;
        long id;
        Cursor cursor = db.rawQuery("select * from " + DatabaseHelper.getInstance().getTableMusic(), null);
        if (cursor != null) {
            for (boolean toFirst = cursor.moveToFirst(); toFirst; toFirst = cursor.moveToNext()) {
                playlist = cursor.getString(cursor.getColumnIndex("playlist"));
                mGenre = cursor.getString(cursor.getColumnIndex("genre"));
                // A row is skipped when it is in the error list or already has a genre; only rows
                // whose genre is null or empty get a lookup.
                if (playlist.equals(CSmartApplication.getInstance().getString(R.string.error_played))
                        || !TextUtils.isEmpty(mGenre)
                        || CSmartApplication.getInstance().getString(R.string.error_played).equals(mGenre)) {
                    continue;
                }
                id = cursor.getLong(cursor.getColumnIndex("_id"));
                // A zero or negative media id cannot form a media store URI, so such rows stay
                // without a genre and are looked at again on each run.
                if (id > 0) {
                    mGenre = getGenres(id);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("genre", mGenre);
                    // The update matches on _id alone, so every row of this track in any playlist
                    // receives the genre at once.
                    db.update(DatabaseHelper.getInstance().getTableMusic(), contentValues, "_id= ?", new String[]{"" + id});
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            // Logs the finish time at error level.
            logShow("time2: " + System.currentTimeMillis());
            cursor.close();
        }
    }

    /**
     * Moves every row with this URL into the error_played list. The track therefore leaves all
     * playlists, including recently_played, and queryError blocks it from being added again.
     */
    public static void updateErrorTrack(MusicInfo musicInfo) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        ContentValues contentValues = new ContentValues();
        contentValues.put("playlist", CSmartApplication.getInstance().getString(R.string.error_played));
        db.update(DatabaseHelper.getInstance().getTableMusic(), contentValues, "playUrl= ?", new String[]{musicInfo.getUrl()});
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Removes the rows of one URL within one playlist only; the same URL in other playlists is
     * kept. insertRecentlyTrack relies on this to replace a row.
     */
    public static void deleteTrack(String playUrl, String playlist) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        db.delete(DatabaseHelper.getInstance().getTableMusic(), "playUrl=? and playlist =?", new String[]{playUrl, playlist});
    }

    /**
     * Deletes all track rows of a playlist but leaves its name in the playlist table, unlike
     * deletePlaylist, which removes both.
     */
    public static void deleteTrack(String playlist) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        db.delete(DatabaseHelper.getInstance().getTableMusic(), "playlist =?", new String[]{playlist});
    }

    /**
     * Creates a playlist name and returns true only when it was new. The error_played name is
     * refused so that failed tracks never appear as a user playlist, and an existing name returns
     * false.
     */
    public static boolean insertPlaylist(String name) {
        boolean isSave = false;
        if (!name.equals(CSmartApplication.getInstance().getString(R.string.error_played))) {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            Cursor cursor = db.rawQuery("select * from " + DatabaseHelper.getInstance().getTablePlaylist() + " where " +
                    "name=?", new String[]{name});
            boolean isinert = cursor.moveToFirst();
            if (!isinert) {//数据库表中不存在当前歌单
                ContentValues values = new ContentValues();
                values.put("name", name);
                db.insert(DatabaseHelper.getInstance().getTablePlaylist(), null, values);
                cursor.close();
                isSave = true;
            } else {//存在
                cursor.close();
            }
        }
        return isSave;
    }

    //查询歌单列表
    public static ArrayList<String> queryPlaylist() {
        // Returns every stored playlist name in the order the query yields them, since it has no
        // ORDER BY; an empty table gives an empty list.
        ArrayList<String> playlist = new ArrayList<>();
        String name;
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from " + DatabaseHelper.getInstance().getTablePlaylist(), null);
        if (cursor != null) {
            for (boolean toFirst = cursor.moveToFirst(); toFirst; toFirst = cursor.moveToNext()) {
                name = cursor.getString(cursor.getColumnIndex("name"));
                playlist.add(name);
            }
            cursor.close();
        }
        return playlist;
    }

    //删除歌单列表/歌单曲目
    public static void deletePlaylist(String playlist) {
        // Removes the playlist name first and then every track row filed under it; a name that
        // does not exist deletes nothing.
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        db.delete(DatabaseHelper.getInstance().getTablePlaylist(), "name=?", new String[]{playlist});
        db.delete(DatabaseHelper.getInstance().getTableMusic(), "playlist=?", new String[]{playlist});
    }

    /**
     * Reads the first genre name the media store lists for the given audio media id. If the query
     * returns no cursor or no rows, it returns the error_played string instead, and updataGenre
     * stores that value as a marker.
     */
    private static String getGenres(long id) {
        String genres;
        Uri localUri = Uri.parse("content://media/external/audio/media/" + id + "/genres");
        ContentResolver internalContentRe = CSmartApplication.getInstance().getContentResolver();
        Cursor cursor = internalContentRe.query(localUri, new String[]{"name"},
                null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            genres = cursor.getString(cursor.getColumnIndex("name"));
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            genres = CSmartApplication.getInstance().getString(R.string.error_played);
        }
        return genres;
    }

    /**
     * Removes repeats while keeping first-seen order, then drops the error_played string. For
     * example, [A, B, A, error_played] becomes [A, B]. The contains check makes the scan quadratic
     * in list size.
     */
    private static ArrayList getSingle(ArrayList list) {
        ArrayList news = new ArrayList();
        for (Object obj : list) {
            if (!news.contains(obj))
                news.add(obj);
        }
        // remove(Object) deletes only the first match, which is enough because the list has no
        // repeats by this point.
        news.remove(CSmartApplication.getInstance().getString(R.string.error_played));
        return news;
    }

    /**
     * Writes a message at error level under TAG.
     */
    private static void logShow(String msg) {
        Log.e(TAG, msg);
    }
}
