/*
 * Exercises the new toilet's nozzle cleaning, help pages and descaling screens, with each test
 * starting on NTR001 after the first run. Events for the toilet are one-word commands sent through
 * toilet(). Checks read the command byte, or whole frames, that phone.newToilet received, and the
 * screen on top. Descaling starts either from advanced settings through openDescalingPrompt() or
 * from the toilet's own events. descalingTimePasses() moves the main looper's clock forward by
 * NewToilet.DESCALING_MILLIS, so the end of descaling is seen without a real wait.
 */
package com.syrivan.sensiaarena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.syrivan.sensiaarena.stubs.GattServerRecorder;
import com.syrivan.sensiaarena.stubs.NewToilet;
import com.syrivan.sensiaarena.stubs.Phone;
import com.syrivan.sensiaarena.stubs.RfcommDevice;
import com.syrivan.sensiaarena.toilet.NToiletInfoManager;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Nozzle cleaning (NTP001), the help pages (NTP002, NTP003) and descaling (NTD001-NTD003). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GattServerRecorder.class, RfcommDevice.class})
public class NtCleaningTest {

    /** First run, then Remote: NTR001 linked to the new toilet. */
    private static Phone connected() {
        Phone phone = StartTest.agreed(0);
        phone.tap("ScreenButton");
        return phone;
    }

    private static void toilet(Phone phone, String command) {
        // phone.toilet takes an array of events, and here it always gets exactly one.
        phone.toilet(new String[] {command});
    }

    private static String screen(Phone phone) {
        return StartTest.screenName(phone);
    }

    /** The command byte (w1) of the last frame the toilet received. */
    private static byte lastCommand(Phone phone) {
        return phone.newToilet.lastReceived()[1];
    }

    private static boolean shown(Phone phone, String id) {
        return phone.view(id).getVisibility() == View.VISIBLE;
    }

    /** From NTR001 through settings and advanced settings to the descaling prompt. */
    private static void openDescalingPrompt(Phone phone) {
        phone.tap("SettingImageView");
        phone.tap("S002ListView", 4);
        phone.tap("S104DescalingButton");
    }

    /** Lets the stand-in's descaling time pass on the app's clock. */
    private static void descalingTimePasses(Phone phone) {
        // idleFor runs what was posted on the main looper within that span, including delayed
        // status polls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NewToilet.DESCALING_MILLIS));
        phone.settle();
    }

    @Test
    public void nozzleButtonsSendTheirCleaningFramesOnlyWhileConnected() {
        Phone phone = connected();
        phone.tap("R001CleanImageView");
        assertEquals("NTP001Activity", screen(phone));

        phone.tap("P001ShowerNozzleImageView");
        // Each nozzle button sends its own command byte while the link is up.
        assertEquals((byte) 0x4A, lastCommand(phone));
        phone.tap("P001BidetNozzleImageView");
        assertEquals((byte) 0xCA, lastCommand(phone));
        phone.tap("P001NozzleGardImageView");
        assertEquals((byte) 0xDA, lastCommand(phone));

        // The link drops: the app's lost-link dialog shows; a tap gets NTP001's own err003.
        toilet(phone, "off");
        Dialog lost = phone.dialog();
        int sent = phone.newToilet.received().size();
        phone.tap("P001ShowerNozzleImageView");
        // Without the link, the tap sends nothing; the received count stays where it was.
        assertEquals(sent, phone.newToilet.received().size());
        // A separate dialog shows NTP001's err003 on top of the lost-link dialog.
        assertNotSame(lost, phone.dialog());
        assertEquals(phone.top().getString(R.string.err003_message),
                shadowOf((AlertDialog) phone.dialog()).getMessage().toString());
    }

    @Test
    public void helpPagesLoadThePageOfTheDesignType() {
        Phone phone = connected();
        phone.start("nt.NTP002Activity");
        // The default design loads the p1xx pages.
        assertEquals("file:///android_asset/html/remote/p102.html", url(phone, "P002WebView"));
        phone.back();
        phone.start("nt.NTP003Activity");
        assertEquals("file:///android_asset/html/remote/p103.html", url(phone, "P003WebView"));
        phone.back();

        // Design A through settings.
        phone.tap("SettingImageView");
        phone.tap("S002ListView", 5);
        // The toggle on S002's row 5 switches the design, and both help screens then load the p0xx
        // pages.
        phone.tap("S0023IconTextToggleButton");
        phone.start("nt.NTP002Activity");
        assertEquals("file:///android_asset/html/remote/p002.html", url(phone, "P002WebView"));
        phone.start("nt.NTP003Activity");
        assertEquals("file:///android_asset/html/remote/p003.html", url(phone, "P003WebView"));
    }

    private static String url(Phone phone, String id) {
        return shadowOf((WebView) phone.view(id)).getLastLoadedUrl();
    }

    @Test
    public void descalingRecommendationShowsOnBothRemoteScreens() {
        Phone phone = connected();
        byte[] status = new byte[20];       // last month the seat was powered all 744 hours
        status[5] = 0x0B;
        status[6] = (byte) 0xA0;
        status[9] = (byte) 0x80;
        status[17] = 0x02;
        status[19] = 0x10;
        // The status frame is handed straight to the manager, which derives the 744 hours that the
        // next line asserts.
        NToiletInfoManager.getInstance().setRecvToiletInfo(status, 20);
        assertEquals(744, NToiletInfoManager.getInstance().getLastMonthToiletSheetEnergizingTime());
        phone.waitMs(200);
        assertEquals("NTR001Activity", screen(phone));      // no descaling read from those hours
        // Powered hours alone do not bring up the descaling icon or open a descaling screen.
        assertEquals(View.INVISIBLE, phone.view("R001DescalingImage").getVisibility());
        toilet(phone, "descale");
        // The toilet's "descale" event shows the icon on NTR001, and it stays on NTR003 after
        // sitting down.
        assertTrue(shown(phone, "R001DescalingImage"));
        toilet(phone, "sit");
        assertEquals("NTR003Activity", screen(phone));
        assertTrue(shown(phone, "R003DescalingImage"));
    }

    @Test
    public void descalingPromptNoClosesAndYesStartsDescaling() {
        Phone phone = connected();
        openDescalingPrompt(phone);
        assertEquals("NTD001Activity", screen(phone));
        phone.tap("d001DescalingNotStart");
        // "No" returns to the advanced settings screen from which the prompt was opened.
        assertEquals("NTS004Activity", screen(phone));

        phone.tap("S104DescalingButton");
        phone.tap("d001DescalingStart");
        // "Yes" sends command 0x9A and opens the running screen NTD002.
        assertEquals((byte) 0x9A, lastCommand(phone));
        assertEquals("NTD002Activity", screen(phone));
    }

    @Test
    public void descalingPromptPassesOnWhenTheToiletIsAlreadyDescaling() {
        Phone phone = connected();
        phone.tap("SettingImageView");
        phone.tap("S002ListView", 4);
        toilet(phone, "drain-error");
        phone.tap("S104DescalingButton");
        // With a drain error already reported, the settings button skips the prompt and opens
        // NTD003.
        assertEquals("NTD003Activity", screen(phone));
    }

    @Test
    public void runningScreenAsksForStatusAfterAPauseAndLeavesWhenDescalingEnds() {
        Phone phone = connected();
        openDescalingPrompt(phone);
        phone.tap("d001DescalingStart");
        // Back is ignored while descaling runs.
        phone.back();   // disabled
        assertEquals("NTD002Activity", screen(phone));

        // Another screen over it, then back: a status request (cmd 00, w3 bit 80).
        phone.start("nt.NTP002Activity");
        phone.back();
        byte[] request = phone.newToilet.lastReceived();
        // request[1] is widened to an int, so this compares the command byte as 0.
        assertEquals(0x00, request[1]);
        // Only bit 0x80 of w3 is checked; the other bits are not tested.
        assertEquals((byte) 0x80, (byte) (request[3] & 0x80));

        descalingTimePasses(phone);
        // When the time runs out, NTD002 closes by itself and the unseated remote NTR001 is shown.
        assertEquals("NTR001Activity", screen(phone));
    }

    @Test
    public void drainErrorTryAgainRestartsDrainingAndDescalingEndsOnTheSeatedScreen() {
        Phone phone = connected();
        toilet(phone, "drain-error");
        // The toilet's drain error opens NTD003 from the remote screen.
        assertEquals("NTD003Activity", screen(phone));
        phone.back();   // disabled
        assertEquals("NTD003Activity", screen(phone));

        phone.tap("D003DescalingTryAgain");
        // Try again sends 0xBA and returns to the running screen.
        assertEquals((byte) 0xBA, lastCommand(phone));
        assertEquals("NTD002Activity", screen(phone));

        // The user sits during descaling, so its end opens the seated NTR003, not NTR001.
        toilet(phone, "sit");
        descalingTimePasses(phone);
        assertEquals("NTR003Activity", screen(phone));
    }

    @Test
    public void remoteScreenReconnectingToADescalingToiletOpensTheRunningScreen() {
        Phone phone = connected();
        openDescalingPrompt(phone);
        phone.tap("d001DescalingStart");
        toilet(phone, "off");
        phone.dialog("OK");
        // Accepting the lost-link dialog leaves the remote for A001.
        assertEquals("A001Activity", screen(phone));

        toilet(phone, "on");
        phone.tap("ScreenButton");
        // On reconnecting, the remote sees descaling still running and opens NTD002 at once.
        assertEquals("NTD002Activity", screen(phone));
        List<byte[]> frames = phone.newToilet.received();
        // The last frame sent after reconnecting has 0x02 at index 19.
        assertEquals(0x02, frames.get(frames.size() - 1)[19]);
    }
}
