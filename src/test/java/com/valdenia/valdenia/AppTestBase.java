/*
 * Base for Robolectric tests that run MainActivity against a BackendServer started before and
 * stopped after every test. A test sets the sign-in preferences, starts the activity, then drives
 * it by visible text: click and tapRow run the main looper until a view shows, and texts, findText
 * and all walk the view tree in child order. rotateWhileLoading holds the server's data lock so
 * that replies wait while the activity is recreated. The qualifiers fix a 400 by 1400 dp screen,
 * so layouts are the same on every run.
 */
package com.valdenia.valdenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import Healper.ApplicationPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/**
 * Each test gets a fresh server (stubs/) with the seed data, and helpers to drive the screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public abstract class AppTestBase {

    /**
     * Made anew in startServer, so no test sees another test's data.
     */
    protected BackendServer server;
    /**
     * Set by startMain; rotateWhileLoading recreates through it, so startMain must run first.
     */
    protected ActivityController<MainActivity> main;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs in as a seed user the way Regiser_Activity leaves the preferences. */
    protected void signIn(String userId, String userName) {
        // Written to the application's preferences; call this before startMain so MainActivity is
        // created with the user already set.
        ApplicationPreferences.setValue("User_id", userId, RuntimeEnvironment.getApplication());
        ApplicationPreferences.setValue("user_name", userName, RuntimeEnvironment.getApplication());
    }

    protected MainActivity startMain() {
        // setup runs create, start, post-create, resume and visible; idle then lets posted work
        // and the first layout run.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main.get();
    }

    /** Runs what is due on the main looper and lets a frame pass, so views are laid out. */
    protected static void idle() {
        // idleFor moves the paused main looper's clock 20 ms ahead and runs whatever falls due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until the condition holds, while background tasks finish. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The 15 second deadline is wall-clock time because server replies arrive on real threads;
        // the looper clock moves 20 ms per round on top of that.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Sleeping gives background threads real time to answer; an interrupt is kept as
                // the thread's flag and the loop goes on.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Names what was awaited, for example: timed out waiting for "Save".
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * Does the action while the server holds its replies, turns the screen (the activity is made
     * anew) and then lets the replies through. Returns the dialogs that the action showed and the
     * turn left showing.
     */
    protected List<Dialog> rotateWhileLoading(Runnable action) {
        List<Dialog> left = new ArrayList<>();
        // Replies go out only after this block ends, once the new activity is in place.
        synchronized (server.data()) {
            // Dialogs that were already showing are subtracted, so only the action's own dialogs
            // are checked.
            List<Dialog> before = new ArrayList<>(ShadowDialog.getShownDialogs());
            action.run();
            idle();
            List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
            shown.removeAll(before);
            // recreate destroys the activity and builds a new one, as a configuration change
            // would; main then holds the new one.
            main.recreate();
            for (Dialog dialog : shown) {
                // Checked after the recreate, so a dialog that the old activity dismissed while it
                // was destroyed is not counted.
                if (dialog.isShowing()) {
                    left.add(dialog);
                }
            }
        }
        return left;
    }

    /** The texts of the views under root, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view is skipped with all its children, so texts lists only what a user could
        // see.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; buttons count too, since they extend TextView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    protected static boolean shows(Activity activity, String text) {
        // Compares whole texts, so "Save" doesn't match "Save draft".
        return texts(activity.getWindow().getDecorView()).contains(text);
    }

    /** Every view of the type under view, in layout order. */
    protected static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The view itself counts, so a root of the type comes first; hidden views are included,
        // unlike in texts.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The shown TextView whose text is exactly text, or null. */
    protected static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // An exact match with case included; when several match, the first in depth-first order
        // wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the text to show and clicks it. */
    protected static void click(Activity activity, String text) {
        waitFor("\"" + text + "\"", () -> findText(activity.getWindow().getDecorView(), text) != null);
        // Looked up again after the wait because the lambda's result isn't kept; performClick runs
        // the view's click listener without any touch events.
        findText(activity.getWindow().getDecorView(), text).performClick();
        idle();
    }

    /** Taps the row of a list that shows the text, as a finger would. */
    protected static void tapRow(RecyclerView list, String text) {
        // Waits until the adapter has rows, so the scroll loop below has a count to work with.
        waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Scrolls one position at a time until the text is laid out or the positions run out; each
        // idle lets the list lay out the new row.
        for (int position = 0; findText(list, text) == null && position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            idle();
        }
        waitFor("row \"" + text + "\"", () -> findText(list, text) != null);
        View row = findText(list, text);
        // Climbs from the matched text to the list's direct child, the row whose bounds are in the
        // list's coordinates.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // Tapping the row's centre keeps the touch inside it, so findChildViewUnder in
        // RecyclerItemClickListener finds this row.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 10 ms apart at one point make a single tap for a GestureDetector;
        // performClick would not reach the list's item touch listeners.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
