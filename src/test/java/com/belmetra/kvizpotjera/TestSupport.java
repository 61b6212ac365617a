/*
 * Resets static state that survives between Robolectric tests in one JVM and offers two helpers:
 * assertShownWhole for cut-off text and setStatic for writing a private static field. reset nulls
 * the DatabaseAccess singleton and clears the static registration and tracker lists, then deletes
 * the database root, logs out and marks ads as loaded.
 */
package com.belmetra.kvizpotjera;

import android.widget.TextView;

import com.belmetra.kvizpotjera.database.DatabaseAccess;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.firebase.database.FirebaseDatabase;
import com.yodo1.mas.Yodo1Mas;

import java.lang.reflect.Field;
import java.util.List;

/** Clears the process-wide state that outlives one Robolectric test: the singletons and the stand-ins. */
public final class TestSupport {
    private TestSupport() {}

    public static void reset() {
        try {
            // The field name must match DatabaseAccess; after a rename, reset fails with an
            // AssertionError.
            setStatic(DatabaseAccess.class, "instance", null);
            Field registrations = FirebaseDatabase.class.getDeclaredField("registrations");
            registrations.setAccessible(true);
            ((List<?>) registrations.get(null)).clear();
            // Cleared before the logOut below, so trackers left by earlier tests' activities are
            // not called when the token changes.
            Field trackers = AccessToken.class.getDeclaredField("trackers");
            trackers.setAccessible(true);
            ((List<?>) trackers.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // Turns reflection failures into test failures without making callers declare checked
            // exceptions.
            throw new AssertionError(e);
        }
        FirebaseDatabase.getInstance().getReference().setValue(null);
        LoginManager.getInstance().logOut();
        Yodo1Mas.getInstance().setAdsLoaded(true);
    }

    /** Fails when a text is cut off: its lines need more height than its view gives them. */
    public static void assertShownWhole(TextView view) {
        // Example: height 100 with padding 10 top and 10 bottom leaves room 80, so a text layout
        // 96 high fails; the view must already be laid out.
        int room = view.getHeight() - view.getTotalPaddingTop() - view.getTotalPaddingBottom();
        if (view.getLayout().getHeight() > room)
            throw new AssertionError("\"" + view.getText() + "\" needs " + view.getLineCount() + " lines and is cut off");
    }

    public static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The null target works only for static fields; a static final field still throws
        // IllegalAccessException here.
        field.set(null, value);
    }
}
