/*
 * Checks the app's resources under Robolectric: every layout that has a source XML in the project
 * inflates under AppTheme, and the question database returns different question text once the
 * language is switched to Serbian. setUp resets the process-wide state before each test, so each
 * test starts from no DatabaseAccess instance.
 */
package com.belmetra.kvizpotjera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.belmetra.kvizpotjera.database.DatabaseAccess;
import com.belmetra.kvizpotjera.helpers.StaticMethods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private Context context;

    @Before
    public void setUp() {
        TestSupport.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void everyLayoutOfTheAppInflatesWithTheTheme() throws Exception {
        // Wrapping the application context in AppTheme lets theme attributes used by the layouts
        // resolve during inflation.
        Context themed = new ContextThemeWrapper(context, R.style.AppTheme);
        int count = 0;
        for (Field field : R.layout.class.getFields()) {
            // R.layout also lists library layouts, so only names with a file in the project's own
            // layout directory are inflated and counted; the path is relative to the working
            // directory, so from elsewhere the count stays 0 and the assert fails.
            if (!new File("src/main/res/layout/" + field.getName() + ".xml").exists()) continue;
            // The throwaway FrameLayout parent with attachToRoot false lets layout params be built
            // without adding the view anywhere.
            LayoutInflater.from(themed).inflate(field.getInt(null), new FrameLayout(themed), false);
            count++;
        }
        // Pins the number of project layouts: adding or deleting a layout file means changing 32.
        assertEquals(32, count);
    }

    @Test
    public void questionDatabaseFollowsTheLanguage() {
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(context);
        databaseAccess.open();
        int english = databaseAccess.getNumberOfQuestions();
        List<String> question = databaseAccess.getQuestion(1);
        // The same open DatabaseAccess is queried again after the switch, so the test requires the
        // language to take effect without reopening.
        StaticMethods.setLanguage(context, "SR");
        int serbian = databaseAccess.getNumberOfQuestions();
        List<String> pitanje = databaseAccess.getQuestion(1);
        databaseAccess.close();

        assertTrue(english >= 100 && serbian >= 100);
        // Expects four strings for question 1; its first entry is the text compared with the
        // Serbian one below.
        assertEquals(4, question.size());
        assertFalse(question.get(0).isEmpty());
        assertFalse(question.get(0).equals(pitanje.get(0)));
    }
}
