/*
 * Plays the classic quiz: reaching it from the main menu, scoring 10 per right answer, and ending
 * a run by a wrong answer or a question's 10-second time-out. At the end of a run, 20 tokens are
 * paid for a new best and 10 for each full hundred, and a dialog offers a rewarded video once per
 * run. Each test switches the ad SDK's loaded flag to choose between the video offer and the plain
 * reward dialog. The helpers answer by button tag, advance the main looper and read texts,
 * checking that each dialog text is drawn whole.
 */
package com.belmetra.kvizpotjera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belmetra.kvizpotjera.helpers.StaticMethods;
import com.belmetra.kvizpotjera.helpers.Top10Activity;
import com.yodo1.mas.Yodo1Mas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as drawn, so a cut-off dialog text shows
public class ClassicGameTest {
    private static final int[] ANSWERS = {R.id.btnOdgovor1, R.id.btnOdgovor2, R.id.btnOdgovor3};
    private Context context;

    @Before
    public void setUp() {
        TestSupport.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void trainingFromTheMainMenu() {
        // A best of 30, which the classic menu shows and which the later 10-point run does not
        // beat.
        StaticMethods.setBodovi(context, 30);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnTrening).performClick();
        ActivityController<ClassicGameMenuActivity> menuController =
                Robolectric.buildActivity(ClassicGameMenuActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ClassicGameMenuActivity menu = menuController.get();
        assertTrue(text(menu, R.id.txtRezultatKlasica).endsWith("\n30 points"));

        menu.findViewById(R.id.btnTop10Klasicna).performClick();
        Intent top10 = shadowOf(menu).getNextStartedActivity();
        assertEquals(Top10Activity.class.getName(), top10.getComponent().getClassName());
        assertEquals(1, top10.getIntExtra("VrstaIgre", 0));
        menuController.pause().resume(); // back from the Top 10

        menu.findViewById(R.id.btnZapocniKlasicnu).performClick();
        ClassicGameActivity game = Robolectric.buildActivity(ClassicGameActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        tap(game.findViewById(R.id.btnOdgovor2)); // before the first question: nothing happens
        assertEquals("0", text(game, R.id.txtBodovi));
        // 1500 ms brings the first question.
        idle(1500);
        assertFalse(text(game, R.id.txtPitanje).isEmpty());
        answer(game, true);
        assertEquals("10", text(game, R.id.txtBodovi));

        // The next question times out between 10300 and 10600 ms after the click: 400 ms from
        // answer plus 9900 is not over, but 300 more is.
        idle(9900); // the question's 10 seconds are not over yet
        assertEquals(View.GONE, game.findViewById(R.id.btnRestart).getVisibility());
        idle(300);
        assertEquals(result(10, false), text(game, R.id.txtObavjestenje));
        assertEquals(View.VISIBLE, game.findViewById(R.id.btnRestart).getVisibility());
        assertFalse(game.findViewById(R.id.btnOdgovor1).isEnabled());
        // A time-out below the best keeps the stored best at 30.
        assertEquals(30, StaticMethods.getBodovi(context));
    }

    @Test
    public void wrongAnswerWithoutAnAdEndsTheRunWithANewBestAndRetryStartsAgain() {
        ClassicGameActivity game = startGame();
        String first = text(game, R.id.txtPitanje);
        answer(game, true);
        assertEquals("10", text(game, R.id.txtBodovi));
        assertNotEquals(first, text(game, R.id.txtPitanje));
        assertTrue(game.findViewById(R.id.btnOdgovor2).isEnabled());

        // With no ad loaded, the wrong answer ends the run at once.
        Yodo1Mas.getInstance().setAdsLoaded(false);
        answer(game, false);
        assertEquals(result(10, true), text(game, R.id.txtObavjestenje));
        assertEquals(10, StaticMethods.getBodovi(context));
        // 10 is a new best, worth 20 tokens.
        assertEquals(20, StaticMethods.getToken(context));
        assertEquals(context.getString(R.string.dialog_reward_text), dialogTitle()); // no video offered
        assertEquals(View.VISIBLE, game.findViewById(R.id.btnRestart).getVisibility());

        Yodo1Mas.getInstance().setAdsLoaded(true);
        retry(game);
        // Retry starts a new run at 0 with Restart hidden.
        assertEquals("0", text(game, R.id.txtBodovi));
        assertEquals(View.GONE, game.findViewById(R.id.btnRestart).getVisibility());
        answer(game, true);
        assertEquals("10", text(game, R.id.txtBodovi));
    }

    @Test
    public void everyFullHundredPointsGivesTenTokensOnTimeOutAndOnWrongAnswer() {
        StaticMethods.setBodovi(context, 100);
        StaticMethods.setToken(context, 5);
        ClassicGameActivity game = startGame();
        // 11 right answers reach 110; the 10100 ms that follow let the question time out.
        answerRight(game, 11);
        idle(10100); // time-out at 110: new best (+20) and one hundred (+10)
        assertEquals(result(110, true), text(game, R.id.txtObavjestenje));
        assertEquals(110, StaticMethods.getBodovi(context));
        // 5 + 20 for the new best + 10 for the hundred = 35, shown in the dialog as +30.
        assertEquals(35, StaticMethods.getToken(context));
        assertTrue(dialogText(R.id.cdNagrada).startsWith("+30"));

        retry(game);
        answerRight(game, 10);
        Yodo1Mas.getInstance().setAdsLoaded(false);
        answer(game, false); // 100 is not above 110: only the hundred counts
        assertEquals(result(100, false), text(game, R.id.txtObavjestenje));
        assertEquals(110, StaticMethods.getBodovi(context));
        // 35 + 10 = 45.
        assertEquals(45, StaticMethods.getToken(context));
    }

    @Test
    public void rewardedVideoContinuesTheRunOnceAndRetryOffersItAgain() {
        ClassicGameActivity game = startGame();
        answer(game, true);
        // With an ad loaded, the wrong answer offers the video instead of ending the run.
        answer(game, false);
        assertEquals(context.getString(R.string.game_over_text), dialogTitle());
        // Accepting plays the ad and continues the same run.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAccept).performClick();
        idle(400); // the ad's callbacks, then the next question
        assertTrue(game.findViewById(R.id.btnOdgovor3).isEnabled());
        answer(game, true);
        assertEquals("20", text(game, R.id.txtBodovi)); // the score was kept

        answer(game, false); // the second wrong answer ends the run
        assertEquals(result(20, true), text(game, R.id.txtObavjestenje));
        assertEquals(context.getString(R.string.dialog_reward_text), dialogTitle());

        // Retry makes the video available again.
        retry(game);
        answer(game, false);
        assertEquals(context.getString(R.string.game_over_text), dialogTitle());
    }

    @Test
    public void noQuestionNumberIsLeftOnceTheTableIsUsedUp() {
        int[] used = new int[5];
        Arrays.fill(used, 1);
        // A 5-entry table with every entry 1 has no free number, so the result is -1.
        assertEquals(-1, StaticMethods.generateQuestionNumber(used, 5, context));
        used[3] = 0;
        // Only index 3 is 0; the -1 that follows shows that this call marked it used in the table.
        assertEquals(3, StaticMethods.generateQuestionNumber(used, 5, context));
        assertEquals(-1, StaticMethods.generateQuestionNumber(used, 5, context));
    }

    /**
     * Builds the game and waits the 1500 ms before its first question.
     */
    private ClassicGameActivity startGame() {
        ClassicGameActivity game = Robolectric.buildActivity(ClassicGameActivity.class).setup().get();
        idle(1500);
        return game;
    }

    /** Clicks the button whose tag marks it right (or a wrong one), then waits for the next question. */
    private void answer(Activity game, boolean right) {
        // If no button matches, nothing is clicked and no time passes.
        for (int id : ANSWERS) {
            View button = game.findViewById(id);
            if (button.getTag().equals("Odgovor1") == right) {
                button.performClick();
                // 400 ms covers the wait before the next question.
                idle(400);
                return;
            }
        }
    }

    private void answerRight(Activity game, int times) {
        for (int i = 0; i < times; i++) answer(game, true);
    }

    /** A finger's tap where the view is: it reaches the view only if the view is shown there. */
    private static void tap(View view) {
        // Aims at the view's centre in window coordinates; dispatching through the root view lets
        // whichever view is on top at that point receive the touch.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // A view posts its click on ACTION_UP, so the looper is idled to run it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void retry(Activity game) {
        game.findViewById(R.id.btnRestart).performClick();
        idle(400);
    }

    /**
     * Expected result text: the new-best or plain label, the score and the points word, separated
     * by spaces.
     */
    private String result(int score, boolean best) {
        return context.getString(best ? R.string.new_best_score_text : R.string.classic_game_score_text)
                + " " + score + " " + context.getString(R.string.points_text);
    }

    private String dialogTitle() {
        return dialogText(R.id.cdTitle);
    }

    private String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must be showing and the text view drawn whole before its text is read.
        assertTrue(dialog.isShowing());
        TestSupport.assertShownWhole(dialog.findViewById(id));
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs what is due now (e.g. posted ad callbacks), then lets the given time pass. */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
