package com.syrivan.sensiaarena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.preference.PreferenceManager;

import com.syrivan.sensiaarena.activity.A001Activity;
import com.syrivan.sensiaarena.activity.nt.NTR001Activity;
import com.syrivan.sensiaarena.bluetooth.BLEManager;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;
import com.syrivan.sensiaarena.stubs.GattServerRecorder;
import com.syrivan.sensiaarena.stubs.NewToilet;
import com.syrivan.sensiaarena.toilet.NToiletConnectionManager;
import com.syrivan.sensiaarena.toilet.NToiletInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The new toilet stand-in pairs with the phone from NTR001 and answers a flush. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GattServerRecorder.class)
public class NewToiletFlowTest {

    @Test
    public void pairsFromNTR001AndCountsAFlush() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(ApplicationSettingManager.ASM_AGREEMENT, true).commit();
        Robolectric.buildActivity(A001Activity.class).setup();
        Robolectric.buildActivity(NTR001Activity.class).setup();

        NewToilet toilet = new NewToilet(context);
        step(toilet);
        assertEquals(BLEManager.STATE_CONNECTED, BLEManager.getInstance().getState());
        assertTrue(NToiletConnectionManager.getInstance().isBondedDevice("11:22:33:44:55:66"));

        BLEManager.getInstance().sendWashLargeMessage();
        assertEquals((byte) 0xF3, toilet.lastReceived()[1]);
        step(toilet);
        assertEquals(1, NToiletInfoManager.getInstance().getThisMonthLargeWashCount());
    }

    private static void step(NewToilet toilet) {
        for (int i = 0; i < 3; i++) {
            toilet.step();
            ShadowLooper.idleMainLooper();
        }
    }
}
