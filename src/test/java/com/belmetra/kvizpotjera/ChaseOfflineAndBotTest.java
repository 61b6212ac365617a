/*
 * Drives the offline chase (quick round, board with three offers, final against a chaser) and the
 * bot match (random room, quick round, board, final) through their screens on Robolectric's main
 * looper. Time is advanced with idle, and each next screen is built from whatever activity the
 * previous one started. Outcomes that hang on the app's random draws are picked with seedLater,
 * which moves the clock to a moment whose seed gives the wanted draw; the tests that use it call
 * exactClock first so frames do not shift that clock. botCatches replays the bot final's draws
 * from a Play moment, so playBotFinal can choose a moment with a known ending. Tokens, best
 * scores, win counts and chaser counts are read back from preferences through StaticMethods and
 * from the database through db.
 */
package com.belmetra.kvizpotjera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.TextView;

import com.belmetra.kvizpotjera.helpers.StaticMethods;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.function.LongPredicate;

/**
 * Jobs 8 (offline chase) and 9 (bot match). The app draws its chances from new
 * Random(System.currentTimeMillis()); instrumenting the app's package makes that clock
 * Robolectric's, so the runs are repeatable and a test picks a draw by letting the clock run
 * to a moment that gives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.belmetra.kvizpotjera")
public class ChaseOfflineAndBotTest {
    /**
     * Answer button ids for the offline quick round, the offline board, both finals and the bot
     * board; answer picks among them by tag.
     */
    private static final int[] QUICK = {R.id.btnBrziOdgovor1, R.id.btnBrziOdgovor2, R.id.btnBrziOdgovor3};
    private static final int[] BOARD = {R.id.btnOdgovor1Potjera, R.id.btnOdgovor2Potjera, R.id.btnOdgovor3Potjera};
    private static final int[] FINAL = {R.id.btnOdgovorFinalno1, R.id.btnOdgovorFinalno2, R.id.btnOdgovorFinalno3};
    private static final int[] BOT = {R.id.btnOdgovorOnline1, R.id.btnOdgovorOnline2, R.id.btnOdgovorOnline3};
    /**
     * Database key for the player signIn stores: ID "42" followed by the first and last name as
     * shown; the BioTragac and Pobjede paths end in it.
     */
    private static final String KEY = "42+Ana B";
    private Context app;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // Registers each of the four sound resources with ShadowMediaPlayer under its
        // android.resource URI, as a 1000 ms clip with no preparation delay, so the screens'
        // players can be prepared under test.
        for (int raw : new int[]{R.raw.clock, R.raw.correct, R.raw.music, R.raw.wrong})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.belmetra.kvizpotjera/" + raw),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Music preference 1 is the setting under which the offline final test expects onResume to
        // have started a sound player.
        StaticMethods.setMusic(app, 1);
    }

    /** Frames must not move the clock that the draws are seeded from (not for the online menu's endless animation). */
    private static void exactClock() { ShadowChoreographer.setFrameDelay(Duration.ZERO); }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due on the way;
     * idle(0) runs only what is already due.
     */
    private static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /** Lets the clock run to the first moment whose seed, `delay` ms later, is `wanted`. */
    private static void seedLater(long delay, LongPredicate wanted) {
        // Steps forward from the current uptime one millisecond at a time, and never ends if no
        // moment passes. Example: at 5000 with delay 200, if 5203 is the first seed that passes, t
        // stops at 5003 and the clock moves 3 ms, so a draw made 200 ms later is seeded with 5203.
        long t = SystemClock.uptimeMillis();
        while (!wanted.test(t + delay)) t++;
        idle(t - SystemClock.uptimeMillis());
    }

    /** The app's draw: new Random(System.currentTimeMillis()).nextInt(bound). */
    private static int draw(long seed, int bound) { return new Random(seed).nextInt(bound); }

    /**
     * Builds the screen that `from` started, from the class named in its intent and with that
     * intent, and sets it up; if T does not match that class, the assignment at the call site
     * fails with ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so a second call for the same
        // start gives null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /**
     * Builds and sets up a screen directly, with the given extras, as if an earlier screen had
     * started it.
     */
    private static <T extends Activity> T start(Class<T> type, Bundle extras) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras)).setup().get();
    }

    /**
     * Extras in the shape the quick round hands to the board: its score, 173 questions and an
     * all-zero history of 173 entries.
     */
    private static Bundle quickRoundResult(int points) {
        Bundle b = new Bundle();
        b.putInt("points", points);
        b.putInt("questionsNumber", 173);
        b.putIntArray("questionHistory", new int[173]);
        return b;
    }

    /** Clicks the right answer (tag "Odgovor1") or a wrong one, then waits `ms`. */
    private static void answer(Activity a, boolean right, int[] ids, long ms) {
        // A right answer is the button tagged "Odgovor1"; for a wrong one, the first button in
        // order without that tag is clicked. Only one click is made before the clock moves.
        for (int id : ids) {
            Button b = a.findViewById(id);
            if ("Odgovor1".equals(b.getTag()) == right) { b.performClick(); idle(ms); return; }
        }
        // Fails the test when no button in ids matches the request.
        throw new AssertionError("no such answer");
    }

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /**
     * The listener stores whatever arrives, idle(0) runs callbacks already posted to the main
     * looper, and null comes back if none ran or the path holds nothing.
     */
    private static Object db(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot s) { value[0] = s.getValue(); }
            @Override public void onCancelled(DatabaseError e) { }
        });
        idle(0);
        return value[0];
    }

    /**
     * Stores a signed-in player whose ID and names make up KEY.
     */
    private void signIn() {
        StaticMethods.setLoggedIn(app, true);
        StaticMethods.setID(app, "42");
        StaticMethods.setFirstName(app, "Ana");
        StaticMethods.setLastName(app, "B");
    }

    /**
     * Database numbers arrive as Number; longValue lets them be compared with 1L.
     */
    private static long asLong(Object o) { return ((Number) o).longValue(); }

    // ---- job 8: offline chase ----

    @Test
    public void offlineChaseFromTheMenuThroughTheBoardToAWonFinal() throws Exception {
        exactClock();
        ChaseMenuActivity menu = Robolectric.buildActivity(ChaseMenuActivity.class).setup().get();
        menu.findViewById(R.id.btnZapocniOffline).performClick();
        ChaseQuickQuestionsActivity quick = next(menu);
        // Lets the round's opening second pass before answering.
        idle(1000);
        // Three right answers, one wrong and a skip; after them the shown score is 25.
        for (int i = 0; i < 3; i++) answer(quick, true, QUICK, 350);
        answer(quick, false, QUICK, 350);
        quick.findViewById(R.id.btnPreskoci).performClick();
        idle(350);
        assertEquals("25", text(quick, R.id.txtBodoviBrzeIgre));
        // The quick round's minute plus 2500 ms, by which time the board has been started.
        idle(60000 + 2500);

        ChaseOfflineGameActivity board = next(quick);
        // From a 25-point round the offers read 50, 25 and 12: doubled, kept and halved, with 25
        // halved showing as 12.
        assertEquals("50 points", text(board, R.id.btn2));
        assertEquals("25 points", text(board, R.id.btn3));
        assertEquals("12 points", text(board, R.id.btn4));
        // The easy offer, which needs four right answers to get home.
        board.findViewById(R.id.btn4).performClick();
        for (int i = 0; i < 4; i++) answer(board, true, BOARD, 350);
        assertEquals("You made it home! The final is next.", text(board, R.id.txtPitanjePotjera));
        idle(1000);

        ChaseOfflineFinalGameActivity fin = next(board);
        // The chaser's first draw comes 63500 ms after the Start click, which follows at once so
        // no time passes in between; 59 or more is a miss for the easy chaser.
        seedLater(63500, s -> draw(s, 100) >= 59);   // the easy chaser misses its first question
        fin.findViewById(R.id.btnOdgovorFinalno1).performClick();
        for (int i = 0; i < 3; i++) answer(fin, true, FINAL, 500);
        // Brings the time since Start to 60000 ms: 1500 ms for the three answers plus 58500.
        idle(60000 - 1500);
        assertEquals("Chaser's turn", text(fin, R.id.txtInfo));
        // 64500 ms since Start, past the chaser's first draw at 63500.
        idle(4500);
        assertEquals("You won! 12 points!", text(fin, R.id.txtFinalnoPitanje));
        // The win pays 20 tokens and stores 12 as the best score.
        assertEquals(20, StaticMethods.getToken(app));
        assertEquals(12, app.getSharedPreferences("bodoviPotjera", Context.MODE_PRIVATE).getInt("bodoviPotjera", 0));
        // Once the final is over, the first answer button finishes the screen.
        fin.findViewById(R.id.btnOdgovorFinalno1).performClick();
        assertTrue(fin.isFinishing());
    }

    @Test
    public void zeroPointsEndTheQuickRoundWithABackButton() throws Exception {
        exactClock();
        ChaseMenuActivity menu = Robolectric.buildActivity(ChaseMenuActivity.class).setup().get();
        menu.findViewById(R.id.btnZapocniOffline).performClick();
        ChaseQuickQuestionsActivity quick = next(menu);
        idle(1000);
        // A single wrong answer leaves the round at 0 points.
        answer(quick, false, QUICK, 350);
        idle(60000 + 2500);
        assertEquals("You have 0 points and can't go on.", text(quick, R.id.txtBodoviBrzeIgre));
        // No board is started; the first answer button turns into Back instead.
        assertNull(shadowOf(quick).getNextStartedActivity());
        Button back = quick.findViewById(R.id.btnBrziOdgovor1);
        assertEquals("Back", back.getText().toString());
        back.performClick();
        assertTrue(quick.isFinishing());
    }

    @Test
    public void eachOfferSetsTheStartTheStakeAndTheChaser() throws Exception {
        exactClock();
        // offer cell, chaser, stake, right answers to reach the final, chaser strength handed on
        Object[][] offers = {{R.id.btn2, "Chaser (hard)", 60, 6, 1}, {R.id.btn3, "Chaser (medium)", 30, 5, 2},
                {R.id.btn4, "Chaser (easy)", 15, 4, 3}};
        for (Object[] offer : offers) {
            // A fresh board for each offer, from a 30-point round, so the stakes are 60, 30 and
            // 15.
            ChaseOfflineGameActivity board = start(ChaseOfflineGameActivity.class, quickRoundResult(30));
            board.findViewById((int) offer[0]).performClick();
            assertEquals(offer[1], text(board, R.id.btnTragac));
            // One right answer short of home, btn7 shows the stake and no final has been started
            // yet.
            for (int i = 1; i < (int) offer[3]; i++) answer(board, true, BOARD, 350);
            assertEquals(offer[2] + " points", text(board, R.id.btn7));
            assertNull(shadowOf(board).getNextStartedActivity());
            answer(board, true, BOARD, 1000);
            // The final is not built here; its stake and chaser strength are read from its static
            // fields, which the board has already set.
            assertEquals(ChaseOfflineFinalGameActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
            assertEquals(offer[2], ChaseOfflineFinalGameActivity.bodovi);
            assertEquals(offer[4], ChaseOfflineFinalGameActivity.tezinaTragaca);
        }
    }

    @Test
    public void theChaserMovesByItsChanceAndACatchEndsTheChase() {
        exactClock();
        ChaseOfflineGameActivity board = start(ChaseOfflineGameActivity.class, quickRoundResult(30));
        board.findViewById(R.id.btn2).performClick();   // hard: the player starts on cell 2
        // The chaser's draw comes 200 ms after the answer click, and below 92 it takes a step.
        // Wrong answers keep the player on cell 2, so two steps make the catch.
        seedLater(200, s -> draw(s, 100) >= 92);   // a miss: the chaser stays put
        answer(board, false, BOARD, 350);
        seedLater(200, s -> draw(s, 100) < 92);   // cell 1
        answer(board, false, BOARD, 350);
        // After only one step the chase goes on, so the first answer button has not turned into
        // Back.
        assertFalse("Back".equals(text(board, R.id.btnOdgovor1Potjera)));
        seedLater(200, s -> draw(s, 100) < 92);   // cell 2: caught
        answer(board, false, BOARD, 350);
        assertEquals("The chaser caught you!", text(board, R.id.txtPitanjePotjera));
        Button back = board.findViewById(R.id.btnOdgovor1Potjera);
        assertEquals("Back", back.getText().toString());
        back.performClick();
        assertTrue(board.isFinishing());
        // A catch ends the chase without starting a final.
        assertNull(shadowOf(board).getNextStartedActivity());
    }

    @Test
    public void aRightAnswerOnTheBoardCountsOnceUntilTheNextQuestionShows() {
        exactClock();
        ChaseOfflineGameActivity board = start(ChaseOfflineGameActivity.class, quickRoundResult(30));
        board.findViewById(R.id.btn3).performClick();
        // With no time passed, the click has disabled all three buttons; 350 ms later they are
        // enabled again for the next question.
        answer(board, true, BOARD, 0);
        for (int id : BOARD) assertFalse("a second tap would count", board.findViewById(id).isEnabled());
        idle(350);
        for (int id : BOARD) assertTrue(board.findViewById(id).isEnabled());
    }

    @Test
    public void theOfflineFinalKeepsItsClockToThePlayersMinuteAndStopsWhenLeft() {
        exactClock();
        // Sets the final's static input directly: 173 questions, the hard chaser (1) and 40
        // points.
        ChaseOfflineFinalGameActivity.upisiIstoriju(173, 1, 40, new int[173]);
        ActivityController<ChaseOfflineFinalGameActivity> controller = Robolectric.buildActivity(ChaseOfflineFinalGameActivity.class).setup();
        ChaseOfflineFinalGameActivity fin = controller.get();
        MediaPlayer first = fin.mp;   // the clock that onResume starts when music is on
        fin.findViewById(R.id.btnOdgovorFinalno1).performClick();   // start: a new clock takes over
        // The Start click released the first player, leaving it in END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        // 300 ms before the player's minute ends, a right answer's next question would fall after
        // the minute, so the chaser's turn begins instead with the answer buttons disabled.
        idle(59700);
        answer(fin, true, FINAL, 600);   // its next question would come after the minute's end
        assertEquals("Chaser's turn", text(fin, R.id.txtInfo));
        for (int id : FINAL) assertFalse(fin.findViewById(id).isEnabled());

        // Tokens are set just before leaving; they must still be 100 once the chaser's turn would
        // have ended, so nothing was paid after the screen closed.
        StaticMethods.setToken(app, 100);
        fin.onBackPressed();
        assertTrue(fin.isFinishing());
        controller.pause().stop().destroy();
        String time = text(fin, R.id.txtFinalnoVrijeme);
        // 65000 ms covers the rest of the chase. The time text stays as it was and no dialog
        // opens, so the destroyed screen's timers no longer run.
        idle(65000);
        assertEquals(time, text(fin, R.id.txtFinalnoVrijeme));
        assertEquals(100, StaticMethods.getToken(app));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Plays the offline final for 40 points against the hard chaser, whose first question decides. */
    private ChaseOfflineFinalGameActivity playFinal(int best, boolean chaserMisses) {
        // Stores the previous best before the screen reads it; commit writes synchronously.
        app.getSharedPreferences("bodoviPotjera", Context.MODE_PRIVATE).edit().putInt("bodoviPotjera", best).commit();
        // Tokens reset to 100 on every play, so any reward shows as the difference.
        StaticMethods.setToken(app, 100);
        ChaseOfflineFinalGameActivity.upisiIstoriju(173, 1, 40, new int[173]);
        ChaseOfflineFinalGameActivity fin = Robolectric.buildActivity(ChaseOfflineFinalGameActivity.class).setup().get();
        // The hard chaser's first draw, 63500 ms after the click, is a miss at 88 or more. With no
        // answers given, a hit on that question catches the player and a miss ends in a win.
        seedLater(63500, s -> (draw(s, 100) >= 88) == chaserMisses);
        fin.findViewById(R.id.btnOdgovorFinalno1).performClick();
        // 64000 ms passes the chaser's draw, and by then the result text is shown.
        idle(64000);
        return fin;
    }

    @Test
    public void theFinalIsWonWhenTheChaserMissesAndABetterScoreEarnsTwentyTokens() {
        exactClock();
        // A loss pays nothing, so tokens stay at 100.
        ChaseOfflineFinalGameActivity lost = playFinal(0, false);
        assertEquals("The chaser caught you!", text(lost, R.id.txtFinalnoPitanje));
        assertEquals(100, StaticMethods.getToken(app));

        ChaseOfflineFinalGameActivity record = playFinal(30, true);
        assertEquals("You won! 40 points!", text(record, R.id.txtFinalnoPitanje));
        assertEquals("New best score: 40 points!", text(record, R.id.txtFinalnoVrijeme));
        // 100 + 20 for beating the stored 30 with 40.
        assertEquals(120, StaticMethods.getToken(app));
        assertEquals(40, app.getSharedPreferences("bodoviPotjera", Context.MODE_PRIVATE).getInt("bodoviPotjera", 0));

        ChaseOfflineFinalGameActivity below = playFinal(50, true);
        assertEquals("You won! 40 points!", text(below, R.id.txtFinalnoPitanje));
        assertEquals("Best score: 50", text(below, R.id.txtFinalnoVrijeme));
        // 40 does not beat 50, so no tokens are paid and the stored best stays.
        assertEquals(100, StaticMethods.getToken(app));
    }

    // ---- job 9: bot match ----

    @Test
    public void botMatchFromAnEmptyRandomRoomToTheFinal() throws Exception {
        // exactClock is left out, as its own comment requires for the online menu's endless
        // animation; no draw here is picked with seedLater.
        signIn();
        StaticMethods.setToken(app, 100);
        ChaseOnlineMenuActivity menu = Robolectric.buildActivity(ChaseOnlineMenuActivity.class).setup().get();
        idle(0);
        menu.findViewById(R.id.btnRandom).performClick();
        idle(0);
        OnlineRandomRoomActivity room = next(menu);
        // 5000 ms in the empty room, then 1300 ms more, by which time the bot's quick round has
        // started.
        idle(5000 + 1300);
        BotQuickQuestionsActivity quick = next(room);
        // Tokens fell from 100 to 60 on the way in, and one match is counted.
        assertEquals(60, StaticMethods.getToken(app));
        assertEquals(1, StaticMethods.getPartije(app));
        idle(1000);
        answer(quick, true, QUICK, 350);
        answer(quick, false, QUICK, 350);
        idle(60000 + 2500);

        BotGameActivity game = next(quick);
        assertEquals("Choose your offer.", text(game, R.id.txtPitanjeOnline));   // the bot scored more than 5: run
        assertEquals("10 tokens", text(game, R.id.btnOnline4));
        game.findViewById(R.id.btnOnline4).performClick();   // 10 tokens from cell 5
        for (int i = 0; i < 4; i++) answer(game, true, BOT, 500);
        // Four right answers bring the player home; 2500 ms later the final has been started.
        idle(2500);

        BotFinalGameActivity fin = next(game);
        assertEquals(10, BotFinalGameActivity.points);
        assertFalse(BotFinalGameActivity.isTracker);
        fin.findViewById(R.id.btnOdgovorFinalno1).performClick();   // Play: the player's minute
        String first = text(fin, R.id.txtFinalnoPitanje);
        answer(fin, true, FINAL, 300);
        // A right answer brings a different question within 300 ms.
        assertFalse(first.equals(text(fin, R.id.txtFinalnoPitanje)));
    }

    @Test
    public void theBotsScoreDecidesTheRoleAndTheTrackerCountsAndIsPaid() {
        exactClock();
        signIn();
        StaticMethods.setToken(app, 60);
        // The bot's score comes from draw(s, 43) at the moment the screen is built: 25 gives the
        // bot 125 points and 24 gives 120.
        seedLater(0, s -> draw(s, 43) == 25);   // bot 125 against 120: the player runs
        BotGameActivity runner = start(BotGameActivity.class, quickRoundResult(120));
        assertEquals("Chaser 125 points", text(runner, R.id.btnTragacOnline));
        assertEquals("40 tokens", text(runner, R.id.btnOnline2));
        // Running does not count a chaser turn.
        assertEquals(0, StaticMethods.getTragacCount(app));

        // bot 120 against 120: a tie makes the player the tracker; the bot takes cell 3 for 40 tokens
        seedLater(0, s -> draw(s, 43) == 24 && draw(s, 3) == 0);
        BotGameActivity tracker = start(BotGameActivity.class, quickRoundResult(120));
        assertEquals("You are the chaser!", text(tracker, R.id.txtPitanjeOnline));
        assertEquals("40 points", text(tracker, R.id.btnOnline2));
        // A chaser turn is counted in preferences, in the all-time BioTragac total and in the
        // current month's list.
        assertEquals(1, StaticMethods.getTragacCount(app));
        assertEquals(1L, asLong(db("BioTragac/" + KEY)));
        assertEquals(1L, asLong(db(StaticMethods.getMjesecnaListaRef(app) + "/BioTragac" + StaticMethods.getMjesec() + "/" + KEY)));

        // Starts the chase.
        tracker.findViewById(R.id.btnOdgovorOnline1).performClick();
        for (int i = 0; i < 2; i++) {
            // Each bot draw, made at the answer click, is 50 or less, so the bot keeps cell 3; two
            // right answers then catch it.
            seedLater(0, s -> draw(s, 100) <= 50);   // the bot stays on cell 3
            answer(tracker, true, BOT, 500);
        }
        assertEquals("You won 40 tokens!", text(tracker, R.id.txtPitanjeOnline));
        // 60 + 40 = 100 tokens.
        assertEquals(100, StaticMethods.getToken(app));
        assertEquals(1, StaticMethods.getPobjede(app));
        assertEquals(1L, asLong(db("Pobjede/" + KEY)));
        assertEquals(1L, asLong(db(StaticMethods.getMjesecnaListaRef(app) + "/Pobjede" + StaticMethods.getMjesec() + "/" + KEY)));
    }

    @Test
    public void theBotQuickRoundTakesNoAnswerOnceNoQuestionIsLeftToShow() {
        exactClock();
        signIn();
        StaticMethods.setToken(app, 100);
        BotQuickQuestionsActivity quick = Robolectric.buildActivity(BotQuickQuestionsActivity.class).setup().get();
        // The answer comes with 1.5 s of the round left, and the 400 ms wait that follows reaches
        // past its end.
        idle(1000 + 58500);   // the round's last 1.5 s
        answer(quick, true, QUICK, 400);
        assertEquals("10", text(quick, R.id.txtBodoviBrzeIgre));
        answer(quick, true, QUICK, 0);   // the same question again
        // The second tap on the question still shown adds nothing, since the round has no next
        // question to bring.
        assertEquals("10", text(quick, R.id.txtBodoviBrzeIgre));
    }

    @Test
    public void leavingTheBotFinalStopsTheBotsRun() {
        exactClock();
        signIn();
        Bundle b = new Bundle();
        b.putInt("points", 10);
        b.putInt("questionsNumber", 173);
        // The bot screens read the history under the key questionsHistory.
        b.putIntArray("questionsHistory", new int[173]);
        b.putBoolean("isTracker", true);
        ActivityController<BotFinalGameActivity> controller = Robolectric.buildActivity(BotFinalGameActivity.class,
                new Intent(app, BotFinalGameActivity.class).putExtras(b)).setup();
        BotFinalGameActivity fin = controller.get();
        fin.findViewById(R.id.btnOdgovorFinalno1).performClick();   // Play: the bot runs
        idle(2500);
        fin.onBackPressed();
        // After the second back press the screen is finishing.
        fin.onBackPressed();
        assertTrue(fin.isFinishing());
        controller.pause().stop().destroy();
        // Texts read after destroy must stay the same through 5000 ms, so the bot's run stopped
        // with the screen.
        String question = text(fin, R.id.txtFinalnoPitanje), time = text(fin, R.id.txtFinalnoVrijeme);
        idle(5000);
        assertEquals(time, text(fin, R.id.txtFinalnoVrijeme));
        assertEquals(question, text(fin, R.id.txtFinalnoPitanje));
    }

    /**
     * The bot final the player runs after `right` right answers from Play at moment p (the bot
     * chases from p + 61000 until its timer ends at p + 120500): null if a draw would repeat a
     * question (the app's draw then spins on the still clock) or meet the timer's end, else
     * whether the bot catches the player.
     */
    private static Boolean botCatches(long p, int right) {
        Set<Integer> used = new HashSet<>();
        // The player's questions: one at Play and one 300 ms after each right answer, each seeded
        // with its own moment; a repeated question makes the outcome unknown.
        for (int i = 0; i <= right; i++) if (!used.add(draw(p + 300L * i, 173))) return null;
        // The bot's timer ends 120500 ms after Play.
        long end = p + 120500;
        int tracker = 0;
        // Each bot step draws its question at t, and its answer lands 1 to 4 s later (a draw of 0
        // counts as 1). A draw above 65 counts one up; otherwise the count goes one down, but not
        // below 0.
        for (long t = p + 61000; t < end; ) {
            long move = t + Math.max(1, draw(t, 5)) * 1000L;
            // An answer landing exactly at the end, or 300 ms before it, sits on the timer's edge,
            // so such seeds are skipped.
            if (!used.add(draw(t, 173)) || move == end || move + 300 == end) return null;
            tracker = draw(move, 100) > 65 ? tracker + 1 : Math.max(0, tracker - 1);
            // The catch comes at 1 + right. Example: with right 0, the first draw above 65 that
            // lands before end catches the player.
            if (tracker >= 1 + right) return move < end ? true : null;
            // The bot's next question comes 300 ms after each answer.
            t = move + 300;
        }
        // The timer ran out before the count reached the player.
        return false;
    }

    /** Starts the final as BotGameActivity does for a runner with 10 points and plays it out. */
    private static BotFinalGameActivity playBotFinal(int right, boolean caught) {
        Bundle b = new Bundle();
        b.putInt("points", 10);
        b.putInt("questionsNumber", 173);
        b.putIntArray("questionsHistory", new int[173]);
        b.putBoolean("isTracker", false);
        BotFinalGameActivity fin = start(BotFinalGameActivity.class, b);
        // Picks a Play moment whose replay gives the wanted ending.
        seedLater(0, s -> Boolean.valueOf(caught).equals(botCatches(s, right)));
        fin.findViewById(R.id.btnOdgovorFinalno1).performClick();   // Play
        // Right answers come 300 ms apart, the spacing botCatches assumes.
        for (int i = 0; i < right; i++) answer(fin, true, FINAL, 300);
        // Waits past the bot's end at 120500 ms.
        idle(125000);
        assertEquals("Back", text(fin, R.id.btnOdgovorFinalno1));
        return fin;
    }

    @Test
    public void theBotFinalPaysAndCountsAWinAndPaysNothingForALoss() {
        exactClock();
        signIn();
        StaticMethods.setToken(app, 60);
        String monthly = StaticMethods.getMjesecnaListaRef(app) + "/Pobjede" + StaticMethods.getMjesec() + "/" + KEY;
        BotFinalGameActivity lost = playBotFinal(0, true);
        assertEquals("The chaser caught you!", text(lost, R.id.txtFinalnoPitanje));
        // A loss leaves tokens at 60 and records a win nowhere.
        assertEquals(60, StaticMethods.getToken(app));
        assertEquals(0, StaticMethods.getPobjede(app));
        assertNull(db("Pobjede/" + KEY));
        assertNull(db(monthly));

        // Three right answers, and the bot does not catch the player.
        playBotFinal(3, false);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.cdMessage);
        assertEquals("The chaser didn't catch you!", message.getText().toString());
        // 60 + 10, the final's 10 points paid as tokens.
        assertEquals(70, StaticMethods.getToken(app));
        assertEquals(1, StaticMethods.getPobjede(app));
        assertEquals(1L, asLong(db("Pobjede/" + KEY)));
        assertEquals(1L, asLong(db(monthly)));
    }
}
