/*
 * Checks the classic wash and dry screens R004 to R007 against the old toilet, reached from the
 * seated screen R003. The static helpers are package-visible. connect() registers the toilet
 * through B001 and waits for the Bluetooth link. waitFor() and expectFrame() poll until a
 * condition or a frame prefix holds. frame() prints the start of the toilet's last received frame
 * as hex. Each test seats the user with a "sit" event and then taps buttons, moves sliders or
 * stops, checking the screen on top and the frame sent. tearDown shuts the old toilet down after
 * every test that set phone.
 */
package com.syrivan.sensiaarena;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.syrivan.sensiaarena.bluetooth.ClassicBluetoothManager;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;
import com.syrivan.sensiaarena.stubs.GattServerRecorder;
import com.syrivan.sensiaarena.stubs.Phone;
import com.syrivan.sensiaarena.stubs.RfcommDevice;
import com.syrivan.sensiaarena.toilet.ToiletInfoManager;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Rear wash, mild wash, bidet and dry (R004-R007) with the old toilet seated. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GattServerRecorder.class, RfcommDevice.class})
public class ClassicWashTest {
    // One-element event arrays handed to phone.toilet: SIT moves the app to R003 and STAND, during
    // a wash, to R001.
    static final String[] SIT = {"sit"}, STAND = {"stand"};
    // The order pairs with the rows of the washes table: index 0 opens R004, 1 R005, 2 R006 and 3
    // R007.
    static final String[] WASH_BUTTONS = {"R003OshiriImageView", "R003MildImageView", "R003BidetImageView",
        "R003DryImageView"};
    // Set by seated() or connected(); it stays null if a test fails before connecting, which is
    // why tearDown checks it.
    private Phone phone;

    @After
    public void tearDown() {
        if (phone != null) phone.oldToilet.shutdown();
    }

    /** R001 knows no toilet and opens B001, where the user finds and registers the old toilet. */
    static Phone connect(Phone phone) {
        phone.start("R001Activity");
        // With no toilet known, R001 has already handed over to the registration list B001.
        assertEquals("B001Activity", StartTest.screenName(phone));
        phone.tap("B001ListView", 2);
        phone.dialog("OK");
        // The registration has to finish and B001 has to close before R001 is started again, so
        // that the second start finds the registered toilet.
        waitFor(phone, () -> !"B001Activity".equals(StartTest.screenName(phone)));
        phone.start("R001Activity");
        // The screen is checked only after the link is up, because R001 is where the connection is
        // made.
        waitFor(phone, () -> ClassicBluetoothManager.getInstance().isConnected());
        assertEquals("R001Activity", StartTest.screenName(phone));
        return phone;
    }

    static Phone connected() {
        return connect(StartTest.agreed(0));
    }

    static void waitFor(Phone phone, BooleanSupplier done) {
        // At most 60 checks, with waitMs(50) between them. The condition is tested once more after
        // the loop, so a condition that turns true on the last wait still passes, and one that
        // never does fails with "timed out".
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) phone.waitMs(50);
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The first bytes of the last frame the old toilet got, as hex. */
    static String frame(Phone phone, int bytes) {
        // lastReceived() may give null before any frame arrives; the f != null test then leaves
        // the string empty, so expectFrame keeps waiting.
        byte[] f = phone.oldToilet.lastReceived();
        StringBuilder s = new StringBuilder();
        // Each byte becomes two uppercase hex digits, separated by single spaces: the bytes 0x4E,
        // 0x6D, 0x05 give "4E 6D 05".
        for (int i = 0; f != null && i < bytes; i++) s.append(i > 0 ? " " : "").append(String.format("%02X", f[i]));
        return s.toString();
    }

    /** Waits until the toilet has got a frame starting with HEX. */
    static void expectFrame(Phone phone, String hex) {
        // n bytes print as 3n-1 characters, so this inverts that count: "4E 6D 05" has 8
        // characters, and (8+1)/3 gives 3; "F2" gives 1.
        int bytes = (hex.length() + 1) / 3;
        // Only that many leading bytes are compared, so a one-byte expectation such as "4E"
        // ignores the rest of the frame.
        for (int i = 0; i < 60 && !hex.equals(frame(phone, bytes)); i++) phone.waitMs(50);
        assertEquals(hex, frame(phone, bytes));
    }

    private String screen() {
        return StartTest.screenName(phone);
    }

    private Phone seated() {
        phone = connected();
        phone.toilet(SIT);
        waitFor(phone, () -> "R003Activity".equals(screen()));
        return phone;
    }

    /** Until the app has the toilet's answer: the wash or the dryer runs. */
    private void running() {
        ToiletInfoManager info = ToiletInfoManager.getInstance();
        // Either value turning non-zero shows the toilet's reply has been stored; a stop before
        // that point would not be tested against a running wash.
        waitFor(phone, () -> info.getShowerUse() != 0 || info.getDryTemperature() != 0);
    }

    /** The diary question after washing was answered "no" before: a stop just closes the screen. */
    private static void diaryAnsweredNo() {
        // Both the confirmed flag and a false answer are stored, the state diaryQuestion asserts
        // after a "No", so stop() never meets the dialog.
        ApplicationSettingManager.getInstance().setAutoTransitionConfirmed();
        ApplicationSettingManager.getInstance().setAutoTransition(false);
    }

    @Test
    public void eachWashStartsWithTheStoredValuesSendsEachSliderStepAndStops() {
        seated();
        diaryAnsweredNo();
        // screen, frame on opening; each slider stepped, to where, and the frame then; frame on reopening
        String[][] washes = {
            {"R004", "4E 6D 05", "Power 60 4E 8D 05", "Position 75 4E 8D 07", "Temperature 40 4E 91 07",
                "Massage 20 4E 91 27", "Wide 50 4E 93 27", "5E 93 27"},
            {"R005", "AE 6D 05", "Power 60 AE 8D 05", "Position 75 AE 8D 07", "Temperature 40 AE 91 07",
                "Massage 20 AE 91 27", "Wide 50 AE 93 27", "BE 93 27"},
            {"R006", "CD 6D 05", "Power 60 CD 8D 05", "Position 75 CD 8D 07", "Temperature 40 CD 91 07",
                "Wide 50 CD 92 07", "DD 92 07"},
            {"R007", "6B 00 00", "Fan 100 7B 00 00", "7B 00 00"}};
        // Row i goes with WASH_BUTTONS[i]. w[1] is the frame sent on opening, and w[length-1] is
        // the frame sent when the screen is reopened after a stop.
        for (int i = 0; i < washes.length; i++) {
            String[] w = washes[i];
            phone.tap(WASH_BUTTONS[i]);
            assertEquals(w[0] + "Activity", screen());
            expectFrame(phone, w[1]);
            // The middle entries are the slider steps; R007 has just one, "Fan 100 7B 00 00".
            for (int step = 2; step < w.length - 1; step++) {
                // Splitting with a limit of 3 keeps the frame's spaces: "Power 60 4E 8D 05" gives
                // "Power", "60" and "4E 8D 05", and "Power" names R004PowerSeekBar.
                String[] s = w[step].split(" ", 3);
                phone.seek(w[0] + s[0] + "SeekBar", Integer.parseInt(s[1]));
                expectFrame(phone, s[2]);
            }
            // The first stop returns to R003 so that the reopening frame can be checked. The
            // second stop leaves R003 ready for the next row's button.
            stop(w[0]);
            phone.tap(WASH_BUTTONS[i]);
            expectFrame(phone, w[w.length - 1]);
            stop(w[0]);
        }
    }

    /** The stop button: F2, and with the answer "no" stored the screen closes once the toilet stops. */
    private void stop(String screen) {
        // Waits for the toilet's answer first, so that F2 00 00 is checked against a running wash.
        running();
        phone.tap(screen + "StopImageView");
        expectFrame(phone, "F2 00 00");
        waitFor(phone, () -> "R003Activity".equals(screen()));
    }

    @Test
    public void theOtherWashButtonsSwitchBetweenTheWashScreens() {
        seated();
        diaryAnsweredNo();
        // the button tapped, the screen it leaves the user on, the command the toilet then gets
        String[][] hops = {
            {"R003OshiriImageView", "R004", "4E"}, {"R004MildImageView", "R005", "AE"},
            {"R005BidetImageView", "R006", "CD"}, {"R006OshiriImageView", "R004", "4E"},
            {"R004BidetImageView", "R006", "CD"}, {"R006MildImageView", "R005", "AE"},
            {"R005OshiriImageView", "R004", "4E"}, {"R004DryImageView", "R007", "6B"},
            {"R007StopImageView", "R003", "F2"}, {"R003MildImageView", "R005", "AE"},
            {"R005DryImageView", "R007", "6B"}, {"R007StopImageView", "R003", "F2"},
            {"R003BidetImageView", "R006", "CD"}, {"R006DryImageView", "R007", "6B"},
            {"R007StopImageView", "R003", "F2"}};
        for (String[] hop : hops) {
            phone.tap(hop[0]);
            // Only the first byte is compared, because each hop records the command alone.
            expectFrame(phone, hop[2]);
            waitFor(phone, () -> (hop[1] + "Activity").equals(screen()));
        }
        // the screens switched from did not stay underneath
        phone.back();
        // A001 lies directly under R003.
        assertEquals("A001Activity", screen());
    }

    @Test
    public void theFirstStopAsksForTheDiaryAndYesOpensItNowAndAfterLaterStops() {
        diaryQuestion("Yes", "H1001Activity");
    }

    @Test
    public void answeringNoJustClosesTheScreenNowAndAfterLaterStops() {
        diaryQuestion("No", "R003Activity");
    }

    /** Rear wash stopped: the question, its answer stored, then drying ends the same way unasked. */
    private void diaryQuestion(String answer, String after) {
        seated();
        phone.tap("R003OshiriImageView");
        running();
        phone.tap("R004StopImageView");
        // The question appears while R004 is still on top; the screen changes only after it is
        // answered.
        waitFor(phone, () -> phone.dialog() != null);
        assertEquals("R004Activity", screen());
        assertEquals("Open the diary after washing?", shadowOf((AlertDialog) phone.dialog()).getMessage().toString());
        phone.dialog(answer);
        assertEquals(after, screen());
        // Either answer marks the question as confirmed, and the stored choice is true only for
        // "Yes".
        assertTrue(ApplicationSettingManager.getInstance().isAutoTransitionConfirmed());
        assertEquals(answer.equals("Yes"), ApplicationSettingManager.getInstance().isAutoTransition());

        // "Yes" left the user in the diary H1001, so back returns to R003 before drying.
        if (answer.equals("Yes")) phone.back();
        assertEquals("R003Activity", screen());
        phone.tap("R003DryImageView");
        running();
        phone.tap("R007StopImageView");
        expectFrame(phone, "F2 00 00");
        // Drying stops the same way the stored answer says, H1001 or R003, and no dialog is shown.
        waitFor(phone, () -> after.equals(screen()));
        assertNull(phone.dialog());
    }

    @Test
    public void standingUpDuringAnyWashGoesBackToR001() {
        // diaryAnsweredNo() is not called here, so the assertNull below also shows that standing
        // up never raises the diary question.
        phone = connected();
        for (String button : WASH_BUTTONS) {
            phone.toilet(SIT);
            waitFor(phone, () -> "R003Activity".equals(screen()));
            phone.tap(button);
            running();
            phone.toilet(STAND);
            waitFor(phone, () -> "R001Activity".equals(screen()));
            // The button id is the assertion message, which names the wash that failed.
            assertNull(button, phone.dialog());
        }
    }
}
