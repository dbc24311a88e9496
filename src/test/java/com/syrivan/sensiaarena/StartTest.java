package com.syrivan.sensiaarena;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;
import com.syrivan.sensiaarena.stubs.GattServerRecorder;
import com.syrivan.sensiaarena.stubs.Phone;
import com.syrivan.sensiaarena.stubs.RfcommDevice;
import com.syrivan.sensiaarena.toilet.NToiletInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/** The launcher and the first-run flow (A001, Z001, NTZ000). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GattServerRecorder.class, RfcommDevice.class})
public class StartTest {

    /** Runs the first-run flow through the screens and picks the language of row ROW. */
    static Phone agreed(int row) {
        // Each call launches a fresh Phone; the settings it stores carry over to Phones made later
        // in the same test.
        Phone phone = new Phone();
        phone.launch();
        phone.tap("Z001AgreeImageViewE");
        phone.tap("Z000ListView", row);
        phone.tap("FooterFrontImageView");
        return phone;
    }

    // Null once no activity is left, as when back or OK on an error dialog has finished the app.
    static String screenName(Phone phone) {
        return phone.top() == null ? null : phone.top().getClass().getSimpleName();
    }

    @Test
    public void firstRunStoresAgreementLanguageAndDesign() {
        Phone phone = new Phone();
        phone.launch();
        assertEquals("Z001Activity", screenName(phone));
        phone.tap("Z001AgreeImageViewE");
        assertEquals("NTZ000Activity", screenName(phone));
        // Row 1 is the language the assertions below expect to be "de".
        phone.tap("Z000ListView", 1);
        phone.tap("FooterFrontImageView");

        assertEquals("A001Activity", screenName(phone));
        ApplicationSettingManager settings = ApplicationSettingManager.getInstance();
        assertTrue(settings.isAgreement());
        assertEquals("de", settings.getLanguage());
        assertNotNull(settings.getStartDate());
        assertEquals(Constants.DESIGN_TYPE.TYPE_B, settings.getDesingType());
        // The language is applied to the resources when the screen starts again.
        assertEquals("de", phone.top().getResources().getConfiguration().locale.getLanguage());

        // A new Phone checks that the stored agreement survives a relaunch: the terms screen is
        // skipped.
        Phone next = new Phone();
        next.launch();
        assertEquals("A001Activity", screenName(next));
        assertNotNull(next.view("ScreenButton"));
    }

    @Test
    public void backOnTheTermsLeavesTheApp() {
        Phone phone = new Phone();
        phone.launch();
        phone.back();
        assertNull(phone.top());
    }

    @Test
    public void noBluetoothAdapterShowsErr002AndOkFinishes() {
        agreed(0);
        // Under Robolectric this makes BluetoothAdapter.getDefaultAdapter() return null for the
        // launch that follows.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Phone phone = new Phone();
        phone.launch();
        assertEquals(phone.top().getString(R.string.err002_message),
                shadowOf((android.app.AlertDialog) phone.dialog()).getMessage().toString());
        phone.dialog("OK");
        assertNull(phone.top());
    }

    @Test
    public void screenButtonResetsDescalingAndOpensTheRemote() {
        Phone phone = agreed(0);
        // A 20-byte status frame with byte 18 = 0x03 (bits 0 and 1 set) and byte 19 = 0x10; once
        // it is parsed, the manager reports descaling as true.
        byte[] status = new byte[20];
        status[18] = 0x03;
        status[19] = 0x10;
        NToiletInfoManager.getInstance().setRecvToiletInfo(status, 20);
        assertTrue(NToiletInfoManager.getInstance().getDescaling());
        // Bluetooth is off when the button is tapped, yet the test still expects descaling cleared
        // and NTR001 on top.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        phone.tap("ScreenButton");
        assertFalse(NToiletInfoManager.getInstance().getDescaling());
        assertEquals("NTR001Activity", screenName(phone));
    }
}
