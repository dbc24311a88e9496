package com.syrivan.sensiaarena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.database.Cursor;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syrivan.sensiaarena.activity.A001Activity;
import com.syrivan.sensiaarena.activity.M002Activity;
import com.syrivan.sensiaarena.music.MusicController;
import com.syrivan.sensiaarena.stubs.MediaLibrary;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** M002 fills its song and playlist tabs from the stand-in media library. */
@RunWith(RobolectricTestRunner.class)
public class MediaLibraryFlowTest {

    @Test
    public void libraryFillsSongAndPlaylistTabs() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Robolectric.buildActivity(A001Activity.class).setup(); // initialises the managers
        MediaLibrary.install();

        M002Activity m002 = Robolectric.buildActivity(M002Activity.class).setup().get();
        ListView songs = m002.findViewById(R.id.M002MusicListView);
        // Collection runs on a worker thread, then posts the list setup to the main looper.
        for (int i = 0; i < 100 && songs.getAdapter() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("song list never filled", songs.getAdapter());

        ListAdapter songAdapter = songs.getAdapter();
        assertEquals(MediaLibrary.TRACKS, songAdapter.getCount());
        // Ordered by title.
        assertEquals("Morning Tide", ((Cursor) songAdapter.getItem(0)).getString(1));

        ListAdapter playlists = ((ListView) m002.findViewById(R.id.M002PlayListListView)).getAdapter();
        assertEquals(1, playlists.getCount());
        assertEquals(MediaLibrary.PLAYLIST_NAME, ((Cursor) playlists.getItem(0)).getString(1));

        // Tapping the first song plays it; when it ends the next title follows.
        songs.performItemClick(null, 0, 0);
        assertEquals("Morning Tide", MusicController.getInstance().getCurrentMusicEntity().title);
        ShadowLooper.idleMainLooper(MediaLibrary.DURATIONS_MS.get(0), TimeUnit.MILLISECONDS);
        assertEquals("Night Market", MusicController.getInstance().getCurrentMusicEntity().title);
    }
}
