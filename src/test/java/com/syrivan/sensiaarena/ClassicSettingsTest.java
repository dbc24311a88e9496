/*
 * Robolectric tests for the info menu, the settings screens and the terms flow, driven through
 * Phone with the classic toilet at phone.oldToilet. They tap views by id, then check the screen on
 * top and outside intents. They also check WebView URLs, drawable entry names, values stored in
 * ApplicationSettingManager, and the frames the toilet received. For these they reuse
 * ClassicWashTest's connect, waitFor and expectFrame. Tests that need a link start from
 * ClassicWashTest.connected, and the others from StartTest.agreed(0) or a freshly launched Phone.
 */
package com.syrivan.sensiaarena;

import static com.syrivan.sensiaarena.ClassicWashTest.expectFrame;
import static com.syrivan.sensiaarena.ClassicWashTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;
import com.syrivan.sensiaarena.stubs.GattServerRecorder;
import com.syrivan.sensiaarena.stubs.Phone;
import com.syrivan.sensiaarena.stubs.RfcommDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The classic info menu (S001) and its pages, settings (S002-S004), terms and design. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GattServerRecorder.class, RfcommDevice.class})
public class ClassicSettingsTest {
    private Phone phone;

    @After
    public void tearDown() {
        // JUnit builds a new instance for each test, so phone is set only if this test created
        // one.
        if (phone != null) phone.oldToilet.shutdown();
    }

    private String screen() {
        return StartTest.screenName(phone);
    }

    private String drawable(String id) {
        // Robolectric's shadow keeps the resource id the drawable came from, and the method
        // returns that id's entry name.
        int res = shadowOf(((ImageView) phone.view(id)).getDrawable()).getCreatedFromResId();
        return phone.top().getResources().getResourceEntryName(res);
    }

    private String page(String id) {
        return shadowOf((WebView) phone.view(id)).getLastLoadedUrl();
    }

    private boolean shown(String id) {
        return phone.view(id).getVisibility() == View.VISIBLE;
    }

    private String message() {
        // Reads the message of the dialog on top, which must be an AlertDialog.
        return shadowOf((AlertDialog) phone.dialog()).getMessage().toString();
    }

    /** The four digit images of one amount on the fee popup. */
    private String amount(String name) {
        StringBuilder digits = new StringBuilder();
        for (int i = 1; i <= 4; i++) {
            String image = drawable("RatePopup" + name + "BillImageView" + i);
            // Only the last character of each digit image's name is kept, whatever prefix the
            // design's image set uses, so images ending in 0, 2, 0 and 1 read 0201.
            digits.append(image.charAt(image.length() - 1));
        }
        return digits.toString();
    }

    @Test
    public void infoMenuRowsOpenTheirScreensAndQ001AndZ005ShowTheirPages() {
        phone = StartTest.agreed(0);
        phone.start("S001Activity");
        // The array is indexed by row. null marks rows 2 and 3, which leave the app and are
        // checked after the loop.
        String[] screens = {"P004Activity", "Q001Activity", null, null, "Z004Activity", "Z005Activity",
            "Z002Activity"};
        for (int row = 0; row < screens.length; row++) {
            if (screens[row] == null) continue;
            phone.tap("S001ListView", row);
            assertEquals("row " + row, screens[row], screen());
            // Header back must return to S001 after each row, so the next tap hits the menu.
            phone.tap("HeaderBackImageView");
            assertEquals("S001Activity", screen());
        }
        // None of the in-app rows may have fired an outside intent.
        assertNull(phone.lastOutsideIntent());
        // Rows 2 and 3 open their addresses through outside intents, while S001 stays on top.
        phone.tap("S001ListView", 2);
        assertEquals("http://www.vendor.example/scripts/owner_t/", phone.lastOutsideIntent().getDataString());
        phone.tap("S001ListView", 3);
        assertEquals("https://ssl.support.vendor.example/maintenance/repair/toilet/#shower",
                phone.lastOutsideIntent().getDataString());
        assertEquals("S001Activity", screen());

        // Q001 and Z005: their page under the header, the five-tab footer with INFO current
        String[][] pages = {{"1", "Q001", "q001"}, {"5", "Z005", "z005"}};
        // For each row the test checks the page the WebView loaded, the header title drawable, and
        // the INFO tab drawn pressed. Tapping INFO there keeps the same screen.
        for (String[] p : pages) {
            phone.tap("S001ListView", Integer.parseInt(p[0]));
            assertEquals("file:///android_asset/html/remote/" + p[2] + ".html", page(p[1] + "WebView"));
            assertEquals(p[2] + "_title", drawable("HeaderTitleImageView"));
            assertEquals("common_tab5b_info_pressed", drawable("FooterInfoImageView"));
            phone.tap("FooterInfoImageView");
            assertEquals(p[1] + "Activity", screen());
            phone.tap("HeaderBackImageView");
            assertEquals("S001Activity", screen());
        }
        // the terms, which have no header back (the back key there leaves the app)
        phone.tap("S001ListView", 7);
        assertEquals("Z001Activity", screen());
    }

    @Test
    public void settingsMenuOpensS003AndZ003AndS004OnlyWhenConnected() {
        phone = StartTest.agreed(0);
        phone.start("S002Activity");
        // Without a connected toilet, the toilet row answers with a dialog and stays on S002,
        // while the user and design rows open regardless.
        phone.tap("S002ToiletImageView");
        assertEquals("The toilet is not connected.", message());
        phone.dialog("OK");
        assertEquals("S002Activity", screen());
        String[][] rows = {{"S002UserImageView", "S003Activity"}, {"S002DesignImageView", "Z003Activity"}};
        for (String[] row : rows) {
            phone.tap(row[0]);
            assertEquals(row[1], screen());
            phone.back();
        }

        // After connecting, the same row opens S004 and shows no dialog.
        ClassicWashTest.connect(phone);
        phone.tap("FooterConfigImageView");
        phone.tap("S002ToiletImageView");
        assertEquals("S004Activity", screen());
        assertNull(phone.dialog());
    }

    @Test
    public void personalSettingsAndUnitPricesAreStoredAndUsedByTheWashFrameSettingsFrameAndFees() {
        phone = ClassicWashTest.connected();
        phone.tap("FooterConfigImageView");
        phone.tap("S002UserImageView");
        // Seeking to 75 leaves progress at 80, which is stored below as spray strength 4.
        phone.seek("S003OshiriPowerSeekBar", 75);
        assertEquals(80, ((SeekBar) phone.view("S003OshiriPowerSeekBar")).getProgress());
        // Each entry holds a button, its three picker digits and the text expected after Set.
        // Digits 0, 3, 5 show 35 with the leading zero dropped, and 3, 1, 2 show 312.
        String[][] prices = {{"S003ElectricButton", "0", "3", "5", "35"}, {"S003WaterButton", "3", "1", "2", "312"}};
        for (String[] p : prices) {
            phone.tap(p[0]);
            for (int digit = 1; digit <= 3; digit++) phone.tap("UnitPriceNumberPicker" + digit, Integer.parseInt(p[digit]));
            phone.dialog("Set");
            assertEquals(p[4], ((Button) phone.view(p[0])).getText().toString());
        }
        // The frame count before saving lets the wait below tell that saving sent a new frame.
        int sent = phone.oldToilet.received().size();
        phone.tap("S003RegisterImageView");
        assertEquals("Saved.", message());
        phone.dialog("OK");

        ApplicationSettingManager settings = ApplicationSettingManager.getInstance();
        assertEquals(4, settings.getButtockSprayStrength());
        assertEquals(35, settings.getFeeUnitPriceElectric());
        assertEquals(312, settings.getFeeUnitPriceWater());
        // the settings frame: stored seat temperature (1) and auto washing (on) in byte 3
        waitFor(phone, () -> phone.oldToilet.received().size() > sent);
        expectFrame(phone, "00 00 00 06");

        phone.back();
        phone.back();
        assertEquals("R001Activity", screen());
        phone.tap("R001FeeImageView");
        // The fees use the new prices, truncated, with the same usage as ClassicRemoteTest.
        // 120*48*35/1000 = 201.6 gives 0201 and 310*48*35/1000 = 520.8 gives 0520. 161.1 l *
        // 312/1000 = 50.3 gives 0050, and 561.5 l * 312/1000 = 175.2 gives 0175.
        assertEquals("0201", amount("ThisMonthElectric"));
        assertEquals("0520", amount("LastMonthElectric"));
        assertEquals("0050", amount("ThisMonthWater"));
        assertEquals("0175", amount("LastMonthWater"));

        // Once seated, R003 opens and its wash button's frame is compared byte for byte.
        phone.toilet(ClassicWashTest.SIT);
        waitFor(phone, () -> "R003Activity".equals(screen()));
        phone.tap("R003OshiriImageView");
        expectFrame(phone, "6E AD 05");
    }

    @Test
    public void toiletSettingsSendEachToggleAndTheSpinnerAndFollowTheToiletsFrames() {
        phone = ClassicWashTest.connected();
        phone.tap("FooterConfigImageView");
        phone.tap("S002ToiletImageView");
        // the radio tapped (the toilet has the other one on), its command, the toilet's new state
        String[][] toggles = {
            {"S004IonRadioOff", "F5", "ion false"},
            {"S004FullAutoToiletSeatRadioOff", "87", "full-auto seat mode bit true"},
            {"S004AutoDeodorizerRadioOff", "D9", "auto deodoriser false"},
            {"S004AutoDeodorizerBoostRadioOn", "3B", "boost true"},
            {"S004PowerSavingRadioOn", "F1", ", saving true"},
            {"S004MorePowerSavingRadioOn", "21", "more saving true"},
            {"S004IlluminationRadioOff", "73", "illumination off true"},
            {"S004FreezeProofingRadioOn", "D8", "freeze proofing true"},
            {"S004OperationSoundRadioOff", "A9", "sound false"},
            {"S004ToiletSeatAutoHeaterOffRadioOn", "C9", "seat heater off true"}};
        // Each radio starts unchecked, and the test awaits its frame and the toilet's state change
        // before tapping the next one.
        for (String[] t : toggles) {
            assertFalse(t[0], ((CompoundButton) phone.view(t[0])).isChecked());
            phone.tap(t[0]);
            expectFrame(phone, t[1]);
            waitFor(phone, () -> phone.toilet(new String[] {"show"}).contains(t[2]));
        }
        // After a short settle the screen must mirror the toilet's frames, so every tapped radio
        // is now checked.
        phone.waitMs(100);
        for (String[] t : toggles) assertTrue(t[0], ((CompoundButton) phone.view(t[0])).isChecked());

        // start time: one 0x53 per step forward, round from Long to Short
        Spinner spinner = (Spinner) phone.view("S004AutoWashingStartTimeSpinner");
        int[][] picks = {{2, 2}, {1, 3}};
        for (int[] pick : picks) {
            // pick[0] is the position chosen and pick[1] the number of frames expected. Reaching
            // position 2 takes two frames, and going from 2 to 1 takes three by stepping forward
            // round the list. The 300 ms wait lets any extra frame arrive before the count is
            // compared.
            int sent = phone.oldToilet.received().size();
            phone.tap("S004AutoWashingStartTimeSpinner", pick[0]);
            waitFor(phone, () -> phone.toilet(new String[] {"show"}).contains("auto-wash start " + pick[0]));
            phone.waitMs(300);
            assertEquals(sent + pick[1], phone.oldToilet.received().size());
            assertEquals(pick[0], spinner.getSelectedItemPosition());
        }
    }

    @Test
    public void termsLeadThroughTheNextButtonsToTheDesignChoiceWhichIsStored() {
        phone = new Phone();
        phone.launch();
        // A freshly launched Phone reaches the terms from S001 row 6.
        phone.start("S001Activity");
        phone.tap("S001ListView", 6);
        String[][] pages = {{"Z002", "z002"}, {"Z004", "z004"}};
        for (String[] p : pages) {
            assertEquals(p[0] + "Activity", screen());
            assertEquals("file:///android_asset/html/remote/" + p[1] + ".html", page(p[0] + "WebView"));
            // In this flow the pages show their bottom bar with the Next button and hide the
            // footer.
            assertTrue(shown(p[0] + "BottomLayout"));
            assertFalse(shown(p[0] + "Footer"));
            phone.tap(p[0] + "NextImageView");
        }
        assertEquals("Z003Activity", screen());
        // Z003 opens with design B shown. Selecting it stores agreement, a start date and TYPE_B
        // before A001 opens.
        assertTrue(shown("Z003DesignBLayout"));
        phone.tap("Z003SelectImageView"); // the design shown chosen is the one stored
        ApplicationSettingManager settings = ApplicationSettingManager.getInstance();
        assertTrue(settings.isAgreement());
        assertNotNull(settings.getStartDate());
        assertEquals(Constants.DESIGN_TYPE.TYPE_B, settings.getDesingType());
        assertEquals("A001Activity", screen());

        // agreed: the menu's design button; the choice is stored and the screen closes
        phone.start("S002Activity");
        phone.tap("S002DesignImageView");
        assertTrue(shown("Z003DesignBLayout"));
        phone.tap("Z003DesignAImageView");
        assertTrue(shown("Z003DesignALayout"));
        phone.tap("Z003SelectImageView");
        assertEquals(Constants.DESIGN_TYPE.TYPE_A, settings.getDesingType());
        assertEquals("S002Activity", screen());
    }
}
