package com.quavidex.alicsmart.local;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;

import com.quavidex.alicsmart.ReadOnlyProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's media library for the tests: MediaStore's audio rows and each track's genre, served
 * under the "media" authority, and each track's media for Robolectric's MediaPlayer.
 */
public class FakeMediaStore extends ReadOnlyProvider {
    /** Length of every playable media, in ms. */
    public static final int MEDIA_LENGTH = 30000;

    private static final String[] COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA};
    private static final List<Object[]> rows = new ArrayList<>();
    private static final Map<Long, String> genres = new HashMap<>();

    /** Starts an empty library. */
    public static void install() {
        rows.clear();
        genres.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    /** Adds a track whose media plays for MEDIA_LENGTH; genre may be null. */
    public static void add(long id, String title, String artist, String album, String genre, String path, long duration) {
        rows.add(new Object[]{id, id + 100, title, duration, artist, album, path});
        if (genre != null) {
            genres.put(id, genre);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(MEDIA_LENGTH, 0));
    }

    /** Makes the media of path fail with an error as soon as it starts playing. */
    public static void breakMedia(String path) {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(MEDIA_LENGTH, 0);
        info.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        if ("genres".equals(segments.get(segments.size() - 1))) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"name"});
            String genre = genres.get(Long.parseLong(segments.get(segments.size() - 2)));
            if (genre != null) {
                cursor.addRow(new Object[]{genre});
            }
            return cursor;
        }
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        List<Object[]> sorted = new ArrayList<>(rows);
        if (sortOrder != null && sortOrder.startsWith(MediaStore.Audio.Media.TITLE)) {
            Collections.sort(sorted, (a, b) -> ((String) a[2]).compareTo((String) b[2]));
        }
        for (Object[] row : sorted) {
            cursor.addRow(row);
        }
        return cursor;
    }
}
