package com.dorririx.mysmartstar;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: lets the app's worker threads answer and the main looper run; reads what a screen shows. */
public final class Ui {
    private Ui() {}

    /** Runs the main looper (its clock too, so layout passes run) until the app's worker threads have posted their answers (a short quiet spell). */
    public static void settle() {
        settle(10);
    }

    /** As settle(), for worker threads that may take up to about the given seconds. */
    public static void settle(int seconds) {
        for (int quiet = 0, i = 0; quiet < 3 && i < seconds * 20; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            quiet = idle && !workerRunning() ? quiet + 1 : 0;
        }
    }

    /** Waits until the app's worker threads have ended, without running the main looper, so their answers stay queued. */
    public static void waitForWorkers() {
        while (workerRunning()) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static boolean workerRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Thread-") && t.isAlive()) {
                return true;
            }
        }
        return false;
    }

    /** Types text into the EditText with that id, as the user would. */
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The text the view with that id shows. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts (or hints) of every shown TextView under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
