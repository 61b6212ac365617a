/*
 * Runs the first start of the app as one Robolectric test, with native graphics so screens can be
 * drawn to bitmaps. Each step clicks a button or lets timers run, then next checks which activity
 * was started, that the previous one is finishing, and builds the started one from the captured
 * intent. snap writes the current window as a PNG. Along the way the stored language and
 * first-login flags are read through StaticMethods, and button labels are checked in English.
 */
package com.belmetra.kvizpotjera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.belmetra.kvizpotjera.helpers.StaticMethods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start command (README): the app from its launcher activity on a clean install, English, guest, main
 * menu, with a PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Before
    public void setUp() {
        // Clears state left by other test classes in the same process, such as the DatabaseAccess
        // singleton and a signed-in token.
        TestSupport.reset();
    }

    @Test
    public void startsFromSplashThroughEnglishAndGuestToTheMainMenu() throws IOException {
        // setup() takes the activity through create, start, resume and visible, so its decor view
        // is laid out and snap has a size to draw.
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        snap(splash, "1-splash");
        // The splash needs 2000 ms of looper time to start the next screen; if it waits longer,
        // getNextStartedActivity gives null and next fails on getComponent.
        Activity language = next(splash, 2000, ChooseLanguageActivity.class);
        snap(language, "2-language");

        language.findViewById(R.id.btnEnglish).performClick();
        Activity firstLogin = next(language, 500, FirstLoginActivity.class);
        assertEquals("EN", StaticMethods.getLanguage(firstLogin));
        // After the English click the language is "EN" and the first-login-language flag reads 1.
        assertEquals(1, StaticMethods.getFirstLoginLanguage(firstLogin));
        assertEquals("Guest", ((Button) firstLogin.findViewById(R.id.gost_button)).getText().toString());
        snap(firstLogin, "3-first-login");

        firstLogin.findViewById(R.id.gost_button).performClick();
        // No wait is needed here: the guest click starts MainActivity itself, and idleFor(0) only
        // runs tasks already due.
        Activity main = next(firstLogin, 0, MainActivity.class);
        assertEquals(1, StaticMethods.getFirstLogin(main));
        assertEquals("Classic quiz", ((Button) main.findViewById(R.id.btnTrening)).getText().toString());
        snap(main, "4-main-menu");
    }

    /** Lets the screen's timers run for the given time, then starts the screen it opened. */
    private static Activity next(Activity from, long millis, Class<? extends Activity> expected) {
        // Advances the paused main looper clock, running every delayed post that falls due within
        // the given time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The previous screen must have called finish, so Back does not return to it.
        assertTrue(from.isFinishing());
        // Robolectric records started intents without launching them, so the expected activity is
        // built from the captured intent, keeping its extras.
        Activity activity = Robolectric.buildActivity(expected, intent).setup().get();
        // Runs work the new activity posted during setup before the caller reads its views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void snap(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // A zero width or height, as before layout, makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Relative to the working directory; mkdirs is harmless when the directory already exists.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
