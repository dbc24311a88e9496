package com.syrivan.sensiaarena;

import static com.syrivan.sensiaarena.StartTest.screenName;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.database.Cursor;

import com.syrivan.sensiaarena.database.NTDatabaseHelper;
import com.syrivan.sensiaarena.stubs.GattServerRecorder;
import com.syrivan.sensiaarena.stubs.Phone;
import com.syrivan.sensiaarena.stubs.RfcommDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The new toilet's remote (NTR001, NTR003) and its wash screens (NTR004-NTR007),
 * driven against the stand-in toilet. Frames are read as the toilet got them (nt.md §2): w1 is the
 * command, w2/w3 the wash custom bytes, w13-w18 the MAC, w19 the link state (01 connecting, 02 connected).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GattServerRecorder.class, RfcommDevice.class})
public class NtRemoteTest {

    private static final String[] SIT = {"sit"}, STAND = {"stand"}, OFF = {"off"}, ON = {"on"};

    /** First run, then the remote from the top screen connects to the stand-in; seated, NTR003 shows. */
    static Phone remote(boolean seated) {
        Phone phone = StartTest.agreed(0);
        phone.tap("ScreenButton");
        if (seated) {
            phone.toilet(SIT);
        }
        return phone;
    }

    private static int count(Phone phone) {
        return phone.newToilet.received().size();
    }

    /** The bytes AT (hex) of each frame the toilet got from frame FROM on, frames joined by ", ". */
    private static String sent(Phone phone, int from, int... at) {
        List<byte[]> frames = phone.newToilet.received();
        List<String> out = new ArrayList<>();
        for (byte[] frame : frames.subList(from, frames.size())) {
            StringBuilder bytes = new StringBuilder();
            for (int i : at) {
                bytes.append(bytes.length() == 0 ? "" : " ").append(String.format("%02x", frame[i] & 0xFF));
            }
            out.add(bytes.toString());
        }
        return String.join(", ", out);
    }

    private static String message(Phone phone) {
        return String.valueOf(shadowOf((AlertDialog) phone.dialog()).getMessage());
    }

    private static List<String> storedToilets() {
        List<String> macs = new ArrayList<>();
        try (NTDatabaseHelper helper = new NTDatabaseHelper(RuntimeEnvironment.getApplication());
                Cursor c = helper.getReadableDatabase().rawQuery("select bluetooth_mac_addr from T_ToiletInfo", null)) {
            while (c.moveToNext()) {
                macs.add(c.getString(0));
            }
        }
        return macs;
    }

    /* ------------------------------------------------------------ NTR001, NTR003 */

    @Test
    public void connectAsksForBluetoothRegistersTheToiletAndLaterReconnectsItAsKnown() {
        Phone phone = StartTest.agreed(0);
        phone.bluetooth(false);
        phone.tap("ScreenButton");
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, phone.lastOutsideIntent().getAction());
        // Registration flag 1 is answered CONNECTING (01), the status frame then completes it (02).
        assertEquals("01 11 22 33 44 55 66, 02 11 22 33 44 55 66", sent(phone, 0, 19, 13, 14, 15, 16, 17, 18));
        assertEquals("NTR001Activity", screenName(phone));
        assertNull(phone.dialog());
        assertEquals(List.of("11:22:33:44:55:66"), storedToilets());

        phone.back();
        int n = count(phone);
        phone.tap("ScreenButton");
        // A known toilet's plain pairing request is answered CONNECTED at once.
        assertEquals("02", sent(phone, n, 19));
        assertNull(phone.dialog());
    }

    @Test
    public void cancelStopsBleAndAToiletTheAppNoLongerKnowsIsNotFound() {
        Phone phone = StartTest.agreed(0);
        phone.toilet(OFF);
        phone.tap("ScreenButton");
        assertEquals(phone.top().getString(R.string.strToiletConnect), message(phone));
        phone.dialog("Cancel");
        assertEquals("A001Activity", screenName(phone));
        phone.toilet(ON);
        assertEquals(0, count(phone));      // nothing advertises: the toilet stays unlinked

        // The app keeps eight toilets: registering a ninth drops one, which still believes it is paired.
        phone.tap("ScreenButton");
        List<String> macs = new ArrayList<>(List.of("11:22:33:44:55:66"));
        for (int i = 1; i <= 8; i++) {
            macs.add("11:22:33:44:55:0" + i);
            phone.toilet(new String[] {"mac", macs.get(i)});     // drops the link: err003
            phone.dialog("OK");
            phone.tap("ScreenButton");
        }
        macs.removeAll(storedToilets());
        assertEquals(1, macs.size());
        phone.toilet(new String[] {"mac", macs.get(0)});
        phone.dialog("OK");
        phone.tap("ScreenButton");
        assertEquals(phone.top().getString(R.string.strToiletNotFound), message(phone));
        phone.dialog("OK");
        assertEquals("A001Activity", screenName(phone));
    }

    @Test
    public void remoteButtonsSendTheirCommandsOnlyWhileConnected() {
        Phone phone = remote(false);
        int n = count(phone);
        for (String id : new String[] {"R001WashAImageView", "R001WashBImageView", "R001OpenImageView",
                "R001CloseImageView", "R001OpenSeatImageView"}) {
            phone.tap(id);
        }
        assertEquals("f3, b3, 37, 47, 27", sent(phone, n, 1));

        phone.toilet(OFF);
        phone.dialog("OK");
        phone.tap("ScreenButton");          // connecting, and no toilet answers
        n = count(phone);
        phone.tap("R001WashAImageView");    // the host's tap reaches the screen behind the dialog
        assertEquals(phone.top().getString(R.string.err003_message), message(phone));
        assertEquals("", sent(phone, n, 1));
    }

    @Test
    public void sittingOpensTheSeatedRemoteWhoseButtonsSendAndStandingGoesBack() {
        Phone phone = remote(true);
        assertEquals("NTR003Activity", screenName(phone));
        int n = count(phone);
        phone.tap("R003WashAImageView");
        phone.tap("R003WashBImageView");
        phone.tap("R003NozzleImageView");
        assertEquals("f3, b3, 31", sent(phone, n, 1));
        phone.toilet(STAND);
        assertEquals("NTR001Activity", screenName(phone));
        // NTR003's wash buttons, which open NTR004-NTR007, are tapped in the wash screen tests.
    }

    @Test
    public void footerBackInfoAndPower() {
        Phone phone = remote(false);
        phone.tap("FooterPowerImageView");
        assertEquals(phone.top().getString(R.string.strFooterPowerMessage), message(phone));
        phone.dialog("No");
        assertEquals("NTR001Activity", screenName(phone));
        phone.tap("FooterBackImageView");
        assertEquals("A001Activity", screenName(phone));

        phone.tap("ScreenButton");
        phone.tap("FooterInfoImageView");
        assertEquals("http://www.product-info.example", phone.lastOutsideIntent().getDataString());
        // The host does not return from the browser, so the power button is pressed on the next
        // screen with this footer.
        phone.toilet(SIT);
        phone.tap("FooterPowerImageView");
        phone.dialog("Yes");
        assertNull(phone.top());
    }

    @Test
    public void aLostLinkShowsErr003AndTheTopScreenStopsBle() {
        Phone phone = remote(false);
        phone.toilet(OFF);
        assertEquals(phone.top().getString(R.string.err003_message), message(phone));
        phone.dialog("OK");
        assertEquals("A001Activity", screenName(phone));

        phone.toilet(ON);
        phone.tap("ScreenButton");
        int n = count(phone);
        phone.back();
        assertEquals("A001Activity", screenName(phone));
        // stopBLE: DISCONNECTING sends command 00 with w4's paired bit clear, then closes the link.
        assertEquals("00", sent(phone, n, 1));
        assertEquals(0, phone.newToilet.lastReceived()[4] & 0x01);
        assertTrue(phone.toilet(new String[] {"show"}).contains("not linked (phone state 0)"));
    }

    /* ------------------------------------------------------------ NTR004-NTR007 */

    /**
     * Each wash screen, seated: opened from NTR003 it starts with the stored values, each slider step
     * sends a new frame, stop sends F2 and the toilet's report leaves the screen; reopened it starts
     * with the values just stored; the back key also stops it; standing up leaves to NTR001.
     * w1-w3 per nt.md §2: stored defaults are strength 2, temperature 1, wide 0, position 2,
     * massage 0, dry 1; each slider is moved to its top step in turn.
     */
    @Test
    public void washScreensStartStepStopAndLeaveOnStandingUp() {
        Phone phone = remote(true);
        String[] wash = {"Position", "Power", "Massage", "Wide", "Temperature"};
        Object[][] screens = {
            // button on NTR003, screen, view prefix, sliders, frames until stop, frame on reopening
            {"R003OshiriImageView", "NTR004Activity", "R004", wash,
                "4e 6d 05, 4e 6d 09, 4e cd 09, 4e cd 69, 4e ce 69, 4e de 69, f2 00 00", "7e de 69"},
            {"R003MildImageView", "NTR005Activity", "R005", wash,
                "9e 6d 05, 9e 6d 09, 9e cd 09, 9e cd 69, 9e ce 69, 9e de 69, f2 00 00", "ee de 69"},
            {"R003BidetImageView", "NTR006Activity", "R006", new String[] {"Position", "Power", "Wide", "Temperature"},
                "cd 6d 05, cd 6d 09, cd cd 09, cd cf 09, cd df 09, f2 00 00", "fd df 09"},
            {"R003DryImageView", "NTR007Activity", "R007", new String[] {"Fan"},
                "6b 00 00, 7b 00 00, f2 00 00", "7b 00 00"},
        };
        for (Object[] s : screens) {
            int n = count(phone);
            phone.tap((String) s[0]);
            assertEquals(s[1], screenName(phone));
            for (String slider : (String[]) s[3]) {
                phone.seek(s[2] + slider + "SeekBar", 100);
            }
            phone.tap(s[2] + "StopImageView");
            assertEquals("NTR003Activity", screenName(phone));
            assertEquals(s[4], sent(phone, n, 1, 2, 3));

            n = count(phone);
            phone.tap((String) s[0]);
            phone.back();
            assertEquals("NTR003Activity", screenName(phone));
            assertEquals(s[5] + ", f2 00 00", sent(phone, n, 1, 2, 3));

            phone.tap((String) s[0]);
            phone.toilet(STAND);
            assertEquals("NTR001Activity", screenName(phone));
            phone.toilet(SIT);
        }
    }

    @Test
    public void washButtonsSwitchBetweenTheWashScreens() {
        Phone phone = remote(true);
        String[] steps = {   // tap, the screen it leads to, and the command the toilet got
            "R003OshiriImageView NTR004Activity 4e", "R004MildImageView NTR005Activity 9e",
            "R005OshiriImageView NTR004Activity 4e", "R004BidetImageView NTR006Activity cd",
            "R006OshiriImageView NTR004Activity 4e", "R004DryImageView NTR007Activity 6b",
            "R007StopImageView NTR003Activity f2",
            "R003MildImageView NTR005Activity 9e", "R005BidetImageView NTR006Activity cd",
            "R006MildImageView NTR005Activity 9e", "R005DryImageView NTR007Activity 6b",
            "R007StopImageView NTR003Activity f2",
            "R003BidetImageView NTR006Activity cd", "R006DryImageView NTR007Activity 6b",
            "R007StopImageView NTR003Activity f2",
        };
        for (String step : steps) {
            String[] s = step.split(" ");
            int n = count(phone);
            phone.tap(s[0]);
            assertEquals(step, s[1], screenName(phone));
            assertEquals(step, s[2], sent(phone, n, 1));
        }
    }
}
