/*
 * Robolectric tests drive the app through the Phone helper against the classic Bluetooth toilet at
 * phone.oldToilet. That toilet keeps every frame it receives, and it takes commands such as show,
 * sit, stand and off through phone.toilet. Most tests start from onRemote, which registers the
 * toilet through B001 and reopens R001. They then tap views by id and check the screen on top,
 * byte 0 of the latest frames in hex, the dialogs shown, and the drawables and URLs recorded by
 * Robolectric shadows. Timing rests on fixed waits in milliseconds after each action.
 */
package com.syrivan.sensiaarena;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivan.sensiaarena.stubs.GattServerRecorder;
import com.syrivan.sensiaarena.stubs.Phone;
import com.syrivan.sensiaarena.stubs.RfcommDevice;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The old toilet (classic SPP): search and register, R001 remote, R003, fee popup, cleaning, link loss. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GattServerRecorder.class, RfcommDevice.class})
public class ClassicRemoteTest {
    // The name the toilet must show under in the B001 list, both as a found device and once
    // registered.
    private static final String TOILET = "Shower toilet 7E21";   // the stand-in's name
    // Prefix of the asset URLs the P00x help pages load; page() results are compared against it
    // plus a file name.
    private static final String PAGES = "file:///android_asset/html/remote/";
    private Phone phone;

    @After
    public void tearDown() {
        // JUnit makes a new instance for each test, so phone is null here only when the test never
        // reached its first assignment.
        if (phone != null) phone.oldToilet.shutdown();
    }

    /** First run, then R001 with no toilet: B001 finds, pairs, connects and stores the stand-in. */
    private Phone registered() {
        // Starting R001 with no toilet stored lands on B001, where row 2 is the found toilet. OK
        // confirms the pairing, and the 500 ms wait lets pairing, connecting and storing finish.
        phone = StartTest.agreed(0);
        phone.start("R001Activity");
        phone.tap("B001ListView", 2);
        phone.dialog("OK");
        phone.waitMs(500);
        return phone;
    }

    /** A registered, connected toilet and R001 on top. */
    private Phone onRemote() {
        // With a toilet now stored, starting R001 again opens the remote screen itself rather than
        // the list.
        registered().start("R001Activity");
        return phone;
    }

    private String screen() {
        return StartTest.screenName(phone);
    }

    private String row(int i) {
        ListView list = (ListView) phone.view("B001ListView");
        // The adapter is asked for a fresh row view with nothing to recycle, so the name read is
        // the one it binds for position i now.
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.B001RowNameTextView)).getText().toString();
    }

    private String image(String id) {
        Drawable d = ((ImageView) phone.view(id)).getDrawable();
        // The shadow records which resource id built the drawable. The test compares its entry
        // name, for example r103_btn_turbo_on.
        return phone.top().getResources().getResourceEntryName(shadowOf(d).getCreatedFromResId());
    }

    /** The four digit images of one fee, each with its image-set prefix cut off. */
    private String fee(String name, String prefix) {
        StringBuilder digits = new StringBuilder();
        // Images are numbered 1 to 4 from the left. Cutting the prefix leaves each image's digit,
        // so images ending in 0, 1, 2 and 6 give 0126.
        for (int i = 1; i <= 4; i++) digits.append(image("RatePopup" + name + "BillImageView" + i).replace(prefix, ""));
        return digits.toString();
    }

    /** Byte 0 of the last n frames the toilet got. */
    private String commands(int n) {
        // Gives the app 200 ms to send its frames before they are read.
        phone.waitMs(200);
        List<byte[]> frames = phone.oldToilet.received();
        StringBuilder out = new StringBuilder();
        // Takes the last n frames in the order they were sent and prints each first byte as two
        // upper-case hex digits, joined by spaces, for example 37 27 47 F3 B3. With fewer than n
        // frames, subList throws.
        for (byte[] f : frames.subList(frames.size() - n, frames.size())) out.append(String.format("%02X ", f[0]));
        return out.toString().trim();
    }

    private String page(String id) {
        // The last URL the WebView was asked to load, as its Robolectric shadow recorded it.
        return shadowOf((WebView) phone.view(id)).getLastLoadedUrl();
    }

    private String dialogMessage() {
        // Casts the dialog on top to AlertDialog, so this throws if a different kind of dialog is
        // showing.
        return shadowOf((AlertDialog) phone.dialog()).getMessage().toString();
    }

    @Test
    public void b001ListsTheFoundToiletPairsConnectsAndRegistersIt() {
        phone = StartTest.agreed(0);
        phone.start("R001Activity");                       // no toilet registered yet
        assertEquals("B001Activity", screen());
        // Before registration the list has three rows, and the found toilet sits in the last one.
        assertEquals(3, ((ListView) phone.view("B001ListView")).getCount());
        assertEquals(TOILET, row(2));
        phone.tap("B001ListView", 2);
        phone.dialog("OK");
        phone.waitMs(500);

        assertEquals("A001Activity", screen());
        String toilet = phone.toilet(new String[] {"show"});
        // show returns the toilet's own state text; after OK, both the link and the bond must be
        // up.
        assertTrue(toilet, toilet.contains("linked: true, bonded: true"));
        assertEquals(0x00, phone.oldToilet.lastReceived()[0]);   // sent after the first status
        phone.start("B001Activity");
        assertEquals(TOILET, row(1));                            // under "Registered toilets"
        assertEquals(3, ((ListView) phone.view("B001ListView")).getCount());   // not found again
    }

    @Test
    public void ntb001ListsPairsConnectsAndRegistersTheToiletToo() {
        phone = StartTest.agreed(0);
        // The NT list screen is started directly and uses B001's view ids. Registering through it
        // must also end on A001, with a 0x00 frame sent.
        phone.start("nt.NTB001Activity");
        assertEquals(TOILET, row(2));
        phone.tap("B001ListView", 2);
        phone.dialog("OK");
        phone.waitMs(500);

        assertEquals("A001Activity", screen());
        assertEquals(0x00, phone.oldToilet.lastReceived()[0]);
        phone.start("nt.NTB001Activity");
        assertEquals(TOILET, row(1));
    }

    @Test
    public void r001ConnectsToTheStoredToiletWithAProgressDialog() {
        // The first run's toilet is shut down before a new Phone launches, so R001 has to connect
        // from the stored registration.
        registered().oldToilet.shutdown();
        phone = new Phone();                                    // the app's next run
        phone.launch();
        phone.start("R001Activity");
        Dialog progress = ShadowDialog.getLatestDialog();        // the stand-in answers at once
        assertTrue(progress instanceof ProgressDialog);
        // ProgressDialog extends AlertDialog, so the AlertDialog shadow can read its message.
        assertEquals(phone.top().getString(R.string.strToiletConnect),
                shadowOf((AlertDialog) progress).getMessage().toString());
        phone.waitMs(500);

        // After the 500 ms wait the connection must be up: the progress dialog is gone and R001 is
        // on top.
        assertFalse(progress.isShowing());
        assertEquals("R001Activity", screen());
        assertEquals(0x00, phone.oldToilet.lastReceived()[0]);
        // A button press shows that the new link carries commands.
        phone.tap("R001WashAImageView");
        assertEquals("F3", commands(1));
    }

    @Test
    public void bluetoothOffAsksTheSystemFirst() {
        phone = StartTest.agreed(0);
        // With the adapter off, R001 must first fire the system request-enable intent. The adapter
        // then reports enabled, and with no toilet stored, B001 opens.
        phone.bluetooth(false);
        phone.start("R001Activity");
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, phone.lastOutsideIntent().getAction());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals("B001Activity", screen());                 // then, with no toilet, the list
    }

    @Test
    public void r001ButtonsSendTheirFramesAndCleanOpensP001() {
        onRemote();
        for (String b : new String[] {"Open", "OpenSeat", "Close", "WashA", "WashB"}) phone.tap("R001" + b + "ImageView");
        // Five taps in this order give five frames, compared in the same order.
        assertEquals("37 27 47 F3 B3", commands(5));
        phone.tap("R001CleanImageView");
        assertEquals("P001Activity", screen());
    }

    @Test
    public void sittingOpensR003WhoseButtonsSendAndStandingGoesBack() {
        onRemote();
        // sit makes the toilet report a seated user; after 200 ms R003 must be on top.
        phone.toilet(new String[] {"sit"});
        phone.waitMs(200);
        assertEquals("R003Activity", screen());
        assertEquals("r103_btn_turbo_on", image("R003TurboImageView"));
        // WashA, Nozzle and Turbo send three frames in tap order, and the Turbo tap also swaps its
        // image from on to off.
        for (String b : new String[] {"WashA", "Nozzle", "Turbo"}) phone.tap("R003" + b + "ImageView");
        assertEquals("F3 31 DB", commands(3));
        assertEquals("r103_btn_turbo_off", image("R003TurboImageView"));   // deodoriser now on
        // stand returns the app to R001.
        phone.toilet(new String[] {"stand"});
        phone.waitMs(200);
        assertEquals("R001Activity", screen());
    }

    @Test
    public void feePopupShowsTheBillsDigitByDigitAndCloses() {
        onRemote();
        // Stand-in: 120/310 seat hours, 18+27 / 62+95 flushes of 4.0/3.3 l (model 1, type 1);
        // 22 and 256 per 1000: 120*48*22/1000 = 126, 310 -> 327, (18*4+27*3.3)*256/1000 = 41, 143.
        phone.tap("R001FeeImageView");
        assertEquals(View.VISIBLE, phone.view("R001FeePopup").getVisibility());
        // With the default design each digit image is named r101_popup_num_a plus its digit, so
        // 126 is drawn as 0, 1, 2 and 6 and reads 0126.
        assertEquals("0126", fee("ThisMonthElectric", "r101_popup_num_a"));
        assertEquals("0327", fee("LastMonthElectric", "r101_popup_num_a"));
        assertEquals("0041", fee("ThisMonthWater", "r101_popup_num_a"));
        assertEquals("0143", fee("LastMonthWater", "r101_popup_num_a"));
        phone.tap("RatePopupCloseImageView");
        assertEquals(View.GONE, phone.view("R001FeePopup").getVisibility());

        // Once seated, R003 opens its own fee popup from the footer's fee button, with the same
        // amounts.
        phone.toilet(new String[] {"sit"});
        phone.waitMs(200);
        phone.tap("FooterFeeImageView");
        assertEquals(View.VISIBLE, phone.view("R003FeePopup").getVisibility());
        assertEquals("0327", fee("LastMonthElectric", "r101_popup_num_a"));
        phone.tap("RatePopupCloseImageView");
        assertEquals(View.GONE, phone.view("R003FeePopup").getVisibility());
    }

    @Test
    public void designAShowsThisMonthWithTheAAndLastMonthWithTheBDigits() {
        onRemote();
        phone.tap("FooterConfigImageView");
        phone.tap("S002DesignImageView");
        phone.tap("Z003DesignAImageView");
        phone.tap("Z003SelectImageView");
        phone.back();
        // After design A is chosen through S002 and Z003 and the test backs out to R001, the
        // amounts stay the same. This month's amounts are now drawn from the r001 a set and last
        // month's from the b set.
        phone.tap("R001FeeImageView");
        assertEquals("0126", fee("ThisMonthElectric", "r001_popup_num_a"));
        assertEquals("0327", fee("LastMonthElectric", "r001_popup_num_b"));
        assertEquals("0041", fee("ThisMonthWater", "r001_popup_num_a"));
        assertEquals("0143", fee("LastMonthWater", "r001_popup_num_b"));
    }

    @Test
    public void p001SendsCleaningFramesAndOpensItsHelpPages() {
        onRemote();
        phone.tap("R001CleanImageView");
        // Lift and Nozzle on P001 send one frame each, in tap order.
        phone.tap("P001LiftImageView");
        phone.tap("P001NozzleImageView");
        assertEquals("41 31", commands(2));
        // Each About button opens a help screen whose WebView loads its own page, and back returns
        // to P001.
        phone.tap("P001AboutLiftImageView");
        assertEquals(PAGES + "p102.html", page("P002WebView"));
        phone.back();
        phone.tap("P001AboutNozzleImageView");
        assertEquals(PAGES + "p103.html", page("P003WebView"));
        phone.back();
        phone.back();
        // After P001 is left, the footer's INFO tab opens the menu, whose first row shows the P004
        // page.
        phone.tap("FooterInfoImageView");
        phone.tap("S001ListView", 0);
        assertEquals(PAGES + "p104.html", page("P004WebView"));   // design B pages
    }

    @Test
    public void linkLossShowsErr003AndOkGoesToTheTopScreen() {
        onRemote();
        // off cuts the link; after 500 ms the err003 alert must be up, and OK lands on A001.
        phone.toilet(new String[] {"off"});
        phone.waitMs(500);
        assertEquals(phone.top().getString(R.string.err003_message), dialogMessage());
        phone.dialog("OK");
        assertEquals("A001Activity", screen());
    }

    @Test
    public void b001ShowsErr009WhenTheToiletRefusesToPair() {
        phone = StartTest.agreed(0);
        phone.start("R001Activity");
        // Going off after the list is filled leaves the row in place but makes pairing fail, so
        // B001 stays on top with err009.
        phone.toilet(new String[] {"off"});                     // found, then gone
        phone.tap("B001ListView", 2);
        phone.dialog("OK");
        phone.waitMs(200);
        assertEquals("B001Activity", screen());
        assertEquals(phone.top().getString(R.string.err009_message), dialogMessage());
    }

    @Test
    public void r001OpensB001WhenTheStoredToiletDoesNotAnswer() {
        // The registered toilet goes off and its loss alert is dismissed. R001 then retries the
        // stored toilet and, getting no answer, opens B001 with the toilet still listed at row 1.
        registered().toilet(new String[] {"off"});
        phone.waitMs(500);
        phone.dialog("OK");                                     // err003 on A001
        phone.start("R001Activity");
        phone.waitMs(3500);                                     // three tries, 1 s apart
        assertEquals("B001Activity", screen());
        assertEquals(TOILET, row(1));
    }
}
