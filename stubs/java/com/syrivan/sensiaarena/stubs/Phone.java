/*
 * Stand-in: the phone's part under Robolectric, for the console and the tests. It keeps the
 * activity stack as the activity manager does (start, finish with results, CLEAR_TOP and
 * SINGLE_TOP, the system's Bluetooth enable dialog), taps views with a finger, presses keys,
 * lets time pass, steps the toilet stand-ins and prints the screen. It holds no app logic:
 * everything goes through the app's own classes as Android would call them.
 */
package com.syrivan.sensiaarena.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import com.syrivan.sensiaarena.activity.AbstractActivity;
import com.syrivan.sensiaarena.activity.nt.AbstractNTActivity;
import com.syrivan.sensiaarena.toilet.NToiletInfoManager;

public class Phone {

    public static final String PACKAGE = "com.syrivan.sensiaarena";

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        /** Resumed, paused or stopped, as the activity manager keeps it. */
        String state = "resumed";

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }

        void pause() {
            if (state.equals("resumed")) {
                controller.pause();
                state = "paused";
            }
        }

        void stop() {
            pause();
            if (state.equals("paused")) {
                controller.stop();
                state = "stopped";
            }
        }

        void resume() {
            if (state.equals("stopped")) {
                controller.restart();
            }
            if (!state.equals("resumed")) {
                controller.resume().topActivityResumed(true);
                state = "resumed";
            }
        }

        void destroy() {
            stop();
            controller.destroy();
        }
    }

    private final List<Entry> mStack = new ArrayList<>();
    private final Application mApp = RuntimeEnvironment.getApplication();
    public final NewToilet newToilet;
    public final OldToilet oldToilet;
    private Intent mLastOutside;
    private boolean mKilled;

    public Phone() {
        forgetApp();
        // A spinner pick goes the platform's way: one onItemSelected, from layout. Without this,
        // Robolectric's AbsSpinner shadow also calls the listener at once from setSelection(int).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        }
        newToilet = new NewToilet(mApp);
        oldToilet = new OldToilet(mApp);
        MediaLibrary.install();
    }

    /**
     * A new run of the app's process: its singletons and static flags start afresh, as they do
     * when Android starts the process (Robolectric keeps them from one test to the next).
     */
    private static void forgetApp() {
        String[] singletons = {"bluetooth.BLEManager", "bluetooth.ClassicBluetoothManager",
            "setting.ApplicationSettingManager", "toilet.NToiletInfoManager", "toilet.NToiletConnectionManager",
            "toilet.ToiletInfoManager", "toilet.ToiletConnectionManager", "recording.RecordingManager",
            "music.MusicManager", "music.MusicController"};
        try {
            for (String name : singletons) {
                Class<?> type = Class.forName(PACKAGE + "." + name);
                ReflectionHelpers.setStaticField(type, "mInstance", ReflectionHelpers.callConstructor(type));
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ReflectionHelpers.setStaticField(AbstractActivity.class, "mAppFinish", false);
        ReflectionHelpers.setStaticField(AbstractNTActivity.class, "mAppFinish", false);
        AbstractNTActivity.reservConnectionLostDialog = false;
        NToiletInfoManager.REQ_TOILET_STATUS = false;
    }

    /** Starts the launcher, as tapping the app's icon does. */
    public Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(PACKAGE, PACKAGE + ".activity.A001Activity");
        return start(intent);
    }

    /** Starts a declared activity by explicit intent, as `am start -n` does: NAME or nt.NAME. */
    public Activity start(String name) {
        return start(new Intent().setClassName(PACKAGE, PACKAGE + ".activity." + name));
    }

    private Activity start(Intent intent) {
        open(intent, -1);
        settle();
        return top();
    }

    public Activity top() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).activity();
    }

    public boolean isKilled() {
        return mKilled;
    }

    public Intent lastOutsideIntent() {
        return mLastOutside;
    }

    /* ---------------------------------------------------------------- the activity manager */

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        String cls = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            int found = indexOf(cls);
            if (found >= 0) {
                while (mStack.size() > found + 1) {
                    destroyTop(false);
                }
                if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    mStack.get(found).controller.newIntent(intent);
                    mStack.get(found).resume();
                    return;
                }
                destroyTop(false);
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && top() != null
                && top().getClass().getName().equals(cls)) {
            mStack.get(mStack.size() - 1).controller.newIntent(intent);
            return;
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(cls);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No activity " + cls, e);
        }
        Entry below = mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        mStack.add(new Entry(controller, requestCode));
        controller.setup();
        if (below != null) {
            below.stop();
        }
    }

    private int indexOf(String cls) {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            if (mStack.get(i).activity().getClass().getName().equals(cls)) {
                return i;
            }
        }
        return -1;
    }

    /** Ends the top activity; with result, its result goes to the one below, which comes back. */
    private void destroyTop(boolean result) {
        Entry top = mStack.remove(mStack.size() - 1);
        Activity activity = top.activity();
        ShadowActivity shadow = shadowOf(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
        top.pause();
        Entry below = mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
        if (result && below != null) {
            if (top.requestCode >= 0) {
                shadowOf(below.activity()).callOnActivityResult(top.requestCode, shadow.getResultCode(),
                        shadow.getResultIntent());
            }
            if (!below.activity().isFinishing()) {
                below.resume();
            }
        }
        top.destroy();
    }

    /** Runs everything that is due: the main looper, the stand-ins, starts and finishes. */
    public void settle() {
        for (int round = 0; round < 200 && !mKilled; round++) {
            ShadowLooper.idleMainLooper();
            newToilet.step();
            oldToilet.step();
            ShadowLooper.idleMainLooper();
            boolean changed = false;
            Intent next;
            while ((next = shadowOf(mApp).getNextStartedActivity()) != null) {
                int requestCode = -1;
                Entry top = mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
                if (top != null) {
                    ShadowActivity.IntentForResult r = shadowOf(top.activity()).peekNextStartedActivityForResult();
                    if (r != null && r.intent.filterEquals(next)) {
                        shadowOf(top.activity()).getNextStartedActivityForResult();
                        requestCode = r.requestCode;
                    }
                }
                changed = true;
                if (next.getComponent() == null || !PACKAGE.equals(next.getComponent().getPackageName())) {
                    outside(next, requestCode);
                } else {
                    open(next, requestCode);
                }
            }
            for (int i = mStack.size() - 1; i >= 0; i--) {
                if (mStack.get(i).activity().isFinishing()) {
                    changed = true;
                    if (i == mStack.size() - 1) {
                        destroyTop(true);
                        break; // what the screen that came back starts goes first, next round
                    } else {
                        mStack.remove(i).destroy();
                    }
                }
            }
            if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
                mKilled = true;
            }
            if (!changed && round > 1) {
                return;
            }
            sleep(5);
        }
    }

    /**
     * An intent that leaves the app: the browser, or the system's Bluetooth enable dialog, which
     * answers OK. The app's screen is paused while it shows and comes back after it.
     */
    private void outside(Intent intent, int requestCode) {
        mLastOutside = intent;
        if (mStack.isEmpty()) {
            return;
        }
        Entry entry = mStack.get(mStack.size() - 1);
        entry.pause();
        if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(intent.getAction())) {
            bluetooth(true);
            if (requestCode >= 0) {
                shadowOf(entry.activity()).callOnActivityResult(requestCode, Activity.RESULT_OK, null);
            }
        }
        entry.resume();
    }

    /* ---------------------------------------------------------------- the user's hands */

    public View view(String idName) {
        int id = mApp.getResources().getIdentifier(idName, "id", PACKAGE);
        Dialog dialog = dialog();
        View view = null;
        if (dialog != null && id != 0) {
            view = dialog.findViewById(id);
        }
        if (view == null && id != 0 && top() != null) {
            view = top().findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("No view " + idName + " on " + describeTop());
        }
        List<View> shown = new ArrayList<>(); // the shown view of that id, where a hidden one comes first
        collect(view.getRootView(), id, shown);
        return shown.isEmpty() ? view : shown.get(0);
    }

    /** A finger tap at the view's centre: ACTION_DOWN then ACTION_UP through dispatchTouchEvent. */
    public void tap(String idName) {
        tap(view(idName));
    }

    private void tap(View view) {
        bringIntoView(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        View root = view.getRootView();
        Dialog dialog = dialog();
        if (dialog != null && dialog.getWindow().getDecorView() == root) {
            dialog.dispatchTouchEvent(down);
            dialog.dispatchTouchEvent(up);
        } else {
            top().dispatchTouchEvent(down);
            top().dispatchTouchEvent(up);
        }
        down.recycle();
        up.recycle();
        settle();
    }

    private void bringIntoView(View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            View parent = (View) v.getParent();
            if (parent instanceof ScrollView) {
                Rect rect = new Rect();
                view.getDrawingRect(rect);
                ((ScrollView) parent).offsetDescendantRectToMyCoords(view, rect);
                parent.scrollTo(0, Math.max(0, rect.top - 20));
                ShadowLooper.idleMainLooper();
            }
        }
    }

    /**
     * Taps row N of a list or grid, picks item N of a spinner, turns a number picker to N, or taps
     * the Nth shown view with that id.
     */
    public void tap(String idName, int row) {
        View view = view(idName);
        NumberPicker picker = numberPicker(view);
        if (picker != null) {
            ReflectionHelpers.callInstanceMethod(NumberPicker.class, picker, "setValueInternal",
                    ReflectionHelpers.ClassParameter.from(int.class, row),
                    ReflectionHelpers.ClassParameter.from(boolean.class, true));
            settle();
            return;
        }
        if (!(view instanceof AdapterView)) {
            List<View> found = new ArrayList<>();
            collect(view.getRootView(), view.getId(), found);
            tap(found.get(row));
            return;
        }
        if (view instanceof android.widget.Spinner) {
            ((android.widget.Spinner) view).setSelection(row);
        } else {
            AdapterView<?> list = (AdapterView<?>) view;
            Adapter adapter = list.getAdapter();
            if (adapter instanceof android.widget.ListAdapter && !((android.widget.ListAdapter) adapter).isEnabled(row)) {
                return; // a finger on a disabled row clicks nothing
            }
            View rowView = null;
            int first = list.getFirstVisiblePosition();
            if (row >= first && row - first < list.getChildCount()) {
                rowView = list.getChildAt(row - first);
            } else {
                rowView = adapter.getView(row, null, list);
            }
            list.performItemClick(rowView, row, adapter.getItemId(row));
        }
        settle();
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** The platform number picker that VIEW is or holds (a layout's wrapper around one). */
    private static NumberPicker numberPicker(View view) {
        while (!(view instanceof NumberPicker) && view instanceof ViewGroup && !(view instanceof AdapterView)
                && ((ViewGroup) view).getChildCount() == 1) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return view instanceof NumberPicker ? (NumberPicker) view : null;
    }

    /** Moves a SeekBar to N as a finger does. */
    public void seek(String idName, int progress) {
        SeekBar bar = (SeekBar) view(idName);
        SeekBar.OnSeekBarChangeListener listener = ReflectionHelpers.getField(bar,
                "mOnSeekBarChangeListener");
        if (listener != null) {
            listener.onStartTrackingTouch(bar);
        }
        ReflectionHelpers.callInstanceMethod(ProgressBar.class, bar, "setProgressInternal",
                ReflectionHelpers.ClassParameter.from(int.class, progress),
                ReflectionHelpers.ClassParameter.from(boolean.class, true),
                ReflectionHelpers.ClassParameter.from(boolean.class, false));
        if (listener != null) {
            listener.onStopTrackingTouch(bar);
        }
        settle();
    }

    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
        settle();
    }

    public void date(String idName, int year, int month, int day) {
        ((DatePicker) view(idName)).updateDate(year, month - 1, day);
        settle();
    }

    public void time(String idName, int hour, int minute) {
        TimePicker picker = (TimePicker) view(idName);
        picker.setHour(hour);
        picker.setMinute(minute);
        settle();
    }

    public void back() {
        key(KeyEvent.KEYCODE_BACK);
    }

    public void key(int code) {
        Dialog dialog = dialog();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, code);
        boolean used = dialog != null ? dialog.dispatchKeyEvent(down) : top().dispatchKeyEvent(down);
        if (!used && (code == KeyEvent.KEYCODE_VOLUME_UP || code == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            // A volume key the app leaves to the system turns the music volume a step on key down.
            AudioManager audio = mApp.getSystemService(AudioManager.class);
            int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC) + (code == KeyEvent.KEYCODE_VOLUME_UP ? 1 : -1);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC,
                    Math.max(0, Math.min(volume, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC))), 0);
        }
        if (dialog != null) {
            dialog.dispatchKeyEvent(up);
        } else {
            top().dispatchKeyEvent(up);
        }
        settle();
    }

    /** Lets MS milliseconds pass on the main looper, and lets worker threads run meanwhile. */
    public void waitMs(long ms) {
        for (long left = ms; left > 0 && !mKilled; left -= 50) {
            long slice = Math.min(50, left);
            sleep(slice);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(slice));
            settle();
        }
    }

    public void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        Intent intent = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED);
        intent.putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF);
        mApp.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    public String toilet(String[] args) {
        String a = newToilet.command(args);
        String b = oldToilet.command(args);
        settle();
        return "new toilet: " + a + "\nold toilet: " + b;
    }

    /** The open dialog, if one shows (Android removes a destroyed activity's dialogs with its windows). */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog == null ? null : dialog.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        boolean gone = owner instanceof Activity && ((Activity) owner).isDestroyed();
        return dialog != null && dialog.isShowing() && !gone ? dialog : null;
    }

    /** Presses the open dialog's button whose text is WORD (or positive, negative, neutral). */
    public void dialog(String word) {
        AlertDialog dialog = (AlertDialog) dialog();
        if (dialog == null) {
            throw new IllegalStateException("No dialog");
        }
        int[] which = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};
        String[] names = {"positive", "negative", "neutral"};
        for (int i = 0; i < which.length; i++) {
            TextView button = dialog.getButton(which[i]);
            if (button != null && button.getVisibility() == View.VISIBLE
                    && (word.equalsIgnoreCase(names[i]) || word.equalsIgnoreCase(button.getText().toString()))) {
                button.performClick();
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("No button " + word);
    }

    /** Picks row N of the open dialog's list. */
    public void dialogRow(int row) {
        ListView list = ((AlertDialog) dialog()).getListView();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        settle();
    }

    /* ---------------------------------------------------------------- the screen */

    private String describeTop() {
        return top() == null ? "(no activity)" : top().getClass().getName().replace(PACKAGE + ".activity.", "");
    }

    public String screen() {
        StringBuilder out = new StringBuilder();
        if (mKilled) {
            return "(the app's process was killed)\n";
        }
        out.append("activity: ").append(describeTop()).append('\n');
        if (top() != null) {
            dump(top().getWindow().getDecorView(), out, "  ");
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("dialog:\n");
            if (dialog instanceof AlertDialog) {
                org.robolectric.shadows.ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
                out.append("  title: ").append(shadow.getTitle()).append('\n');
                out.append("  message: ").append(shadow.getMessage()).append('\n');
                for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE,
                        AlertDialog.BUTTON_NEUTRAL}) {
                    TextView b = ((AlertDialog) dialog).getButton(which);
                    if (b != null && b.getVisibility() == View.VISIBLE) {
                        out.append("  button: ").append(b.getText()).append('\n');
                    }
                }
                ListView list = ((AlertDialog) dialog).getListView();
                if (list != null && list.getAdapter() != null) {
                    rows(list, out, "  ");
                }
            }
            dump(dialog.getWindow().getDecorView(), out, "  ");
        }
        if (mLastOutside != null) {
            out.append("outside: ").append(mLastOutside.getAction());
            if (mLastOutside.getData() != null) {
                out.append(' ').append(mLastOutside.getData());
            }
            out.append('\n');
        }
        return out.toString();
    }

    private void dump(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            out.append(indent).append(mApp.getResources().getResourceEntryName(view.getId()))
                    .append(' ').append(view.getClass().getSimpleName());
            if (view instanceof TextView) {
                out.append(" \"").append(((TextView) view).getText()).append('"');
            }
            if (view instanceof CompoundButton) {
                out.append(((CompoundButton) view).isChecked() ? " checked" : " unchecked");
            }
            if (view instanceof ProgressBar) {
                out.append(' ').append(((ProgressBar) view).getProgress()).append('/')
                        .append(((ProgressBar) view).getMax());
            }
            if (view instanceof ImageView) {
                out.append(' ').append(drawableName(((ImageView) view).getDrawable()));
            }
            if (view instanceof NumberPicker) {
                out.append(' ').append(((NumberPicker) view).getValue());
            }
            if (view instanceof WebView) {
                out.append(' ').append(shadowOf((WebView) view).getLastLoadedUrl());
            }
            if (view instanceof AdapterView && !(view instanceof ListView)) {
                out.append(" selected ").append(((AdapterView<?>) view).getSelectedItemPosition());
            }
            if (!view.isEnabled()) {
                out.append(" disabled");
            }
            out.append('\n');
            if (view instanceof AdapterView) {
                rows((AdapterView<?>) view, out, indent + "  ");
                return;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), out, view.getId() > 0x7f000000 ? indent + "  " : indent);
            }
        }
    }

    private void rows(AdapterView<?> list, StringBuilder out, String indent) {
        Adapter adapter = list.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item;
            try {
                item = adapter.getItem(i);
            } catch (RuntimeException e) {
                item = null; // an adapter that counts rows it holds no items for (H3001): show the row's view
            }
            String text;
            if (item instanceof Cursor) {
                Cursor c = (Cursor) item;
                int name = c.getColumnIndex("name");
                text = name >= 0 ? c.getString(name) : String.valueOf(c.getPosition());
            } else if (item instanceof CharSequence) {
                text = item.toString();
            } else {
                StringBuilder row = new StringBuilder();
                texts(adapter.getView(i, null, list), row);
                text = row.toString().trim();
            }
            out.append(indent).append("row ").append(i).append(": ").append(text)
                    .append(!(adapter instanceof android.widget.ListAdapter) || ((android.widget.ListAdapter) adapter).isEnabled(i) ? "" : " (disabled)").append('\n');
        }
    }

    private void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ImageView) {
            out.append('[').append(drawableName(((ImageView) view).getDrawable())).append("] ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private String drawableName(Drawable drawable) {
        if (drawable == null) {
            return "(no image)";
        }
        int id = shadowOf(drawable).getCreatedFromResId();
        return id > 0 ? mApp.getResources().getResourceEntryName(id) : "(image)";
    }

    /** A picture of the current window, with its dialog if one is open. */
    public void png(String file) throws IOException {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View d = dialog.getWindow().getDecorView();
            canvas.drawARGB(96, 0, 0, 0);
            canvas.save();
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
