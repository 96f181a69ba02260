package com.qualcomm.msdc_ui.screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.qualcomm.msdc_ui.AppHost;
import com.qualcomm.msdc_ui.R;
import com.qualcomm.msdc_ui.base.MainActivityBase;
import com.qualcomm.msdc_ui.view.MainActivity;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** What the screen tests do as a user on the app's screens, and what they read back from them. */
final class Screen {
    private Screen() {
    }

    /** Starts the app with the stand-in middleware (and a preset if given) and waits for the Live tab's channels. */
    static AppHost start(String preset) throws Exception {
        // As on a device, a drop-down reports its selection after layout, not from inside setSelection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppHost host = new AppHost().withMiddleware();
        if (preset != null) host.push("msdcui.properties", preset);
        host.launch().settleUntil(() -> host.current() instanceof MainActivity && !channels(host.current()).isEmpty(), 20000);
        return host;
    }

    /** The URL of the MPD the stand-in middleware serves for a channel. */
    static String mpdUrl(AppHost host, String serviceId) {
        return host.middleware.httpBase() + "/live/" + host.middleware.handleOf(serviceId) + "/manifest.mpd";
    }

    /** The MPD URLs the app's DASH players were asked to prepare so far, in order, as the player logs them. */
    static List<String> preparedUrls() {
        List<String> urls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QCDASH_PlayerImpl")) {
            int at = item.msg.indexOf("] MPD URL [");
            if (item.msg.startsWith("prepare [") && at > 0) {
                urls.add(item.msg.substring(at + "] MPD URL [".length(), item.msg.length() - 1));
            }
        }
        return urls;
    }

    /** Labels of the Live tab's carousel items, in order. */
    static List<String> channels(Activity a) {
        List<String> labels = new ArrayList<>();
        LinearLayout row = a.findViewById(R.id.carasolscrolll_view_linear);
        for (int i = 0; row != null && i < row.getChildCount(); i++) {
            TextView label = row.getChildAt(i).findViewById(R.id.textView_number);
            if (label != null) labels.add(label.getText().toString());
        }
        return labels;
    }

    /** The carousel item whose image carries the highlight, or null. */
    static View highlighted(Activity a) {
        LinearLayout row = a.findViewById(R.id.carasolscrolll_view_linear);
        View found = null;
        for (int i = 0; i < row.getChildCount(); i++) {
            ImageView image = row.getChildAt(i).findViewById(R.id.channel_imageview);
            if (image != null && image.getBackground() != null) {
                assertTrue("one highlighted channel", found == null);
                found = row.getChildAt(i);
            }
        }
        return found;
    }

    static String label(View carouselItem) {
        return ((TextView) carouselItem.findViewById(R.id.textView_number)).getText().toString();
    }

    static View carouselItem(Activity a, String label) {
        LinearLayout row = a.findViewById(R.id.carasolscrolll_view_linear);
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView t = row.getChildAt(i).findViewById(R.id.textView_number);
            if (t != null && t.getText().toString().equals(label)) return row.getChildAt(i);
        }
        throw new AssertionError("no channel " + label);
    }

    /** Ids of the options menu items the action bar shows now. */
    static Set<Integer> visibleMenu() {
        Set<Integer> ids = new TreeSet<>();
        Menu menu = MainActivityBase.mMenu;
        for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).isVisible()) ids.add(menu.getItem(i).getItemId());
        return ids;
    }

    static Set<Integer> ids(int... ids) {
        Set<Integer> set = new TreeSet<>();
        for (int id : ids) set.add(id);
        return set;
    }

    /** Picks an options menu item the action bar shows. */
    static MenuItem menu(Activity a, int id) {
        MenuItem item = MainActivityBase.mMenu.findItem(id);
        assertTrue("menu shows " + item.getTitle(), item.isVisible());
        a.onOptionsItemSelected(item);
        return item;
    }

    static int iconOf(MenuItem item) {
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    /** Every text the dialog shows. */
    static String text(Dialog d) {
        StringBuilder sb = new StringBuilder();
        texts(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** The entries of the action bar's drop-down. */
    static List<String> dropDown(Activity a) {
        Spinner spinner = find(a.getWindow().getDecorView(), Spinner.class);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) entries.add(String.valueOf(spinner.getItemAtPosition(i)));
        return entries;
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Asserts that each multi-view tile sits in its own cell of the grid: starting inside it, clear of the others. */
    static void assertTilesInOwnCells(GridLayout grid) {
        Rect all = new Rect(0, 0, grid.getWidth(), grid.getHeight());
        for (int i = 0; i < grid.getChildCount(); i++) {
            Rect tile = bounds(grid.getChildAt(i));
            assertTrue("tile " + i + " " + tile + " in the grid " + all, tile.width() > 0 && all.contains(tile.left, tile.top));
            for (int j = 0; j < i; j++) {
                assertFalse("tiles " + j + " and " + i + " overlap", Rect.intersects(tile, bounds(grid.getChildAt(j))));
            }
        }
    }

    private static Rect bounds(View v) {
        return new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    /** The row view for a list position, as the list shows it. */
    static View row(ListView list, int position) {
        View shown = list.getChildAt(position - list.getFirstVisiblePosition());
        return shown != null ? shown : list.getAdapter().getView(position, null, list);
    }

    /** The texts each row of the list shows, one string per row. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder sb = new StringBuilder();
            texts(row(list, i), sb);
            rows.add(sb.toString());
        }
        return rows;
    }

    static void click(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    /** A finger down and up on the view. */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** Two taps in quick succession. */
    static void doubleTap(View v) {
        long t = SystemClock.uptimeMillis();
        for (long down : new long[] {t, t + 120}) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, down + 40, MotionEvent.ACTION_UP, 100, 100, 0));
        }
    }

    /** A quick horizontal swipe across the view, by dx pixels. */
    static void swipe(View v, float dx) {
        long t = SystemClock.uptimeMillis();
        float x = dx < 0 ? 400 : 100;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
        for (int i = 1; i <= 3; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, 200, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, 200, 0));
    }
}
