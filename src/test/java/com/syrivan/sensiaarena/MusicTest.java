/*
 * Checks the music library M002, the player M001 and the classic footers' Music tab, always
 * starting from a phone that has passed the first run. playing() opens M002, waits for the
 * collection, picks the Songs tab and starts one row; M001 is then driven through its buttons and
 * the audio stream's volume. shows() looks for an exact line, or run of lines, in the text that
 * phone.screen() returns. The @After step stops the MusicController singleton after every test.
 * When a test linked the old toilet, it also shuts the toilet down and disconnects the
 * ClassicBluetoothManager.
 */
package com.syrivan.sensiaarena;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.syrivan.sensiaarena.bluetooth.ClassicBluetoothManager;
import com.syrivan.sensiaarena.music.MusicController;
import com.syrivan.sensiaarena.stubs.GattServerRecorder;
import com.syrivan.sensiaarena.stubs.MediaLibrary;
import com.syrivan.sensiaarena.stubs.Phone;
import com.syrivan.sensiaarena.stubs.RfcommDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The music library (M002), the player (M001) and the classic footers' Music tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GattServerRecorder.class, RfcommDevice.class})
public class MusicTest {

    /** The phone whose old toilet got linked, to let go of. */
    private Phone linked;

    @After
    public void stopThePlayerAndTheLink() {
        // Runs even when nothing was played, so a track left playing by a failed test is stopped.
        MusicController.getInstance().stop();
        if (linked != null) {
            linked.oldToilet.shutdown();
            // linked is set only by the Music tab test, the one test here that registers the
            // toilet.
            ClassicBluetoothManager.getInstance().disconnect();
        }
    }

    /** After the first run, starts M002 song tab's row ROW (by title: Morning Tide, Night Market, Paper Boats, Slow Lanterns). */
    private static Phone playing(int row) {
        Phone phone = StartTest.agreed(0);
        phone.start("M002Activity");
        // Gives the collecting step time to finish; the first test shows its progress dialog
        // already dismissed after this wait.
        phone.waitMs(300);
        phone.tap("M002SongImageView");
        phone.tap("M002MusicListView", row);
        return phone;
    }

    private static void shows(Phone phone, String line) {
        String screen = phone.screen();
        // The appended newline makes the match end at a line end, so "row 1" cannot match "row
        // 10". A multi-line expectation must be consecutive lines in the dump.
        assertTrue(line + " not in\n" + screen, screen.contains(line + "\n"));
    }

    private static String title(Phone phone) {
        return ((TextView) phone.view("M001MusicTextView")).getText().toString();
    }

    @Test
    public void libraryCollectsTheTabsAndAChosenListPlays() {
        Phone phone = StartTest.agreed(0);
        phone.start("M002Activity");
        phone.waitMs(300);
        // The latest dialog is the collecting progress dialog.
        ProgressDialog collecting = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Collecting music…", shadowOf(collecting).getMessage().toString());
        assertTrue(shadowOf(collecting).hasBeenDismissed());
        // The playlist tab is shown first, which is why M002PlayListListView is tapped without
        // choosing a tab.
        shows(phone, "    row 0: " + MediaLibrary.PLAYLIST_NAME);
        phone.tap("M002ArtistImageView");
        shows(phone, "M002ArtistImageView ImageView m003_tab_artist");
        shows(phone, "    row 0: Ada Lane\n    row 1: The Quiet Hours");
        phone.tap("M002SongImageView");
        shows(phone, "    row 0: Morning Tide\n    row 1: Night Market\n    row 2: Paper Boats\n    row 3: Slow Lanterns");
        phone.tap("M002AlbumImageView");
        shows(phone, "    row 0: City Steps\n    row 1: Harbour Lights");

        phone.tap("M002PlaylistImageView");
        phone.tap("M002PlayListListView", 0);
        // A playlist's songs appear in their list order, not by title: Night Market comes before
        // Morning Tide.
        shows(phone, "  M002DetailListView ListView\n    row 0: Night Market\n    row 1: Morning Tide");
        phone.back();
        // Back closes the detail list and shows the playlists again, rather than leaving M002.
        assertEquals(View.VISIBLE, phone.view("M002PlayListListView").getVisibility());
        assertEquals(View.GONE, phone.view("M002DetailListView").getVisibility());
        phone.tap("M002PlayListListView", 0);
        phone.tap("M002DetailListView", 1);
        assertEquals("M001Activity", StartTest.screenName(phone));
        assertEquals("Morning Tide", title(phone));
        assertEquals("Ada Lane", ((TextView) phone.view("M001ArtistTextView")).getText().toString());
        assertTrue(MusicController.getInstance().isPlaying());
    }

    @Test
    public void aTabChangeClosesTheDetailListSoBackLeavesTheLibrary() {
        Phone phone = StartTest.agreed(0);
        phone.start("M002Activity");
        phone.waitMs(300);
        phone.tap("M002PlayListListView", 0);
        // Switching tab hides the open detail list, so the back below leaves M002 instead of
        // closing it.
        phone.tap("M002ArtistImageView");
        phone.back();
        assertNotEquals("M002Activity", StartTest.screenName(phone));
    }

    @Test
    public void playerPlaysPausesSkipsSetsModesVolumeAndRunsOnToTheListEnd() {
        Phone phone = playing(0);
        assertEquals("Morning Tide", title(phone));
        phone.tap("M001PauseImageView");
        assertEquals(View.VISIBLE, phone.view("M001PlayImageView").getVisibility());
        assertEquals(View.GONE, phone.view("M001PauseImageView").getVisibility());
        phone.tap("M001PlayImageView");
        assertEquals(View.VISIBLE, phone.view("M001PauseImageView").getVisibility());
        phone.tap("M001NextImageView");
        assertEquals("Night Market", title(phone));
        phone.tap("M001PrevImageView");
        assertEquals("Morning Tide", title(phone));

        phone.tap("M001ShuffleImageView");
        shows(phone, "M001ShuffleImageView ImageView m001_btn_shuffle_selected");
        // Turning shuffle on does not change the current track.
        assertEquals("Morning Tide", title(phone));
        phone.tap("M001ShuffleImageView");
        shows(phone, "M001ShuffleImageView ImageView m001_btn_shuffle");
        phone.tap("M001RepeatImageView");
        // Each tap moves repeat through all, then once, then back to off.
        shows(phone, "M001RepeatImageView ImageView m001_btn_repeat_all_selected");
        phone.tap("M001RepeatImageView");
        shows(phone, "M001RepeatImageView ImageView m001_btn_repeat_once_selected");
        phone.tap("M001RepeatImageView");
        shows(phone, "M001RepeatImageView ImageView m001_btn_repeat_all");

        AudioManager audio = (AudioManager) phone.top().getSystemService(Context.AUDIO_SERVICE);
        phone.seek("M001VolumeSeekBar", 9);
        // The seek bar sets the music stream's volume directly.
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        phone.key(KeyEvent.KEYCODE_VOLUME_UP);
        // Hardware volume keys move the seek bar one step out of 15.
        shows(phone, "M001VolumeSeekBar SeekBar 10/15");
        phone.key(KeyEvent.KEYCODE_VOLUME_DOWN);
        shows(phone, "M001VolumeSeekBar SeekBar 9/15");

        // Waiting a little past the first track's length lets it end, and playback moves to row 1.
        phone.waitMs(MediaLibrary.DURATIONS_MS.get(0) + 100);
        assertEquals("Night Market", title(phone));
        phone.tap("M001NextImageView");
        phone.tap("M001NextImageView");
        // Two skips from row 1 reach row 3, the last song.
        assertEquals("Slow Lanterns", title(phone));
        phone.waitMs(MediaLibrary.DURATIONS_MS.get(3) + 100);
        // With repeat off, the end of the last track stops playback and returns to the song list.
        assertEquals("M002Activity", StartTest.screenName(phone));
        assertEquals(View.VISIBLE, phone.view("M002MusicListView").getVisibility());
        assertFalse(MusicController.getInstance().isPlaying());
    }

    @Test
    public void prevAtTheStartStopsRepeatAllWrapsBothEndsAndRepeatOneKeepsTheTrack() {
        Phone phone = playing(0);
        phone.tap("M001PrevImageView");
        // Previous on the first track with repeat off stops playback and leaves the player, as the
        // end of the list does.
        assertEquals("M002Activity", StartTest.screenName(phone));
        assertFalse(MusicController.getInstance().isPlaying());

        // The same wait as in playing(), before the song list is tapped again.
        phone.waitMs(300);
        phone.tap("M002MusicListView", 3);
        phone.tap("M001RepeatImageView");
        // With repeat all, next on the last row wraps to row 0 and previous on row 0 wraps to row
        // 3.
        phone.tap("M001NextImageView");
        assertEquals("Morning Tide", title(phone));
        phone.tap("M001PrevImageView");
        assertEquals("Slow Lanterns", title(phone));
        phone.tap("M001RepeatImageView");
        phone.waitMs(MediaLibrary.DURATIONS_MS.get(3) + 100);
        // With repeat once, the track's end restarts the same track and keeps it playing.
        assertEquals("Slow Lanterns", title(phone));
        assertTrue(MusicController.getInstance().isPlaying());
    }

    @Test
    public void musicTabShowsErr003WithoutTheToiletsLinkAndErr005WithIt() {
        Phone phone = StartTest.agreed(0);
        linked = phone;
        phone.start("S001Activity");
        phone.tap("FooterMusicImageView");
        // Before any toilet is registered, the tab shows err003.
        assertEquals(phone.top().getString(R.string.err003_message), message(phone));
        phone.dialog("OK");

        phone.start("B001Activity");
        phone.tap("B001ListView", 2);
        phone.dialog("OK");
        // Allows time for the registration and link; the @After then releases the link through
        // linked.
        phone.waitMs(1500);
        phone.start("R001Activity");
        phone.tap("FooterMusicImageView");
        phone.waitMs(300);
        assertEquals(phone.top().getString(R.string.err005_message), message(phone));
        // With the link up, the tab shows err005 instead and stays on R001.
        assertEquals("R001Activity", StartTest.screenName(phone));
    }

    private static String message(Phone phone) {
        return shadowOf((AlertDialog) phone.dialog()).getMessage().toString();
    }
}
