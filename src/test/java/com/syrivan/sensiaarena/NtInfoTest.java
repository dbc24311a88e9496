/*
 * Drives the NT info menu and the screens it opens through the Phone test host, checking the
 * current screen name, the WebView URLs, the footer drawables and any intent that leaves the app.
 * Most tests start from StartTest.agreed(0) and open NTS001Activity directly. The private helpers
 * turn view ids into the values asserted: the URL a WebView last loaded, the resource id a
 * drawable was made from, and a view's visibility. Tests call back after each tap so that every
 * row or tab is tried from the menu itself. The last test instead launches a fresh Phone, walks
 * the terms pages to the design choice, and then reads the stored settings.
 */
package com.syrivan.sensiaarena;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;
import com.syrivan.sensiaarena.stubs.GattServerRecorder;
import com.syrivan.sensiaarena.stubs.Phone;
import com.syrivan.sensiaarena.stubs.RfcommDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The NT info menu (NTS001) and the pages it opens, each with the four-tab footer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GattServerRecorder.class, RfcommDevice.class})
public class NtInfoTest {

    // Every test that uses this helper begins on NTS001Activity, opened with start rather than
    // reached through taps.
    private static Phone menu() {
        Phone phone = StartTest.agreed(0);
        phone.start("nt.NTS001Activity");
        return phone;
    }

    private static String screen(Phone phone) {
        return StartTest.screenName(phone);
    }

    // Robolectric records the URL the WebView last loaded, so a test can see which asset page a
    // screen chose without rendering it.
    private static String page(Phone phone, String webViewId) {
        return shadowOf((WebView) phone.view(webViewId)).getLastLoadedUrl();
    }

    // Returns the resource id that Robolectric's shadow recorded for the drawable, so assertions
    // compare it against R.drawable constants.
    private static int image(Phone phone, String id) {
        return shadowOf(((ImageView) phone.view(id)).getDrawable()).getCreatedFromResId();
    }

    // Checks only this view's own visibility flag and does not look at its parents.
    private static boolean shown(Phone phone, String id) {
        return phone.view(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void infoMenuRowsOpenTheirScreensOrTheBrowserAndShowTheVersion() {
        Phone phone = menu();
        assertEquals("NTS001Activity", screen(phone));
        assertEquals("1.0", ((TextView) phone.view("S001RowTextView")).getText().toString());

        // Indexed by list row. The null entries mark rows 2 and 3, which open the browser and are
        // checked after the loop. For example, row 4 must open NTZ004Activity, and back must then
        // return to the menu.
        String[] screens = {"NTP004Activity", "NTQ001Activity", null, null, "NTZ004Activity",
            "NTZ005Activity", "NTZ002Activity", "NTZ001Activity"};
        for (int row = 0; row < screens.length; row++) {
            if (screens[row] != null) {
                phone.tap("S001ListView", row);
                assertEquals("row " + row, screens[row], screen(phone));
                phone.back();
                assertEquals("NTS001Activity", screen(phone));
            }
        }
        // No row in the loop may leave the app, so no outside intent has been recorded yet.
        assertNull(phone.lastOutsideIntent());

        phone.tap("S001ListView", 2);
        assertEquals(Intent.ACTION_VIEW, phone.lastOutsideIntent().getAction());
        assertEquals("http://www.vendor.example/scripts/owner_t/", phone.lastOutsideIntent().getDataString());
        phone.tap("S001ListView", 3);
        assertEquals("https://ssl.vendor.example/maintenance/repair/toilet/#shower",
                phone.lastOutsideIntent().getDataString());
        // The browser rows leave the menu as the current screen.
        assertEquals("NTS001Activity", screen(phone));

        // Row 8 must neither change the screen nor record a new outside intent; assertSame checks
        // the intent by identity against the earlier one.
        Intent before = phone.lastOutsideIntent();
        phone.tap("S001ListView", 8);
        assertEquals("NTS001Activity", screen(phone));
        assertSame(before, phone.lastOutsideIntent());
    }

    @Test
    public void pagesLoadUnderTheFourTabFooterWithInfoCurrent() {
        Phone phone = menu();
        // Parallel arrays: entry i taps row rows[i] and expects WebView views[i] to have loaded
        // pages[i]. Row 0 loads p104, which is not the page named after its screen.
        int[] rows = {0, 1, 5, 6, 4, 7};
        String[] views = {"P004WebView", "Q001WebView", "Z005WebView", "Z002WebView", "Z004WebView", "Z001WebView"};
        String[] pages = {"p104", "q001", "z005", "z002", "z004", "z001"};
        for (int i = 0; i < rows.length; i++) {
            phone.tap("S001ListView", rows[i]);
            assertEquals("file:///android_asset/html/remote/" + pages[i] + ".html", page(phone, views[i]));
            // The page name serves as the failure message. Only the info tab may show its pressed
            // drawable, which marks info as the current tab.
            assertEquals(pages[i], R.drawable.common_nt_tab4b_top, image(phone, "FooterTopImageView"));
            assertEquals(pages[i], R.drawable.common_tab4b_diary, image(phone, "FooterDialyImageView"));
            assertEquals(pages[i], R.drawable.common_tab4b_info_pressed, image(phone, "FooterInfoImageView"));
            assertEquals(pages[i], R.drawable.common_tab4b_config, image(phone, "FooterConfigImageView"));
            phone.back();
        }
    }

    @Test
    public void onceAgreedTheTermsPagesShowTheFooterInsteadOfTheirBottomBars() {
        Phone phone = menu();
        // Rows 7, 6 and 4 open Z001, Z002 and Z004. The ids of each page's bottom bar and footer
        // are built from the page name.
        String[] pages = {"Z001", "Z002", "Z004"};
        int[] rows = {7, 6, 4};
        for (int i = 0; i < rows.length; i++) {
            phone.tap("S001ListView", rows[i]);
            assertFalse(pages[i], shown(phone, pages[i] + "BottomLayout"));
            assertTrue(pages[i], shown(phone, "NT" + pages[i] + "Footer"));
            phone.back();
        }
    }

    @Test
    public void footerTabsGoToTopDiaryAndConfigAndInfoStays() {
        Phone phone = menu();
        // Tapping the info tab while already on the info menu must stay on the menu, keep the
        // pressed drawable and send nothing outside the app.
        phone.tap("FooterInfoImageView");
        assertEquals("NTS001Activity", screen(phone));
        assertEquals(R.drawable.common_tab4b_info_pressed, image(phone, "FooterInfoImageView"));
        assertNull(phone.lastOutsideIntent());

        // Each of the other tabs opens its own screen, and back returns to the menu. Top is tapped
        // last because no back follows it.
        phone.tap("FooterDialyImageView");
        assertEquals("NTH1001Activity", screen(phone));
        phone.back();
        phone.tap("FooterConfigImageView");
        assertEquals("NTS002Activity", screen(phone));
        phone.back();
        phone.tap("FooterTopImageView");
        assertEquals("NTR001Activity", screen(phone));
    }

    @Test
    public void beforeAgreementTheTermsLeadThroughTheNextButtonsToTheDesignChoice() {
        // This Phone is launched without StartTest.agreed, so the terms pages show their bottom
        // bars instead of the footer.
        Phone phone = new Phone();
        phone.launch();
        phone.start("nt.NTS001Activity");
        phone.tap("S001ListView", 7);
        assertTrue(shown(phone, "Z001BottomLayout"));
        assertFalse(shown(phone, "NTZ001Footer"));
        // The agree button starts disabled, so the tap that follows must leave the screen
        // unchanged.
        assertFalse(phone.view("Z001AgreeImageView").isEnabled());
        phone.tap("Z001AgreeImageView");
        assertEquals("NTZ001Activity", screen(phone));
        // The finger's scroll to the end of the terms (Phone has no swipe).
        phone.view("Z001WebView").scrollTo(0, 100);
        // Runs pending work after the scroll so that the agree button has switched to its enabled
        // drawable before it is read.
        phone.settle();
        assertEquals(R.drawable.z001_btn_agree, image(phone, "Z001AgreeImageView"));
        phone.tap("Z001AgreeImageView");

        // Once agreed, Z001 leads on to Z002, then Z004, then Z003, and none of these shows the
        // footer.
        assertEquals("NTZ002Activity", screen(phone));
        assertFalse(shown(phone, "NTZ002Footer"));
        phone.tap("Z002NextImageView");
        assertEquals("NTZ004Activity", screen(phone));
        assertFalse(shown(phone, "NTZ004Footer"));
        phone.tap("Z004NextImageView");
        assertEquals("NTZ003Activity", screen(phone));
        phone.tap("Z003DesignAImageView");
        assertTrue(shown(phone, "Z003DesignALayout"));
        phone.tap("Z003SelectImageView");

        // Selecting design A on Z003 must store the agreement, a start date and TYPE_A, and then
        // open A001Activity.
        ApplicationSettingManager settings = ApplicationSettingManager.getInstance();
        assertTrue(settings.isAgreement());
        assertNotNull(settings.getStartDate());
        assertEquals(Constants.DESIGN_TYPE.TYPE_A, settings.getDesingType());
        assertEquals("A001Activity", screen(phone));
    }
}
