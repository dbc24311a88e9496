package com.syrivan.sensiaarena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.syrivan.sensiaarena.activity.A001Activity;
import com.syrivan.sensiaarena.activity.R001Activity;
import com.syrivan.sensiaarena.bluetooth.ClassicBluetoothManager;
import com.syrivan.sensiaarena.stubs.OldToilet;
import com.syrivan.sensiaarena.stubs.RfcommDevice;
import com.syrivan.sensiaarena.toilet.ToiletConnectionManager;
import com.syrivan.sensiaarena.toilet.ToiletInfoManager;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** R001 connects to the old toilet stand-in over SPP and a flush reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RfcommDevice.class)
public class OldToiletFlowTest {
    private static final String MAC = "00:11:22:33:44:55";
    private OldToilet toilet;

    @After
    public void tearDown() {
        if (toilet != null) toilet.shutdown();
        ClassicBluetoothManager.getInstance().disconnect();
    }

    @Test
    public void flushFromR001ReachesTheToilet() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Robolectric.buildActivity(A001Activity.class).setup();   // initialises the singletons
        Field map = ToiletConnectionManager.class.getDeclaredField("mToiletMap");
        map.setAccessible(true);
        ((Map<?, ?>) map.get(ToiletConnectionManager.getInstance())).clear();

        toilet = new OldToilet(RuntimeEnvironment.getApplication());
        toilet.command(new String[] {"mac", MAC});
        ClassicBluetoothManager manager = ClassicBluetoothManager.getInstance();
        manager.execPairing(MAC);                                  // reflective createBond()
        waitFor(() -> manager.isBonded(MAC));
        ToiletConnectionManager.getInstance().addConnectedToilet("Shower toilet 4455", MAC);

        Robolectric.buildActivity(R001Activity.class).setup();     // connects to the one toilet
        waitFor(() -> manager.isConnected() && toilet.lastReceived() != null);
        assertEquals(0x00, toilet.lastReceived()[0]);              // sent after the first status
        int flushes = ToiletInfoManager.getInstance().getThisMonthLargeWashCount();

        manager.sendWashLargeMessage();
        waitFor(() -> toilet.lastReceived()[0] == (byte) 0xF3);
        waitFor(() -> ToiletInfoManager.getInstance().getThisMonthLargeWashCount() == flushes + 1);
        assertTrue(toilet.command(new String[] {"show"}).contains("linked: true"));
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            toilet.step();
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
