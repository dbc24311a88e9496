/*
 * Runs the classic stool diary through its screens, starting each test from a phone that has
 * passed the first run. Screen names are built from family() plus a code, and on() strips a
 * leading "NT" and "Activity", so a subclass that overrides family() can rerun the same
 * assertions. entry() and add() drive H2001 and its pickers H2002 to H2005 to build one record,
 * while cell(), cellIndex() and day() find a date's views in the H1001 calendar grid. The
 * remaining helpers read views by id: text, visibility, progress, the last loaded URL, and the
 * drawable resource an ImageView was made from.
 */
package com.syrivan.sensiaarena;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrivan.sensiaarena.recording.RecordingManager;
import com.syrivan.sensiaarena.stubs.GattServerRecorder;
import com.syrivan.sensiaarena.stubs.Phone;
import com.syrivan.sensiaarena.stubs.RfcommDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The stool diary of the classic family (H*) through its screens; NtDiaryTest runs the same on the
 * nt.NTH* twins. The diary's window ends in 2022, so entries are dated in late 2022 and the
 * calendar and statistics open on December 2022.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GattServerRecorder.class, RfcommDevice.class})
public class DiaryTest {

    /** The family's prefix: "" for H*, "nt.NT" for nt.NTH*. */
    protected String family() {
        // Classic names are left unchanged: start("H1001") starts "H1001Activity".
        return "";
    }

    // Package-private; the library test swaps in a new Phone to check what outlives a relaunch.
    Phone phone;

    @Before
    public void agreed() {
        phone = StartTest.agreed(0);
    }

    // With the prefix "nt.NT", start("H1001") starts "nt.NTH1001Activity".
    void start(String screen) { phone.start(family() + screen + "Activity"); }
    /** The screen on top, without the family: "H1001", "R001". */
    String on() { return phone.top().getClass().getSimpleName().replaceFirst("^NT", "").replace("Activity", ""); }
    // Taps ids in the order given, each one waiting on the screen the previous tap left.
    void taps(String... ids) { for (String id : ids) phone.tap(id); }
    String text(String id) { return ((TextView) phone.view(id)).getText().toString(); }
    boolean shown(String id) { return phone.view(id).isShown(); }
    int bar(String id) { return ((ProgressBar) phone.view(id)).getProgress(); }
    String url(String id) { return shadowOf((WebView) phone.view(id)).getLastLoadedUrl(); }
    // Gives the resource id the drawable was created from, so it can be compared with an
    // R.drawable constant.
    static int image(View view) { return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId(); }

    /** From the calendar, fills a new entry on 2022-MONTH-DAY at HOUR:00; null leaves a part unchosen. */
    void entry(int month, int day, int hour, String shape, String colour, String remark, String memo) {
        // Opens a new entry and its date picker; the month is passed as shown, 12 giving the
        // "2022年12月" date text later asserted.
        taps("HeaderPlusImageView", "H2001DateArrowImageView");
        phone.date("h2002DatePicker", 2022, month, day);
        phone.tap("H2002TimeLayout");
        phone.time("H2002TimePicker", hour, 0);
        phone.tap("H2002CompleteImageView");
        // Shape and colour are chosen on one screen, so a null shape skips the colour too.
        if (shape != null) {
            taps("H2001ShapeArrowImageView", "H2003" + shape + "ImageView", "H2003" + colour + "ImageView",
                    "H2003CompleteImageView");
        }
        // A null remark leaves the remark unset, as with the entry on the 23rd in the calendar
        // test.
        if (remark != null) {
            taps("H2001RemarkArrowImageView", "H2004" + remark + "ImageView", "H2004CompleteImageView");
        }
        if (memo != null) {
            phone.tap("H2001MemoArrowImageView");
            phone.type("H2005EditText", memo);
            phone.tap("H2005CompleteImageView");
        }
    }

    // Asserts a return to H1001, so it fails if an overwrite question appears. Tests that expect
    // one call entry() and confirm by hand.
    void add(int month, int day, int hour, String shape, String colour, String remark, String memo) {
        entry(month, day, hour, shape, colour, remark, memo);
        phone.tap("H2001CompleteImageView");
        assertEquals("H1001", on());
    }

    /** The calendar cell index of DAY in the month shown; the cells before the 1st are the month before. */
    int cellIndex(int day) {
        // Cells before the 1st hold the last days of the previous month, which are never labelled
        // "1", so the first match is the 1st of the shown month.
        int first = 0;
        while (!"1".equals(((TextView) cell(first).findViewById(R.id.H1001CalenderDateTextView)).getText())) {
            first++;
        }
        // If the 1st sits in cell 3, day 5 is cell 3+5-1 = 7, which cell() finds in row 1, column
        // 0.
        return first + day - 1;
    }

    View cell(int i) {
        // The grid's children are rows of seven cells, so i/7 picks the row and i%7 the column.
        return ((ViewGroup) ((ViewGroup) phone.view("H1001GridLayout")).getChildAt(i / 7)).getChildAt(i % 7);
    }

    View day(int day, int id) { return cell(cellIndex(day)).findViewById(id); }

    void delete(String answer) {
        // The answer is given on the dialog this tap opens; "No" keeps the entry.
        phone.tap("H2006DeleteImageView");
        phone.dialog(answer);
    }

    @Test
    public void calendarShowsEntriesAndHolidaysStepsMonthsInTheWindowAndOpensADay() {
        start("H1001");
        // One entry sets every part and one sets only a remark, covering both a full cell and a
        // partly blank one.
        add(12, 5, 8, "Doro", "Red", "Onaka", "after lunch");
        add(12, 23, 9, null, null, "Futsuu", null);
        assertEquals("2022年12月", text("H1001YearMonthTextView"));
        // December 2022 ends the window, so the right arrow is hidden.
        assertFalse(shown("H1001ArrowRightImageView"));
        assertEquals(R.drawable.diary_common_doro_red_s, image(day(5, R.id.H1001CalenderColorImageView)));
        assertTrue(day(5, R.id.H1001CalenderColorImageView).isShown());
        assertTrue(day(5, R.id.H1001CalenderMemoImageView).isShown());
        // No shape chosen and an empty memo: no shape icon and no memo mark; no entry: nothing.
        assertFalse(day(23, R.id.H1001CalenderColorImageView).isShown());
        assertFalse(day(23, R.id.H1001CalenderMemoImageView).isShown());
        assertFalse(day(6, R.id.H1001CalenderColorImageView).isShown());
        // 2022/12/23, a Friday, is in HolidayList: Sunday's colour.
        assertEquals(phone.top().getColor(R.color.DialyCalenderSundayTextColor),
                ((TextView) day(23, R.id.H1001CalenderDateTextView)).getCurrentTextColor());
        assertEquals(phone.top().getColor(R.color.black),
                ((TextView) day(22, R.id.H1001CalenderDateTextView)).getCurrentTextColor());

        // The remark toggle swaps the cells to remark icons and hides the shape-colour icon.
        phone.tap("H1001RemarkImageView");
        assertEquals(R.drawable.diary_common_onaka, image(day(5, R.id.H1001CalenderRemarkImageView)));
        assertEquals(R.drawable.diary_common_futsuu, image(day(23, R.id.H1001CalenderRemarkImageView)));
        assertFalse(day(5, R.id.H1001CalenderColorImageView).isShown());

        // A day with no entry does nothing; a day with one opens its detail H2006.
        phone.tap("H1001CalenderDateTextView", cellIndex(6));
        assertEquals("H1001", on());
        phone.tap("H1001CalenderDateTextView", cellIndex(5));
        assertEquals("H2006", on());
        assertEquals("2022年12月05日 (Mon) 08:00", text("H2006DateTextView"));
        phone.back();

        phone.tap("H1001ArrowLeftImageView");
        assertEquals("2022年11月", text("H1001YearMonthTextView"));
        assertFalse(day(5, R.id.H1001CalenderRemarkImageView).isShown());
        phone.tap("H1001ArrowRightImageView");
        assertTrue(day(5, R.id.H1001CalenderRemarkImageView).isShown());
        // After the step right, the calendar is back on December 2022. 131 steps left reach
        // January 2012, because 132 would be December 2011. There the left arrow hides as the
        // window's first month.
        for (int i = 0; i < 131; i++) {
            phone.tap("H1001ArrowLeftImageView");
        }
        assertEquals("2012年1月", text("H1001YearMonthTextView"));
        assertFalse(shown("H1001ArrowLeftImageView"));
        assertTrue(shown("H1001ArrowRightImageView"));
    }

    @Test
    public void newEntryIsSavedAndShownAsksBeforeOverwritingAndCancelStoresNothing() {
        start("H1001");
        phone.tap("HeaderPlusImageView");
        // Made now, past the window: dated at its end.
        assertTrue(text("H2001DateTextView").startsWith("2022年12月31日"));
        // A fresh entry cannot be saved until something is chosen.
        assertFalse(phone.view("H2001CompleteImageView").isEnabled());
        // Back leaves without storing anything.
        phone.back();
        add(12, 5, 8, "Doro", "Red", null, null);
        assertEquals(R.drawable.diary_common_doro_red_s, image(day(5, R.id.H1001CalenderColorImageView)));

        // Same date and hour as the saved entry, so saving asks before replacing it.
        entry(12, 5, 8, "Kattin", "LightBrown", null, null);
        assertEquals("Lumpy", text("H2001ShapeTextView"));
        phone.tap("H2001CompleteImageView");
        assertEquals("Overwrite", shadowOf((AlertDialog) phone.dialog()).getTitle().toString());
        // "No" keeps the user on H2001 with the entry still filled in.
        phone.dialog("No");
        assertEquals("H2001", on());
        phone.tap("H2001CompleteImageView");
        phone.dialog("Yes");
        assertEquals("H1001", on());
        assertEquals(R.drawable.diary_common_kattin_lightbrown_s, image(day(5, R.id.H1001CalenderColorImageView)));

        entry(12, 9, 8, "Ippon", "Black", "Kaiben", "x");
        phone.tap("H2001CancelImageView");
        assertEquals("H1001", on());
        assertFalse(day(9, R.id.H1001CalenderColorImageView).isShown());
        // The overwrite replaced the first entry and the cancelled one was never stored, leaving a
        // single record.
        assertEquals(1, RecordingManager.getInstance().getRecordingDataCount());
    }

    @Test
    public void detailStepsBetweenEntriesEditsAndDeletesAfterAsking() {
        start("H1001");
        add(12, 3, 7, "Komaru", "Black", null, null);
        add(12, 5, 8, "Doro", "Red", "Onaka", "after lunch");
        add(12, 10, 9, "Ippon", "White", null, null);
        // Opens the middle of three entries; the arrows step by date between them.
        phone.tap("H1001CalenderDateTextView", cellIndex(5));
        phone.tap("H2006LeftImageView");
        assertEquals("Hard lumps", text("H2006ShapeTextView"));
        // The left arrow hides on the oldest entry, the 3rd, and the right arrow on the newest,
        // the 10th.
        assertFalse(shown("H2006LeftImageView"));
        taps("H2006RightImageView", "H2006RightImageView");
        assertEquals("Smooth", text("H2006ShapeTextView"));
        assertFalse(shown("H2006RightImageView"));
        phone.tap("H2006LeftImageView");

        // Editing brings the stored shape and memo into H2001; only the remark and date are
        // changed here.
        phone.tap("H2006EditImageView");
        assertEquals("Mushy", text("H2001ShapeTextView"));
        assertEquals("after lunch", text("H2001MemoTextView"));
        taps("H2001RemarkArrowImageView", "H2004KaibenImageView", "H2004CompleteImageView",
                "H2001DateArrowImageView");
        phone.date("h2002DatePicker", 2022, 12, 6);
        taps("H2002CompleteImageView", "H2001CompleteImageView");
        assertEquals("H2006", on());
        // Moving the entry to the 6th keeps its hour, and the detail shows the saved result.
        assertEquals("2022年12月06日 (Tue) 08:00", text("H2006DateTextView"));
        assertEquals("Easy", text("H2006RemarkTextView"));

        delete("No");
        assertEquals("Mushy", text("H2006ShapeTextView"));
        // After a delete, the next newer entry is shown if there is one, otherwise the older one.
        // Deleting the last entry returns to the calendar.
        delete("Yes");
        assertEquals("Smooth", text("H2006ShapeTextView"));
        delete("Yes");
        assertEquals("Hard lumps", text("H2006ShapeTextView"));
        delete("Yes");
        assertEquals("H1001", on());
        assertFalse(day(3, R.id.H1001CalenderColorImageView).isShown());
    }

    @Test
    public void editingAnEntryOntoAnotherEntrysTimeAsksBeforeOverwritingIt() {
        start("H1001");
        add(12, 5, 8, "Doro", "Red", null, null);
        add(12, 6, 8, "Ippon", "White", null, null);
        phone.tap("H1001CalenderDateTextView", cellIndex(5));
        taps("H2006EditImageView", "H2001DateArrowImageView");
        phone.date("h2002DatePicker", 2022, 12, 6);
        taps("H2002CompleteImageView", "H2001CompleteImageView");
        // The edited entry takes the other entry's time slot. Only one record remains, and it
        // keeps the edited entry's shape, "Mushy".
        phone.dialog("Yes");
        assertEquals(1, RecordingManager.getInstance().getRecordingDataCount());
        assertEquals("Mushy", text("H2006ShapeTextView"));
    }

    @Test
    public void statisticsCountAndBarTotalAndByMonth() {
        start("H1001");
        add(11, 20, 7, "Ippon", "LightBrown", "Kaiben", null);
        add(12, 5, 8, "Doro", "Red", "Onaka", null);
        add(12, 10, 9, "Doro", "Black", "Kaiben", null);
        phone.tap("DiaryFooterDataImageView");
        assertEquals("H1003", on());
        assertTrue(text("DiaryDataTextView").startsWith("Total: 3 times"));
        assertEquals("2 times", text("H1003DoroCountTextView"));
        // Two of three entries give 66, not 67, so the percentage is truncated.
        assertEquals(66, bar("h1003DoroProgressBar"));
        assertEquals(33, bar("h1003IpponProgressBar"));
        // The total view has no months to step through, so its left arrow is hidden.
        assertFalse(shown("DiaryDataLeftImageView"));

        phone.tap("DiaryDataMonthImageView");
        // Two entries, from the 1st to the newest on the 10th.
        assertEquals("2022 / 12: 2 times, daily avg 0.2 times", text("DiaryDataTextView"));
        // In a month view, the bars count only that month's entries: Doro is 2 of 2.
        assertEquals(100, bar("h1003DoroProgressBar"));
        assertFalse(shown("DiaryDataRightImageView"));
        phone.tap("DiaryDataLeftImageView");
        assertEquals("2022 / 11: 1 times, daily avg 0.1 times", text("DiaryDataTextView"));
        assertEquals(100, bar("h1003IpponProgressBar"));

        phone.tap("DiaryDataColorImageView");
        assertEquals("H1004", on());
        // The colour page keeps the November month view, so one step right shows December: one red
        // of two entries, with black at 50.
        phone.tap("DiaryDataRightImageView");
        assertEquals("1 times", text("H1004RedCountTextView"));
        assertEquals(50, bar("h1004BlackProgressBar"));

        phone.tap("DiaryDataRemarkImageView");
        assertEquals("H1005", on());
        phone.tap("DiaryDataTotalImageView");
        assertEquals("2 times", text("H1005KaibenBrownCountTextView"));
        // Back in the total view, Onaka is 1 of 3 entries, truncated to 33.
        assertEquals(33, bar("H1005OnakaProgressBar"));
    }

    /** Row ROW of the library: open or locked, and whether its "new" mark shows. */
    String row(int row) {
        ListView list = (ListView) phone.view("H3001ListView");
        // The row view comes straight from the adapter, so rows not laid out on screen can also be
        // read.
        View v = list.getAdapter().getView(row, null, list);
        return (list.getAdapter().isEnabled(row) ? "open" : "locked")
                + (v.findViewById(R.id.H3001RowNewImageView).getVisibility() == View.VISIBLE ? " new" : "");
    }

    @Test
    public void libraryUnlocksByEntryCountOpensPagesAndKeepsReadMarks() {
        start("H3001");
        // Before any entry, only the first page is open, and it carries the "new" mark.
        assertEquals("open new", row(0));
        assertEquals("locked", row(1));
        start("H1001");
        add(12, 5, 8, null, null, "Kaiben", null);
        phone.tap("DiaryFooterLibraryImageView");
        // One entry unlocks the second row, which is marked new, while the third stays locked.
        assertEquals("open new", row(1));
        assertEquals("locked", row(2));
        // A locked row does nothing.
        phone.tap("H3001ListView", 2);
        assertEquals("H3001", on());

        phone.tap("H3001ListView", 1);
        assertEquals("Shape tells", text("H3002TitleTextView"));
        assertEquals("file:///android_asset/html/diary/02.html", url("H3002WebView"));
        // Page 02 is the last open one, so its right arrow is hidden.
        assertFalse(shown("H3002RightImageView"));
        phone.tap("H3002LeftImageView");
        assertEquals("Keeping a diary", text("H3002TitleTextView"));
        assertTrue(url("H3002WebView").endsWith("/01.html"));
        phone.back();
        // Opening the pages cleared the "new" mark of both rows.
        assertEquals("open", row(0));
        assertEquals("open", row(1));

        // A newly launched Phone still sees row 1 as read, so the read mark is stored and not just
        // kept in the screen.
        phone = new Phone();
        phone.launch();
        start("H3001");
        assertEquals("open", row(1));
    }

    @Test
    public void infoOpensHelpAndSupervisorPages() {
        start("H4001");
        phone.tap("H4001HelpImageView");
        assertEquals("H4002", on());
        assertEquals("file:///android_asset/html/diary/h4002.html", url("h4002WebView"));
        // The info tab's footer icon shows its selected drawable on the help page too.
        assertEquals(R.drawable.diary_footer05_on, image(phone.view("DiaryFooterInfoImageView")));
        phone.back();
        phone.tap("H4001SupervisorImageView");
        assertEquals("H4003", on());
        assertEquals("file:///android_asset/html/diary/h4003.html", url("h4003WebView"));
        phone.tap("HeaderTopImageView");
        assertEquals("A001", on());
    }

    @Test
    public void footerTabsGoWhereTheCodeSendsThem() {
        start("H1001");
        String[][] tabs = {{"Calendar", "H1001"}, {"Data", "H1003"}, {"Library", "H3001"}, {"Info", "H4001"},
            {"Calendar", "H1001"}, {"Top", family().isEmpty() ? "B001" : "R001"}};
        for (String[] tab : tabs) {
            phone.tap("DiaryFooter" + tab[0] + "ImageView");
            // Home (Top) is the remote; the classic R001, with no toilet registered, opens its list B001 at once.
            assertEquals(tab[0], tab[1], on());
        }
    }
}
