package com.syrivan.sensiaarena;

import com.syrivan.sensiaarena.stubs.GattServerRecorder;
import com.syrivan.sensiaarena.stubs.RfcommDevice;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** DiaryTest's jobs on the NT family's diary (nt.NTH*), which shares the H* layouts and ids. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GattServerRecorder.class, RfcommDevice.class})
public class NtDiaryTest extends DiaryTest {

    @Override
    protected String family() {
        return "nt.NT";
    }
}
