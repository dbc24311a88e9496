// Stands in for the phone's media library: the MediaStore provider (authority "media") with a few
// audio tracks and one playlist, and the media files behind them, so that MediaPlayer can prepare
// and play each track and completes after its duration.
package com.syrivan.sensiaarena.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.List;

public final class MediaLibrary {

    /** Number of audio tracks served. */
    public static final int TRACKS = 4;

    // One row per track; _ID is the index + 1.
    public static final List<String> TITLES =
            List.of("Morning Tide", "Paper Boats", "Night Market", "Slow Lanterns");
    public static final List<String> PATHS = List.of(
            "/storage/emulated/0/Music/01_morning_tide.mp3",
            "/storage/emulated/0/Music/02_paper_boats.mp3",
            "/storage/emulated/0/Music/03_night_market.mp3",
            "/storage/emulated/0/Music/04_slow_lanterns.mp3");
    public static final List<Integer> DURATIONS_MS = List.of(3000, 4000, 5000, 3500);
    private static final String[] ALBUMS = {"Harbour Lights", "Harbour Lights", "City Steps", "City Steps"};
    private static final int[] ALBUM_IDS = {10, 10, 11, 11};
    private static final String[] ARTISTS = {"Ada Lane", "Ada Lane", "The Quiet Hours", "The Quiet Hours"};
    private static final int[] ARTIST_IDS = {100, 100, 101, 101};
    private static final int[] TRACK_NUMBERS = {1, 2, 1, 2};

    /** The one playlist and its members (audio ids, in play order). */
    public static final long PLAYLIST_ID = 1;
    public static final String PLAYLIST_NAME = "Favourites";
    public static final List<Integer> PLAYLIST_AUDIO_IDS = List.of(3, 1);

    private static final String[] AUDIO_COLUMNS = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ARTIST_ID,
            MediaStore.Audio.Media.TRACK, MediaStore.Audio.Media.DURATION};

    // _id at column 0 and name at column 2: the app reads them by index.
    private static final String[] PLAYLIST_COLUMNS = {
            MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.DATA, MediaStore.Audio.Playlists.NAME};

    // Member row id, then the columns MusicManager reads by name, then the rest.
    private static final String[] MEMBER_COLUMNS = {
            MediaStore.Audio.Playlists.Members._ID, MediaStore.Audio.Playlists.Members.AUDIO_ID,
            MediaStore.Audio.Playlists.Members.DATA, MediaStore.Audio.Playlists.Members.PLAY_ORDER,
            MediaStore.Audio.Playlists.Members.DISPLAY_NAME, MediaStore.Audio.Playlists.Members.MIME_TYPE,
            MediaStore.Audio.Playlists.Members.TITLE, MediaStore.Audio.Playlists.Members.ALBUM,
            MediaStore.Audio.Playlists.Members.ALBUM_ID, MediaStore.Audio.Playlists.Members.ARTIST,
            MediaStore.Audio.Playlists.Members.TRACK, MediaStore.Audio.Playlists.Members.PLAYLIST_ID,
            MediaStore.Audio.Playlists.Members.DURATION};

    private MediaLibrary() {}

    /** Registers the provider and the media files. Call in each test (Robolectric resets both). */
    public static void install() {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Provider());
        for (int i = 0; i < TRACKS; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATHS.get(i)),
                    new ShadowMediaPlayer.MediaInfo(DURATIONS_MS.get(i), 0));
        }
    }

    private static Object[] audioRow(int i) {
        String file = PATHS.get(i).substring(PATHS.get(i).lastIndexOf('/') + 1);
        return new Object[] {i + 1, PATHS.get(i), file, "audio/mpeg", TITLES.get(i), ALBUMS[i],
                ALBUM_IDS[i], ARTISTS[i], ARTIST_IDS[i], TRACK_NUMBERS[i], DURATIONS_MS.get(i)};
    }

    /** Read-only provider for the three URIs MusicManager queries; selection and sort are ignored. */
    private static final class Provider extends ContentProvider {
        private static final int MEDIA = 1, PLAYLISTS = 2, MEMBERS = 3;
        private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        Provider() {
            matcher.addURI(MediaStore.AUTHORITY, "external/audio/media", MEDIA);
            matcher.addURI(MediaStore.AUTHORITY, "external/audio/playlists", PLAYLISTS);
            matcher.addURI(MediaStore.AUTHORITY, "external/audio/playlists/#/members", MEMBERS);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                String sortOrder) {
            switch (matcher.match(uri)) {
                case MEDIA: {
                    MatrixCursor c = new MatrixCursor(AUDIO_COLUMNS);
                    for (int i = 0; i < TRACKS; i++) {
                        c.addRow(audioRow(i));
                    }
                    return project(c, projection);
                }
                case PLAYLISTS: {
                    MatrixCursor c = new MatrixCursor(PLAYLIST_COLUMNS);
                    c.addRow(new Object[] {PLAYLIST_ID, "/storage/emulated/0/Playlists/Favourites.m3u", PLAYLIST_NAME});
                    return project(c, projection);
                }
                case MEMBERS: {
                    MatrixCursor c = new MatrixCursor(MEMBER_COLUMNS);
                    if (Long.parseLong(uri.getPathSegments().get(3)) == PLAYLIST_ID) {
                        for (int order = 0; order < PLAYLIST_AUDIO_IDS.size(); order++) {
                            Object[] a = audioRow(PLAYLIST_AUDIO_IDS.get(order) - 1);
                            c.addRow(new Object[] {order + 1, a[0], a[1], order + 1, a[2], a[3], a[4],
                                    a[5], a[6], a[7], a[9], PLAYLIST_ID, a[10]});
                        }
                    }
                    return project(c, projection);
                }
                default:
                    return null;
            }
        }

        /** Copies the asked-for columns (unknown ones as null); null means all. */
        private static Cursor project(MatrixCursor all, String[] projection) {
            if (projection == null) {
                return all;
            }
            MatrixCursor c = new MatrixCursor(projection);
            List<String> names = Arrays.asList(all.getColumnNames());
            while (all.moveToNext()) {
                Object[] row = new Object[projection.length];
                for (int k = 0; k < projection.length; k++) {
                    int i = names.indexOf(projection[k]);
                    row[k] = i < 0 ? null : all.getString(i);
                }
                c.addRow(row);
            }
            all.close();
            return c;
        }

        /**
         * Null for every URI here, while the platform's MediaStore reports a MIME type for its
         * audio URIs.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Nothing is stored and null comes back, unlike MediaStore, which adds the row and returns
         * its URI.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        /**
         * No row is removed and 0 is reported, whereas MediaStore deletes the matching rows and
         * returns their count.
         */
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        /**
         * No row changes and 0 is reported, whereas MediaStore updates the matching rows and
         * returns their count.
         */
        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
