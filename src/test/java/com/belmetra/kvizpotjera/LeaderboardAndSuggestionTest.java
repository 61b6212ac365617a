/*
 * Robolectric tests that drive the leaderboard, monthly list, suggestion and question-proposal
 * screens the way a player reaches them. Each test seeds the Firebase database through write,
 * clicks the launching screen's button and opens the activity named by the recorded intent through
 * start. The list helpers read a page as a LinearLayout: child 0 is the title, child 1 the header
 * card, child 2 its spacer, and each later row is a card followed by a spacer. Database callbacks
 * and posted work run only when idle drains the main looper, so reads and screen starts drain it
 * before they look.
 */
package com.belmetra.kvizpotjera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belmetra.kvizpotjera.fragments.Top10FragmentFriends;
import com.belmetra.kvizpotjera.fragments.Top10FragmentGlobal;
import com.belmetra.kvizpotjera.helpers.StaticMethods;
import com.belmetra.kvizpotjera.helpers.Top10Activity;
import com.belmetra.kvizpotjera.helpers.Top10MonthlyActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as drawn, so a cut-off dialog text shows
public class LeaderboardAndSuggestionTest {
    private Context context;

    @Before
    public void setUp() {
        // Clears shared state left by earlier tests before each one, so stored tokens, login and
        // database nodes start empty.
        TestSupport.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void top10FromClassicMenuShowsTheTenBestHighestFirstAndTheFriendsTab() {
        // 12 players, written in an order that is neither by key nor by score.
        int[] scores = {70, 120, 10, 90, 30, 110, 50, 20, 100, 40, 80, 60};
        // Keys are "rank+name" under Bodovi, the same form the app's own leaderboard nodes use;
        // the score is the value and the list sorts on it.
        for (int i = 0; i < scores.length; i++) write("Bodovi/" + (i + 1) + "+Player " + scores[i], scores[i]);
        Activity menu = Robolectric.buildActivity(ClassicGameMenuActivity.class).setup().get();
        menu.findViewById(R.id.btnTop10Klasicna).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // VrstaIgre 1 is the kind the classic menu's Top 10 button sends; Top10Activity then reads
        // the Bodovi node.
        assertEquals(1, intent.getIntExtra("VrstaIgre", 0));
        Top10Activity top = start(Top10Activity.class, intent);

        // Page 0 is the global list fragment the pager builds first.
        LinearLayout list = page(top, 0);
        assertEquals("Top 10", title(list));
        assertEquals("Points", row(list, -1)[2]);
        // One title, a header card with its spacer, then ten row cards each with a spacer: 1 + 2 +
        // 10 * 2 = 23. The two players with 20 and 10 points fall outside the list.
        assertEquals(1 + 2 + 20, list.getChildCount());
        for (int i = 0; i < 10; i++) {
            int score = 120 - 10 * i;
            // Ranks 1 to 9 carry a trailing space and rank 10 does not, so each rank string is
            // expected to fill the same width.
            assertEquals(i < 9 ? (i + 1) + ". " : "10.", row(list, i)[0]);
            assertEquals("Player " + score, row(list, i)[1]);
            assertEquals("" + score, row(list, i)[2]);
            // Only the first three rows are expected on the green card colour.
            assertEquals(i < 3, card(list, i).getCardBackgroundColor().getDefaultColor() == context.getColor(R.color.Green));
        }

        TabLayout tabs = top.findViewById(R.id.tabs);
        assertEquals("Friends", tabs.getTabAt(1).getText().toString());
        // Selecting the tab must move the pager, which creates and resumes the friends fragment
        // under its pager tag.
        tabs.getTabAt(1).select();
        idle();
        assertEquals(1, ((ViewPager) top.findViewById(R.id.pager)).getCurrentItem());
        Fragment friends = pageFragment(top, 1);
        assertTrue(friends instanceof Top10FragmentFriends && friends.isResumed());
    }

    @Test
    public void monthlyListsFromMainMenuShowThisMonthAndLastMonthsResults() {
        int month = StaticMethods.getMjesec();
        // January's previous month wraps to 12.
        int previous = month == 1 ? 12 : month - 1;
        for (int i = 1; i <= 10; i++) {
            // Wins go 1 to 10 and chasers 101 to 110, so each page's top row shows which node it
            // read.
            write("MonthlyList/Pobjede" + month + "/" + i + "+Winner " + i, i);
            write("MonthlyList/BioTragac" + month + "/" + i + "+Chaser " + i, 100 + i);
        }
        // The previous month gets three wins and three chasers, which assertResults expects on the
        // results page.
        writeResults("MonthlyList", previous);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnMjesecnaLista).performClick();
        Top10MonthlyActivity monthly = start(Top10MonthlyActivity.class, shadowOf(main).getNextStartedActivity());

        LinearLayout wins = page(monthly, 0);
        LinearLayout chasers = page(monthly, 1);
        assertEquals(monthName(month), title(wins));
        assertEquals("Wins", row(wins, -1)[2]);
        assertEquals("Winner 10", row(wins, 0)[1]);
        // The tenth row holds Winner 1 with 1 win, so the order is highest first.
        assertEquals("1", row(wins, 9)[2]);
        // The first row of a monthly page is expected in gold, unlike the green of the Top 10
        // list.
        assertEquals(context.getColor(R.color.Gold), card(wins, 0).getCardBackgroundColor().getDefaultColor());
        assertEquals("Chaser", row(chasers, -1)[2]);
        assertEquals("110", row(chasers, 0)[2]);

        ((ViewPager) monthly.findViewById(R.id.pager)).setCurrentItem(2);
        idle();
        // The results page is built only once the pager moves to position 2.
        LinearLayout results = page(monthly, 2);
        assertEquals("Last month's results", title(results));
        // By design the results page starts no query for September and October.
        if (month != 9 && month != 10) assertResults(results);
        else assertEquals(1, results.getChildCount());
    }

    @Test
    public void aListOfFewerThanTenIsDrawnAndResultsArrivingAfterLeavingDrawNothing() {
        for (int score : new int[] {20, 30, 10}) write("Bodovi/" + score + "+Player " + score, score);
        LinearLayout list = page(start(Top10Activity.class, new Intent(context, Top10Activity.class).putExtra("VrstaIgre", 1)), 0);
        // Three players give one title, the header pair and three row pairs: 1 + 2 + 3 * 2 = 9
        // children.
        assertEquals(1 + 2 + 6, list.getChildCount());
        assertEquals("Player 30", row(list, 0)[1]);
        assertEquals("3. ", row(list, 2)[0]);
        // Sorted 30, 20, 10, so the third row holds 10 points.
        assertEquals("10", row(list, 2)[2]);

        for (int i = 1; i <= 3; i++) write("MonthlyList/Pobjede2/" + i + "+Best " + i, i);
        for (int i = 1; i <= 2; i++) write("MonthlyList/BioTragac2/" + i + "+Chase " + i, i);
        // The activity is destroyed while its results page still waits for data.
        ActivityController<Top10MonthlyActivity> left = Robolectric.buildActivity(Top10MonthlyActivity.class).setup();
        hostPage(left.get(), 3, false, true, 2); // March's results page waits for February's third chaser
        // No assertion follows: the test passes as long as the third chaser, written after the
        // page's activity is gone, draws nothing and throws nothing.
        left.pause().stop().destroy();
        write("MonthlyList/BioTragac2/3+Chase 3", 3);
        idle();
    }

    @Test
    public void suggestionFromSettingsIsStoredAndTheThirdOfTheDayRefused() {
        Activity screen = openFromSettings(R.id.btnSugestije, SuggestionsActivity.class);
        screen.findViewById(R.id.btnPosalji).performClick();
        // An empty suggestion shows an error dialog and writes nothing to the Suggestions node.
        assertEquals("Please write your suggestion first.", dialogText(R.id.negText));
        assertNull(read("Suggestions"));

        // The user is signed in by openFromSettings, so the stored record carries ID 42 and the
        // name built from Ana and B.
        Map<?, ?> sent = sendTwiceThenRefused(screen, "Suggestions", "You can send at most two suggestions a day.",
                R.id.txtSugestija);
        assertEquals("42", sent.get("userID"));
        assertEquals("Ana B", sent.get("userName"));
        assertEquals("text", sent.get("suggestionContent"));
        // The stored date begins with the day in dd-MM-yyyy form; today() uses the same pattern.
        assertTrue(((String) sent.get("date")).startsWith(today()));
    }

    @Test
    public void questionProposalFromSettingsIsStoredAndTheThirdOfTheDayRefused() {
        // Both the question and the answer field are filled on each send.
        Activity screen = openFromSettings(R.id.btnPrijedlogPitanja, NewQuestionsActivity.class);
        Map<?, ?> sent = sendTwiceThenRefused(screen, "SentQuestions", "You can propose at most two questions a day.",
                R.id.txtPrijedlogPitanje, R.id.txtOdgovor);
        assertEquals("42", sent.get("id"));
        assertEquals("Ana B", sent.get("name"));
        assertEquals("text", sent.get("textQuestion"));
        assertEquals("text", sent.get("answerQuestion"));
        assertTrue(((String) sent.get("sentDate")).startsWith(today()));
    }

    @Test
    public void monthlyNodesFollowTheMonthAndLanguageAndJanuaryResultsReadDecember() {
        // With SR, the monthly nodes are read under MjesecnaLista instead of MonthlyList.
        StaticMethods.setLanguage(context, "SR");
        writeResults("MjesecnaLista", 12);
        for (int i = 1; i <= 10; i++) write("MjesecnaLista/BioTragac3/" + i + "+Igrac " + i, i);
        Top10MonthlyActivity host = Robolectric.buildActivity(Top10MonthlyActivity.class).setup().get();

        // Month 1 with results on reads month 12, which writeResults filled under the Serbian root
        // just above.
        assertResults(hostPage(host, 1, false, true, 2));
        // A monthly page for month 3 of kind 3 reads BioTragac3; its top row is Igrac 10, the
        // highest of the ten written.
        LinearLayout march = hostPage(host, 3, true, false, 3);
        assertEquals("Mart", title(march));
        assertEquals("Igrac 10", row(march, 0)[1]);
    }

    @Test
    public void chaseMenuListsReadTheirOwnNodes() {
        for (int i = 1; i <= 10; i++) {
            // Bodovi gets the highest values (1001 to 1010), so a list that read Bodovi instead of
            // its own node would show "Points 10" at the top and fail.
            write("Bodovi/" + i + "+Points " + i, 1000 + i);
            write("Pobjede/" + i + "+Wins " + i, 500 + i);
            write("BioTragac/" + i + "+Chaser " + i, i);
        }
        ActivityController<ChaseMenuActivity> controller = Robolectric.buildActivity(ChaseMenuActivity.class).setup();
        Activity menu = controller.get();
        int[] buttons = {R.id.btnPobjedeTop, R.id.btnTragaciTop};
        String[] headers = {"Wins", "Chaser"};
        for (int i = 0; i < 2; i++) {
            menu.findViewById(buttons[i]).performClick();
            LinearLayout page = page(start(Top10Activity.class, shadowOf(menu).getNextStartedActivity()), 0);
            assertEquals(headers[i], row(page, -1)[2]);
            assertEquals(headers[i] + " 10", row(page, 0)[1]);
            controller.pause().resume(); // back in front, the menu rebinds its buttons
        }
    }

    /**
     * signIn first, so later steps only change the one value each check is about.
     */
    @Test
    public void settingsGatesAndTheDailyLimitRules() {
        signIn();
        // Banned (negative tokens): nothing opens.
        StaticMethods.setToken(context, -1);
        // With a negative token count the settings buttons start nothing and show the banned toast
        // instead.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.btnSugestije).performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(context.getString(R.string.banned_text_2), ShadowToast.getTextOfLatestToast());

        // Both texts are needed for a question; a count of one from an earlier day does not block.
        StaticMethods.setToken(context, 10);
        // A stored count of 1 dated years back must not block the send, since the daily limit
        // counts only sends made today.
        StaticMethods.setDatePrijedlogPitanje(context, "01-01-2000");
        StaticMethods.setPrijedlogPitanjeBrojac(context, 1);
        Activity screen = openFromSettings(R.id.btnPrijedlogPitanja, NewQuestionsActivity.class);
        ((EditText) screen.findViewById(R.id.txtPrijedlogPitanje)).setText("question");
        screen.findViewById(R.id.btnPosalji).performClick();
        // With only the question filled, the send is refused with the both-fields message.
        assertEquals("Please enter both the question and the answer.", dialogText(R.id.negText));
        ((EditText) screen.findViewById(R.id.txtOdgovor)).setText("answer");
        screen.findViewById(R.id.btnPosalji).performClick();
        idle();
        // One record stored under SentQuestions shows the send went through.
        assertEquals(1, ((Map<?, ?>) read("SentQuestions")).size());
        // After the send the stored date is today and the stored count reads 0, as these two
        // asserts expect.
        assertEquals(today(), StaticMethods.getDatePrijedlogPitanje(context));
        assertEquals(0, StaticMethods.getPrijedlogPitanjeBrojac(context));

        // Signed out: the sign-in dialog instead of the screen.
        StaticMethods.setLoggedIn(context, false);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.btnPrijedlogPitanja).performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(context.getString(R.string.fb_toast_text), dialogText(R.id.negText));
    }

    // --- helpers ---

    private void signIn() {
        // ID 42 and the names Ana and B are what the stored records and keys are checked against;
        // 10 tokens keep the account out of the banned range.
        StaticMethods.setLoggedIn(context, true);
        StaticMethods.setID(context, "42");
        StaticMethods.setFirstName(context, "Ana");
        StaticMethods.setLastName(context, "B");
        StaticMethods.setToken(context, 10);
    }

    private Activity openFromSettings(int button, Class<? extends Activity> screen) {
        // Signs in only when signed out, so a test that set tokens or daily counts first keeps
        // them.
        if (!StaticMethods.getLoggedIn(context)) signIn();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Lets the settings screen finish any posted work before its button is clicked.
        idle();
        settings.findViewById(button).performClick();
        return start(screen, shadowOf(settings).getNextStartedActivity());
    }

    /** Sends twice (both accepted), then a third time (refused); returns the first stored record. */
    private Map<?, ?> sendTwiceThenRefused(Activity screen, String node, String limitText, int... fields) {
        // Sends 1 and 2 must show the sent dialog and clear the fields; send 3 must hit the daily
        // limit.
        for (int send = 1; send <= 3; send++) {
            for (int field : fields) ((EditText) screen.findViewById(field)).setText("text");
            screen.findViewById(R.id.btnPosalji).performClick();
            idle();
            if (send < 3) assertEquals(screen.getString(node.equals("Suggestions")
                    ? R.string.suggestion_is_sent_alert_text : R.string.question_is_sent_alert_text), dialogText(R.id.cdMessage));
            // Checks that the sent message is drawn whole inside the dialog, which the native
            // graphics mode makes measurable.
            if (send < 3) TestSupport.assertShownWhole(ShadowDialog.getLatestDialog().findViewById(R.id.cdMessage));
            for (int field : fields) assertEquals("", ((EditText) screen.findViewById(field)).getText().toString());
        }
        assertEquals(limitText, dialogText(R.id.negText));
        // After the limit the send button is left disabled.
        assertFalse(screen.findViewById(R.id.btnPosalji).isEnabled());
        Map<?, ?> stored = (Map<?, ?>) read(node);
        String key = (String) stored.keySet().iterator().next();
        // The record key is the user ID 42 followed by fourteen digits.
        assertTrue(key.matches("42\\d{14}"));
        return (Map<?, ?>) stored.get(key);
    }

    /**
     * Three wins worth 10, 20, 30 and three chasers worth 20, 40, 60, so the top row of each list
     * is Best 3 or Chase 3.
     */
    private void writeResults(String root, int month) {
        for (int i = 1; i <= 3; i++) {
            write(root + "/Pobjede" + month + "/" + i + "+Best " + i, 10 * i);
            write(root + "/BioTragac" + month + "/" + i + "+Chase " + i, 20 * i);
        }
    }

    /** The results page: wins header and three rows, a hidden gap card, chaser header and three rows. */
    private void assertResults(LinearLayout results) {
        // Title, wins header pair, three row pairs, a gap card pair, chaser header pair, three row
        // pairs: 1 + 2 + 6 + 2 + 2 + 6 = 19 children.
        assertEquals(1 + 2 + 6 + 2 + 2 + 6, results.getChildCount());
        assertEquals("Most wins", row(results, -1)[2]);
        assertEquals("1.", row(results, 0)[0]);
        assertEquals("Best 3", row(results, 0)[1]);
        assertEquals("10", row(results, 2)[2]);
        // Row 4 lands on child 3 + 2 * 4 = 11, which is the chaser header after the gap card at
        // child 9.
        assertEquals("Most times chaser", row(results, 4)[2]);
        assertEquals("Chase 3", row(results, 5)[1]);
        assertEquals("20", row(results, 7)[2]);
    }

    /**
     * Hosts a global list fragment with chosen arguments in any activity, so one page can be
     * tested for any month and kind without a pager.
     */
    private LinearLayout hostPage(AppCompatActivity host, int month, boolean monthly, boolean results, int kind) {
        Bundle args = new Bundle();
        args.putInt("Mjesec", month);
        args.putBoolean("Mjesecna", monthly);
        args.putBoolean("Rezultati", results);
        args.putInt("VrstaIgre", kind);
        Fragment fragment = new Top10FragmentGlobal();
        fragment.setArguments(args);
        // commitNow creates the view at once, so getView is not null when the page is read.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment.getView().findViewById(R.id.scrollViewScore);
    }

    private void write(String path, Object value) {
        // Writes without draining the looper; listeners on the path fire at the next idle.
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    private Object read(String path) {
        // A one-element array, since the anonymous listener can only set a field of an effectively
        // final object.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { value[0] = snapshot.getValue(); }
            @Override public void onCancelled(com.google.firebase.database.DatabaseError error) { }
        });
        // The single-value callback is delivered on the main looper, so it must be drained before
        // the value is returned; a missing node reads as null.
        idle();
        return value[0];
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails early if the click started some other screen than the one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static Fragment pageFragment(AppCompatActivity activity, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager's ID and the
        // position, which is how a page fragment is found without touching the adapter.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    private static LinearLayout page(AppCompatActivity activity, int position) {
        return pageFragment(activity, position).getView().findViewById(R.id.scrollViewScore);
    }

    private static String title(LinearLayout list) {
        return ((TextView) list.getChildAt(0)).getText().toString();
    }

    /** Row -1 is the header card; rows from 0 follow it, each card followed by a spacer. */
    private static CardView card(LinearLayout list, int row) {
        // Row -1 maps to child 1, the header card; row 0 to child 3; row n to child 3 + 2n,
        // skipping each card's spacer.
        return (CardView) list.getChildAt(3 + 2 * row);
    }

    private static String[] row(LinearLayout list, int row) {
        LinearLayout cells = (LinearLayout) card(list, row).getChildAt(0);
        // Cells 0, 4 and 6 of a row hold rank, name and value; the cells between them are not
        // read.
        return new String[]{text(cells, 0), text(cells, 4), text(cells, 6)};
    }

    private static String text(LinearLayout cells, int index) {
        return ((TextView) cells.getChildAt(index)).getText().toString();
    }

    /**
     * Asserts the latest dialog is showing before reading one of its text views.
     */
    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String today() {
        // Same dd-MM-yyyy form as the stored dates compared against it.
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date());
    }

    private static String monthName(int month) {
        // Indexed by month - 1, so month 1 gives the first name.
        return new String[]{"Januar", "Februar", "Mart", "April", "Maj", "Jun", "Jul", "Avgust", "Septembar",
                "Oktobar", "Novembar", "Decembar"}[month - 1];
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
