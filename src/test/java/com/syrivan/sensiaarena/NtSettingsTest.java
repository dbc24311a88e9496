/*
 * Exercises the new toilet's settings screens through the Phone host, reading back the frames the
 * toilet received, the stored settings and the views. connected sets the toilet's region and then
 * taps the top screen's button that links it; settings then opens the NTS002 menu. Tests note the
 * received frame count before an action and use sentSince to inspect only the frames after it. The
 * timer tests call waitMs to let the wait for an ack run out. One test shifts the default time
 * zone to fix the clock's minute and restores it in a finally block.
 */
package com.syrivan.sensiaarena;

import static com.syrivan.sensiaarena.StartTest.screenName;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrivan.sensiaarena.common.Constants;
import com.syrivan.sensiaarena.setting.ApplicationSettingManager;
import com.syrivan.sensiaarena.setting.UserSettingManager;
import com.syrivan.sensiaarena.stubs.GattServerRecorder;
import com.syrivan.sensiaarena.stubs.Phone;
import com.syrivan.sensiaarena.stubs.RfcommDevice;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** New toilet settings: NTS002 menu, user presets (NTS0022User, NTS003), design, NTS004 and its timers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GattServerRecorder.class, RfcommDevice.class})
public class NtSettingsTest {

    /** First run, then the remote (NTR001), which links the new toilet; REGION is the toilet's r17 region. */
    private static Phone connected(int region) {
        // The region is sent to the toilet before the tap that links it.
        Phone phone = StartTest.agreed(0);
        phone.toilet(new String[] {"region", String.valueOf(region)});
        phone.tap("ScreenButton");
        return phone;
    }

    private static Phone settings(int region) {
        Phone phone = connected(region);
        phone.tap("SettingImageView");
        return phone;
    }

    private static boolean checked(Phone phone, String id) {
        return ((CompoundButton) phone.view(id)).isChecked();
    }

    // isShown also requires every ancestor to be visible, so a row inside a hidden group counts as
    // not shown.
    private static boolean shown(Phone phone, String id) {
        return phone.view(id).isShown();
    }

    // Turns the drawable's source resource id into its entry name, so assertions can use layout
    // names such as s002_2_user_title_user4_e.
    private static String image(Phone phone, String id) {
        int res = shadowOf(((ImageView) phone.view(id)).getDrawable()).getCreatedFromResId();
        return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(res);
    }

    private static String message(Phone phone) {
        return shadowOf((AlertDialog) phone.dialog()).getMessage().toString();
    }

    // A view of the received list from index from onward. Callers pass the size taken before an
    // action, so the view holds only the frames that action caused.
    private static List<byte[]> sentSince(Phone phone, int from) {
        List<byte[]> frames = phone.newToilet.received();
        return frames.subList(from, frames.size());
    }

    @Test
    public void settingsMenuRowsOpenTheirScreens() {
        Phone phone = settings(2);
        // Rows 0 to 3 all open the same user preset screen. Row 3 is reopened after the loop to
        // check that its title image names the fourth user.
        String[] screens = {"NTS0022UserActivity", "NTS0022UserActivity", "NTS0022UserActivity",
            "NTS0022UserActivity", "NTS004Activity", "NTS0023DesignActivity", "NTZ000Activity"};
        for (int row = 0; row < screens.length; row++) {
            phone.tap("S002ListView", row);
            assertEquals("row " + row, screens[row], screenName(phone));
            phone.back();
            assertEquals("NTS002Activity", screenName(phone));
        }
        phone.tap("S002ListView", 3);
        assertEquals("s002_2_user_title_user4_e", image(phone, "S0022UserTitleImageView"));
    }

    @Test
    public void toiletSettingsRowNeedsTheToiletLinked() {
        Phone phone = StartTest.agreed(0);
        phone.start("nt.NTS002Activity");
        phone.tap("S002ListView", 4);
        assertEquals("NTS002Activity", screenName(phone));
        assertEquals(phone.top().getString(R.string.err003_message), message(phone));
    }

    @Test
    public void startingAPresetAppliesItAndSendsTheSettingsFrame() {
        Phone phone = settings(2);
        // Preset 2 is changed through UserSettingManager before the screen opens, so starting it
        // from row 2 must copy these values into ApplicationSettingManager.
        UserSettingManager preset = new UserSettingManager(phone.top(), 2);
        preset.setOtherToiletSeatTemperature(5);
        preset.setOtherAutoWashing(false);
        preset.setButtockSprayPosition(4);
        int before = phone.newToilet.received().size();

        phone.tap("S002ListView", 2);
        phone.tap("S0022UserStartImageView");

        assertEquals("NTS002Activity", screenName(phone));
        ApplicationSettingManager settings = ApplicationSettingManager.getInstance();
        assertEquals(5, settings.getOtherToiletSeatTemperature());
        assertFalse(settings.isOtherAutoWashing());
        assertEquals(4, settings.getButtockSprayPosition());
        // Exactly one frame is expected, carrying command byte 0x00. The w4 check masks the byte
        // down to its low five bits.
        List<byte[]> sent = sentSince(phone, before);
        assertEquals(1, sent.size());
        assertEquals(0x00, sent.get(0)[1]);
        // w4: seat temperature 5 -> code 7 << 2, other-user auto-wash off, paired.
        assertEquals(0x1D, sent.get(0)[4] & 0x1F);
    }

    @Test
    public void editedPresetIsRegisteredAndShownAgain() {
        Phone phone = settings(2);
        phone.tap("S002ListView", 1);
        phone.tap("S0022UserEditImageView");
        // The seat temperature slider is hidden while the toilet reports region 2. After the
        // toilet reports region 3, the editor is reopened and shows the slider.
        assertFalse(shown(phone, "S003OtherToiletSeatTemperatureSeekBar"));
        phone.back();

        phone.toilet(new String[] {"region", "3"});     // an Arena 1.4 (China/Taiwan): seat temperature row
        phone.tap("S0022UserEditImageView");
        phone.seek("S003OshiriPositionSeekBar", 80);     // snaps to the nearest step, 75 (3 of 4)
        phone.seek("S003DrySeekBar", 100);
        phone.seek("S003OtherToiletSeatTemperatureSeekBar", 80);
        phone.tap("S003AutoWashingToggleButton");
        // Register shows a confirmation dialog. After OK and back, reopening the editor must read
        // the saved values.
        phone.tap("S003RegisterImageView");
        assertEquals(phone.top().getString(R.string.strCommonRegister), message(phone));
        phone.dialog("OK");
        phone.back();
        phone.tap("S0022UserEditImageView");

        assertEquals(75, ((ProgressBar) phone.view("S003OshiriPositionSeekBar")).getProgress());
        assertEquals(100, ((ProgressBar) phone.view("S003DrySeekBar")).getProgress());
        assertEquals(80, ((ProgressBar) phone.view("S003OtherToiletSeatTemperatureSeekBar")).getProgress());
        assertFalse(checked(phone, "S003AutoWashingToggleButton"));
        // Progress 80 on the seat temperature slider is stored in preset 1 as level 4.
        assertEquals(4, new UserSettingManager(phone.top(), 1).getOtherToiletSeatTemperature());
    }

    @Test
    public void designChoiceReloadsTheRemoteLayout() {
        Phone phone = settings(2);
        phone.tap("S002ListView", 5);
        assertFalse(checked(phone, "S0023IconTextToggleButton"));      // TYPE_B from the first run
        phone.tap("S0023IconTextToggleButton");
        assertEquals(Constants.DESIGN_TYPE.TYPE_A, ApplicationSettingManager.getInstance().getDesingType());
        phone.back();
        phone.back();
        assertEquals("NTR001Activity", screenName(phone));
        assertEquals("r101_btn_wash_a2_e", image(phone, "R001WashAImageView"));    // r001_nt, TYPE_A
    }

    @Test
    public void toiletSettingTogglesSendTheirCommandsAndFollowTheToilet() {
        Phone phone = settings(3);      // Arena 1.4 China/Taiwan: eco, freeze and seat heater rows
        phone.tap("S002ListView", 4);
        assertFalse(shown(phone, "S104DescalingButton"));
        // Each entry pairs a control with the hex command that the single frame it causes must
        // carry in byte 1. The byte is masked with 0xFF so it compares unsigned; for example, d9
        // compares as 217.
        String[][] toggles = {
            {"S004FullAutoToiletSeatRadioOff", "87"}, {"S004AutoDeodorizerRadioOn", "d9"},
            {"S004OperationSoundRadioOn", "a9"}, {"S104BlueLedRadioOn", "43"}, {"S104PureWashRadioOn", "3b"},
            {"S004PowerSavingRadioOn", "f1"}, {"S004FreezeProofingRadioOn", "d8"},
            {"S004ToiletSeatHeaterAutoOffRadioOn", "c9"}, {"S004PlasmaChangeButton", "f5"}};
        for (String[] toggle : toggles) {
            int before = phone.newToilet.received().size();
            phone.tap(toggle[0]);
            List<byte[]> sent = sentSince(phone, before);
            assertEquals(toggle[0], 1, sent.size());
            assertEquals(toggle[0], Integer.parseInt(toggle[1], 16), sent.get(0)[1] & 0xFF);
        }
        // The toilet's own summary must reflect every toggle, and afterwards each radio that was
        // tapped must still be checked.
        String show = phone.toilet(new String[] {"show"});
        assertTrue(show, show.contains("settings: full-auto seat off, auto deodorizer on, sound on, blue LED on, "
                + "pure wash on, eco on, freeze on, seat heater auto-off on, ion 1"));
        for (String[] toggle : toggles) {
            if (toggle[0].contains("Radio")) {
                assertTrue(toggle[0], checked(phone, toggle[0]));
            }
        }
        assertEquals("s004_s_01_bowl_disinfection_e", image(phone, "S104PlasmaChangeSentence"));
    }

    @Test
    public void autoWashStartSendsOneStepPerPositionFromTheWorker() {
        Phone phone = settings(2);      // default toilet: descaling row, no eco row
        phone.tap("S002ListView", 4);
        assertTrue(shown(phone, "S104DescalingButton"));
        assertFalse(shown(phone, "S004PowerSavingGroup"));
        int before = phone.newToilet.received().size();

        // Selecting position 3 must produce three 0x53 frames, one per step, sent from a worker.
        // waitMs gives the worker time to send them.
        phone.tap("S004AutoWashingStartTimeSpinner", 3);
        phone.waitMs(800);

        List<byte[]> sent = sentSince(phone, before);
        assertEquals(3, sent.size());
        for (byte[] frame : sent) {
            assertEquals(0x53, frame[1]);
        }
        assertTrue(phone.toilet(new String[] {"show"}).contains("auto-wash start 3"));
        assertEquals(3, ((Spinner) phone.view("S004AutoWashingStartTimeSpinner")).getSelectedItemPosition());
    }

    @Test
    public void powerSavingTimerIsSentAndTheToiletsAckEndsTheWait() {
        // Only connected, not settings: the power saving detail screen is started directly on a
        // linked toilet.
        Phone phone = connected(2);
        phone.start("nt.NTS004PowerSavingDetailActivity");
        phone.tap("S004PowerSavingDetailStartChange");
        phone.time("S004_PowerSavingDetailTimePicker", 22, 0);
        phone.dialog("positive");
        phone.tap("S004PowerSavingDetailEndChange");
        phone.time("S004_PowerSavingDetailTimePicker", 6, 0);
        phone.dialog("positive");
        phone.tap("S004PowerSavingDetailRepeatRadioOn");
        // The picked times are shown as H:MM with no leading zero on the hour, as in 6:00.
        assertEquals("22:00", ((TextView) phone.view("S004PowerSavingDetailStart")).getText().toString());
        assertEquals("6:00", ((TextView) phone.view("S004PowerSavingDetailEnding")).getText().toString());
        int before = phone.newToilet.received().size();

        phone.tap("S004PowerSavingDetailDecision");
        // 22:00 to 6:00 crosses midnight: 24 - 22 + 6 = 8 hours, which byte 11 holds shifted left
        // by three bits.
        byte[] timer = sentSince(phone, before).get(0);
        assertEquals(0xA0, timer[8] & 0xE0);        // timer setting, power saving (no sequence bit), repeat
        assertEquals(8 << 3, timer[11]);            // lasts 8 hours
        // The linked toilet's ack has already cleared the sending flag, so no err011 dialog is
        // showing after the 1100 ms wait.
        assertFalse(ApplicationSettingManager.getInstance().isTimeSettingSendding());
        phone.waitMs(1100);
        assertNull(phone.dialog());

        // Start and end in the same hour: half an hour, the minutes sent by their first digit.
        phone.tap("S004PowerSavingDetailEndChange");
        // With 22:00 to 22:30, byte 11 is 3: the hour bits above bit 2 are zero, and the low bits
        // hold 3 for the thirty minutes.
        phone.time("S004_PowerSavingDetailTimePicker", 22, 30);
        phone.dialog("positive");
        before = phone.newToilet.received().size();
        phone.tap("S004PowerSavingDetailDecision");
        assertEquals(3, sentSince(phone, before).get(0)[11]);
    }

    @Test
    public void timerWithoutAnAckShowsErr011() {
        // The stand-in acks every timer frame it gets on a live link; here the phone never linked
        // the toilet, so the frame reaches no toilet and no ack comes.
        Phone phone = StartTest.agreed(0);
        // With no link, the flag is still set after Decision. After 1100 ms the err011 dialog
        // appears, and the toilet has received no frame.
        phone.start("nt.NTS004RoomRefreshDetailActivity");
        phone.tap("S004RoomRefreshDetailDecision");
        assertTrue(ApplicationSettingManager.getInstance().isTimeSettingSendding());
        phone.waitMs(1100);
        assertEquals(phone.top().getString(R.string.err011_message), message(phone));
        assertTrue(phone.newToilet.received().isEmpty());
    }

    @Test
    public void roomRefreshStartIsAValidHourWhenNoneWasStored() {
        // The phone's clock reads minute 5 of some hour: the start rounds up to :10 with no carry,
        // which is when the start hour once came out 24 too high.
        TimeZone zone = TimeZone.getDefault();
        // Minutes since the epoch, modulo 60, give the current UTC minute. Offsetting the zone by
        // 5 minus that minute makes local time read minute 5; for example, UTC minute 42 gives an
        // offset of -37 minutes.
        int utcMinute = (int) (System.currentTimeMillis() / 60000 % 60);
        TimeZone.setDefault(new SimpleTimeZone((5 - utcMinute) * 60000, "phone"));
        try {
            Phone phone = StartTest.agreed(0);
            phone.start("nt.NTS004RoomRefreshDetailActivity");
            String start = ((TextView) phone.view("S004RoomRefreshDetailStart")).getText().toString();
            // Accepts only hours 0 to 23 followed by :10.
            assertTrue(start, start.matches("([0-9]|1[0-9]|2[0-3]):10"));
        } finally {
            // Restores the original zone even when the assertion fails, so later tests run with
            // the default they expect.
            TimeZone.setDefault(zone);
        }
    }
}
