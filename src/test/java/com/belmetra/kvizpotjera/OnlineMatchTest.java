/*
 * Robolectric tests that play online matches end to end: the screens run for the signed-in player
 * "me", while each rival move is written straight into the shared Firebase nodes with put. Rooms
 * live under OnlineRandom, Online (by code) or OnlineFB. The tests drive the player IDs kID and
 * iID, the scores iB1 and iB2, the join flag pR, the leave flag zI, the board positions i and t,
 * the question p and the status flags o1 and o2. put and get drain the main looper so listeners
 * fire before the next step, and later moves the looper's clock to run the screens' timers. next
 * follows the intent a screen started, so each step needs the previous screen to have opened the
 * expected activity.
 */
package com.belmetra.kvizpotjera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belmetra.kvizpotjera.helpers.StaticMethods;
import com.belmetra.kvizpotjera.models.RoomModel;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Jobs 10 to 13: the player under test ("me") runs the app's screens; the other player's device is
 * played by writing to the same database nodes that its code writes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as drawn, so a cut-off dialog text shows
public class OnlineMatchTest {
    /**
     * The three answer buttons of each stage; answer picks among them by tag.
     */
    private static final int[] QUICK = {R.id.btnBrziOdgovor1, R.id.btnBrziOdgovor2, R.id.btnBrziOdgovor3};
    private static final int[] CHASE = {R.id.btnOdgovorOnline1, R.id.btnOdgovorOnline2, R.id.btnOdgovorOnline3};
    private static final int[] FINAL = {R.id.btnOdgovorFinalno1, R.id.btnOdgovorFinalno2, R.id.btnOdgovorFinalno3};
    private Context context;

    @Before
    public void setUp() {
        // Clears state from earlier tests, then signs "me" in with 100 tokens and puts the rival
        // online with 100 tokens, so both can afford a match.
        TestSupport.reset();
        context = RuntimeEnvironment.getApplication();
        StaticMethods.setLoggedIn(context, true);
        StaticMethods.setID(context, "me");
        StaticMethods.setFirstName(context, "Ana");
        StaticMethods.setLastName(context, "Horvat");
        StaticMethods.setPomoc2(context, 1);
        StaticMethods.setObavjestenjePrikaz(context, 1);
        StaticMethods.setToken(context, 100);
        // The rival's profile and OnlineUsers entry make it show in the menu's friends row.
        profile("rival", "Rival Player", 100);
    }

    // ---- the jobs ----

    @Test
    public void randomMatchFromTheOnlineMenuThroughQuickRoundChaseAndFinal() {
        ChaseOnlineMenuActivity menu = menu();
        menu.findViewById(R.id.btnRandom).performClick();
        idle();
        // The room key is the one child under OnlineRandom, created by the click because no open
        // room existed.
        String room = "OnlineRandom/" + onlyChild("OnlineRandom");
        assertEquals("me", get(room + "/kID"));
        OnlineRandomRoomActivity waiting = next(menu, OnlineRandomRoomActivity.class);
        put(room + "/iID", "rival"); // the rival's transaction joins the room
        put(room + "/pR", 1);
        assertEquals("Rival Player", text(waiting, R.id.txtImeProtivnik));
        // After 2 s the room opens the quick round; starting a match is expected to take 40
        // tokens, from 100 to 60.
        later(2000);
        assertEquals(60, StaticMethods.getToken(context));

        ChaseOnlineGameActivity chase = quickRound(waiting, 2);
        // Two right answers give a score of 20, so each right answer is worth 10.
        assertEquals(20, num(room + "/iB1"));
        put(room + "/iB2", 200); // the rival scored more, so the rival tracks and I pick a head start
        assertEquals(str(R.string.choose_points_text), text(chase, R.id.txtPitanjeOnline));
        chase.findViewById(R.id.btnOnline2).performClick(); // cell 3 for (20 / 100) * 10 + 30 = 30 tokens
        idle();
        // The chosen cell's tokens replace the quick-round score in iB1.
        assertEquals(30, num(room + "/iB1"));
        put(room + "/o2", 1); // the rival presses play
        // Each right answer of mine plus a wrong one from the rival moves me one cell: 4, 5, 6, 7
        // and 8.
        for (int cell = 4; cell <= 8; cell++) {
            later(300);
            answer(chase, true, CHASE);
            assertEquals(cell, num(room + "/i"));
            put(room + "/o2", 1); // the rival answers wrong
        }
        later(300);
        answer(chase, true, CHASE);
        assertEquals(9, num(room + "/i"));
        put(room + "/o2", 2); // the rival's device sees i = 9 and goes to the final

        ChaseOnlineFinalGameActivity fin = next(chase, ChaseOnlineFinalGameActivity.class);
        assertFalse(fin.getIntent().getBooleanExtra("isTracker", true));
        fin.findViewById(R.id.btnOdgovorFinalno1).performClick(); // play
        later(600);
        for (int k = 0; k < 3; k++) {
            answer(fin, true, FINAL);
            later(600);
        }
        // Three right answers after play leave i at 4.
        assertEquals(4, num(room + "/i"));
        later(60000);
        // When the 60 s final turn runs out, my side writes -1 to o2.
        assertEquals(-1, num(room + "/o2"));
        put(room + "/o1", 1); // the rival's turn as tracker: two right answers
        put(room + "/t", 1);
        put(room + "/t", 2);
        put(room + "/o1", -1);
        assertEquals(90, StaticMethods.getToken(context));
        assertEquals(90, num("Profili/me/t"));
        assertEquals(1, StaticMethods.getPobjede(context));
        assertEquals(1, num("Profili/me/bP"));
        assertEquals(1, num("Pobjede/me+Ana Horvat"));
        assertEquals(1, num("MonthlyList/Pobjede" + StaticMethods.getMjesec() + "/me+Ana Horvat"));
    }

    @Test
    public void codeMatchCreatedAndJoinedByCode() {
        // A name left by an earlier match, so the check below shows the quick round did not reuse
        // it.
        ChaseQuickQuestionsActivity.protivnikInfo("Last Rival", ""); // left by an earlier match
        ChaseOnlineMenuActivity menu = menu();
        menu.findViewById(R.id.btnKod).performClick();
        ChaseCodeMenuActivity create = next(menu, ChaseCodeMenuActivity.class);
        create.findViewById(R.id.btnKreiraj).performClick();
        idle();
        String code = text(create, R.id.txtKodIgre);
        // A fresh code room starts with -1 in the creator's score, the same value chase(..., -1)
        // uses below for a round not yet played.
        assertEquals(-1, num("Online/" + code + "/iB1"));
        put("Online/" + code + "/pR", 1); // the friend joined with the code
        // As in the random match, starting costs 40 tokens: 100 down to 60.
        assertEquals(60, StaticMethods.getToken(context));
        ChaseOnlineGameActivity mine = quickRound(create, 1);
        assertTrue(mine.getIntent().getBooleanExtra("creator", false));
        assertEquals(code, mine.getIntent().getStringExtra("code"));
        // The friend has no name in the room, so the guest label is shown, not the stale Last
        // Rival.
        assertEquals(str(R.string.guest), text(mine, R.id.playerName2)); // the name the quick round showed

        ChaseQuickQuestionsActivity.protivnikInfo("Last Rival", "");

        put("Online/-Friend", new RoomModel()); // the friend created a room
        ChaseCodeMenuActivity join = Robolectric.buildActivity(ChaseCodeMenuActivity.class).setup().get();
        TextView typed = join.findViewById(R.id.txtUnesiteKod);
        join.findViewById(R.id.btnPridruziSe).performClick(); // join mode
        // A key with no room and a string that is not a valid database key both give the code
        // error text.
        for (String wrong : new String[] {"-Nobody", "bad.code"}) {
            typed.setText(wrong);
            join.findViewById(R.id.btnPridruziSe).performClick();
            idle();
            assertEquals(str(R.string.code_error_txt), text(join, R.id.KodIgreJe));
        }
        typed.setText("-Friend");
        join.findViewById(R.id.btnPridruziSe).performClick();
        idle();
        assertEquals(1, num("Online/-Friend/pR"));
        // Joining costs another 40: 60 down to 20.
        assertEquals(20, StaticMethods.getToken(context));
        ChaseOnlineGameActivity theirs = quickRound(join, 1);
        assertFalse(theirs.getIntent().getBooleanExtra("creator", true));
        assertEquals("-Friend", theirs.getIntent().getStringExtra("code"));
        // As the joiner my one right answer lands in iB2: 10 points.
        assertEquals(10, num("Online/-Friend/iB2"));
        assertEquals(str(R.string.guest), text(theirs, R.id.playerName2));
    }

    @Test
    public void friendChallengeAcceptedOnBothSides() {
        ChaseOnlineMenuActivity menu = menu();
        OnlineFacebookRoomActivity host = challengeRival(menu);
        put("Profili/rival/i", 0); // the rival accepts on their device
        // The rival's side writes i = 0 to accept and p = 1 to start.
        put("Profili/rival/p", 1);
        later(2600);
        next(host, ChaseQuickQuestionsActivity.class);
        // The room is keyed by the challenger's ID, and the challenger is its creator.
        assertEquals("me", ChaseQuickQuestionsActivity.kod);
        assertTrue(ChaseQuickQuestionsActivity.kreator);
        assertEquals(60, StaticMethods.getToken(context));

        put("OnlineFB/rival", new RoomModel()); // now the rival challenges me
        put("Profili/me/id", "rival");
        // Setting my challenger ID and then i = 1 raises the challenge dialog on my menu.
        put("Profili/me/i", 1);
        assertTrue(text(ShadowDialog.getLatestDialog().findViewById(R.id.cdMessage)).contains("Rival Player"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAccept).performClick();
        // Accepting writes p = 1 to my profile; the room screen follows after a delay.
        assertEquals(1, num("Profili/me/p"));
        later(700);
        OnlineFacebookRoomActivity guest = next(menu, OnlineFacebookRoomActivity.class);
        later(2500);
        next(guest, ChaseQuickQuestionsActivity.class);
        assertEquals("rival", ChaseQuickQuestionsActivity.kod);
        assertFalse(ChaseQuickQuestionsActivity.kreator);
        assertEquals(20, StaticMethods.getToken(context));
    }

    @Test
    public void friendChallengeRefusedOnBothSides() {
        ChaseOnlineMenuActivity menu = menu();
        OnlineFacebookRoomActivity host = challengeRival(menu);
        put("Profili/rival/i", -1); // the rival closes the challenge dialog
        later(300);
        // The refusal dialog starts with the rival's first name.
        assertEquals("Rival " + str(R.string.denied_challenge),
                text(ShadowDialog.getLatestDialog().findViewById(R.id.negText)));
        assertNull(shadowOf(host).getNextStartedActivity());

        put("Profili/me/id", "rival");
        put("Profili/me/i", 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.closeAlertPositive).performClick();
        idle();
        // Closing the challenge dialog writes -1 to i and clears the challenger ID; no tokens are
        // taken.
        assertEquals(-1, num("Profili/me/i"));
        assertEquals("", get("Profili/me/id"));
        assertEquals(100, StaticMethods.getToken(context));
    }

    @Test
    public void rewardedVideoOnTheOnlineMenuGives80Tokens() {
        ChaseOnlineMenuActivity menu = menu();
        // The tokens label opens the rewarded-video offer.
        menu.findViewById(R.id.txtTokens).performClick();
        idle();
        TestSupport.assertShownWhole(ShadowDialog.getLatestDialog().findViewById(R.id.cdMessage));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAccept).performClick();
        idle();
        // A watched video adds 80 tokens, on the device and in the profile: 100 becomes 180.
        assertEquals(180, StaticMethods.getToken(context));
        assertEquals(180, num("Profili/me/t"));
        assertEquals(str(R.string.got_tokens) + " 80 " + str(R.string.tokens_text), ShadowToast.getTextOfLatestToast());

        // With no ad loaded, the offer gives an error toast and leaves tokens unchanged.
        Yodo1Mas.getInstance().setAdsLoaded(false);
        menu.findViewById(R.id.txtTokens).performClick();
        idle();
        assertEquals(str(R.string.error_loading_video_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(180, StaticMethods.getToken(context));
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void randomRoomSearchJoinsTheFirstOpenRoomAndSkipsClosedOnes() {
        // Room arguments are kU, pR, zI, kID and iID in that order.
        put("OnlineRandom/a", room(1, 0, 1, "x", ""));        // abandoned
        put("OnlineRandom/b", room(1, 1, 0, "y", "z"));       // full
        put("OnlineRandom/c", room(1, 0, 0, "rival", ""));    // open
        ChaseOnlineMenuActivity menu = menu();
        menu.findViewById(R.id.btnRandom).performClick();
        idle();
        // The search skips the left and the full room and joins the open one, writing my ID and pR
        // = 1 to it.
        assertEquals("me", get("OnlineRandom/c/iID"));
        assertEquals(1, num("OnlineRandom/c/pR"));
        assertEquals("", get("OnlineRandom/a/iID"));
        assertEquals("z", get("OnlineRandom/b/iID"));
        OnlineRandomRoomActivity joined = next(menu, OnlineRandomRoomActivity.class);
        // The joiner's screen shows the creator's name, read from the room's kID.
        assertEquals("Rival Player", text(joined, R.id.txtImeFB));
        later(2000);
        // 2 s after joining the quick round opens on room c as a non-creator.
        next(joined, ChaseQuickQuestionsActivity.class);
        assertEquals("c", ChaseQuickQuestionsActivity.kod);
        assertFalse(ChaseQuickQuestionsActivity.kreator);
        assertEquals(60, StaticMethods.getToken(context));
    }

    @Test
    public void aRandomMatchWithoutNetworkLeavesTheMenuUsable() {
        ChaseOnlineMenuActivity menu = menu();
        // No active network makes the random search stop before touching the database.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        menu.findViewById(R.id.btnRandom).performClick();
        idle();
        assertEquals(str(R.string.internet_toast_text), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loader
        // The button keeps its listener, so the player can try again.
        assertTrue(menu.findViewById(R.id.btnRandom).hasOnClickListeners());
        assertNull(get("OnlineRandom"));
    }

    @Test
    public void aRandomRoomThatWasLeftOrIsMissingStartsNoBotGame() {
        ChaseOnlineMenuActivity menu = menu();
        menu.findViewById(R.id.btnRandom).performClick();
        idle();
        String room = "OnlineRandom/" + onlyChild("OnlineRandom");
        ActivityController<OnlineRandomRoomActivity> left = Robolectric.buildActivity(OnlineRandomRoomActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup();
        later(1000);
        // Pausing and resuming while waiting alone in the room brings up the warning.
        left.pause().resume(); // the creator looked away; the warning shows
        later(6500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(left.get()).getNextStartedActivity());
        // After 6.5 s no game has started and no opponent ID was written to the room.
        assertEquals("", get(room + "/iID"));

        // Points the room screen at a room that does not exist; the screen then finishes itself.
        OnlineRandomRoomActivity.setReference("OnlineRandom", "gone", "me");
        ActivityController<OnlineRandomRoomActivity> missing = Robolectric.buildActivity(OnlineRandomRoomActivity.class).setup();
        idle();
        assertTrue(missing.get().isFinishing());
        missing.pause().stop().destroy();
        later(6500);
        assertNull(shadowOf(missing.get()).getNextStartedActivity());
        // Even 6.5 s after the screen is gone, nothing is written to the missing room, nothing
        // starts and no tokens are taken.
        assertNull(get("OnlineRandom/gone/iID"));
        assertEquals(100, StaticMethods.getToken(context));
    }

    @Test
    public void aCodeRoomTakesChallengesFromTheProfileOnlyWhileShownAndDropsThemWhenTheGameStarts() {
        put("OnlineFB/rival", new RoomModel());
        put("Profili/me/id", "rival");
        ActivityController<ChaseCodeMenuActivity> creating = Robolectric.buildActivity(ChaseCodeMenuActivity.class).setup();
        creating.get().findViewById(R.id.btnKreiraj).performClick();
        idle();
        String code = text(creating.get(), R.id.txtKodIgre);
        creating.pause(); // the player leaves the app
        put("Profili/me/i", 1); // and is challenged meanwhile
        // While the screen is paused the challenge shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        creating.resume();
        idle();
        // On resume the waiting challenge is shown.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.closeAlertPositive).performClick();
        idle();
        assertEquals(-1, num("Profili/me/i"));
        put("Online/" + code + "/pR", 1); // the friend joined: the game starts
        // The friend's join finishes the code screen, so it stops listening for challenges.
        assertTrue(creating.get().isFinishing());
        creating.pause().stop().destroy();

        ActivityController<ChaseCodeMenuActivity> joining = Robolectric.buildActivity(ChaseCodeMenuActivity.class).setup();
        TextView typed = joining.get().findViewById(R.id.txtUnesiteKod);
        joining.get().findViewById(R.id.btnPridruziSe).performClick(); // join mode
        put("Online/-Friend", new RoomModel());
        typed.setText("-Friend");
        joining.get().findViewById(R.id.btnPridruziSe).performClick();
        idle();
        assertTrue(joining.get().isFinishing());
        joining.pause().stop().destroy();

        put("Profili/me/i", 1); // a challenge once both screens are gone
        // With both code screens destroyed, no new dialog appears and i stays 1, since nothing
        // answered the challenge.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, num("Profili/me/i"));
    }

    @Test
    public void tokenGatesOnRandomCodeAndFriendChallenge() {
        // 30 tokens is too few for any match start; nothing is written for random, friend or code.
        StaticMethods.setToken(context, 30);
        put("Profili/rival/t", 30);
        ChaseOnlineMenuActivity menu = menu();
        menu.findViewById(R.id.btnRandom).performClick();
        idle();
        assertEquals(str(R.string.token_needed_toast_text), ShadowToast.getTextOfLatestToast());
        assertNull(get("OnlineRandom"));
        menu.findViewById(R.id.scrollViewFriends).findViewWithTag("rival").performClick();
        idle();
        assertEquals(str(R.string.token_needed_toast_text), ShadowToast.getTextOfLatestToast());
        ChaseCodeMenuActivity code = Robolectric.buildActivity(ChaseCodeMenuActivity.class).setup().get();
        code.findViewById(R.id.btnKreiraj).performClick();
        idle();
        assertEquals(str(R.string.token_needed_toast_text), ShadowToast.getTextOfLatestToast());
        assertNull(get("Online"));

        // 40 tokens are enough for me, but the rival's 30 are not, so no challenge is written to
        // the rival's profile.
        StaticMethods.setToken(context, 40);
        ChaseOnlineMenuActivity rich = menu();
        rich.findViewById(R.id.scrollViewFriends).findViewWithTag("rival").performClick();
        idle();
        assertEquals(str(R.string.token_opponent_needed_toast_text), ShadowToast.getTextOfLatestToast());
        assertNull(get("Profili/rival/i"));
    }

    @Test
    public void higherQuickRoundScoreTracksAndATieGoesToTheCreator() {
        ChaseOnlineGameActivity higher = chase(true, 150, 100);
        assertEquals(str(R.string.your_are_tracker), text(higher, R.id.txtPitanjeOnline));
        assertEquals(str(R.string.btn_play), text(higher, R.id.btnOdgovorOnline1));
        assertEquals(1, StaticMethods.getTragacCount(context));
        assertEquals(1, num("Profili/me/bT"));
        assertEquals(1, num("BioTragac/me+Ana Horvat"));
        assertEquals(1, num("MonthlyList/BioTragac" + StaticMethods.getMjesec() + "/me+Ana Horvat"));

        ChaseOnlineGameActivity tie = chase(false, 100, 100);
        assertEquals(str(R.string.choose_points_text), text(tie, R.id.txtPitanjeOnline));
        assertEquals("40 " + str(R.string.tokens_text), text(tie, R.id.btnOnline2));
        assertEquals("20 " + str(R.string.tokens_text), text(tie, R.id.btnOnline4));
        // Still 1, since choosing points does not count as being the tracker.
        assertEquals(1, StaticMethods.getTragacCount(context));
    }

    @Test
    public void trackerMovesOnlyAfterBothAnswerAndCatchesThePlayer() {
        ChaseOnlineGameActivity chase = chase(true, 150, 100);
        put("OnlineRandom/R/iB2", 30); // the rival takes cell 3 for 30 tokens
        put("OnlineRandom/R/o2", 1);
        // The rival stands on cell 3 with a 30-token stake.
        put("OnlineRandom/R/i", 3);
        chase.findViewById(R.id.btnOdgovorOnline1).performClick(); // play
        later(300);
        // The current question, kept to show it changes once a step is done.
        int question = num("OnlineRandom/R/p");
        answer(chase, true, CHASE);
        assertEquals(1, num("OnlineRandom/R/t"));
        put("OnlineRandom/R/o2", 1); // the rival answers wrong
        later(300);
        // After the rival's answer arrives and 300 ms pass, t is 2, both status flags are back at
        // 0 and a new question is set.
        assertEquals(2, num("OnlineRandom/R/t"));
        assertEquals(0, num("OnlineRandom/R/o1") + num("OnlineRandom/R/o2"));
        assertTrue(question != num("OnlineRandom/R/p"));

        answer(chase, true, CHASE);
        put("OnlineRandom/R/o2", 1);
        // t reaches the rival's cell 3, so the tracker wins: 100 + 30 = 130 tokens and one win.
        assertEquals(3, num("OnlineRandom/R/t"));
        assertEquals(str(R.string.tracker_win_text_2), text(chase, R.id.txtPitanjeOnline));
        assertEquals(130, StaticMethods.getToken(context));
        assertEquals(1, StaticMethods.getPobjede(context));
    }

    @Test
    public void playerReachingCellNineTakesBothToTheFinalWhereTheTrackerCatches() {
        ChaseOnlineGameActivity chase = chase(true, 150, 100);
        put("OnlineRandom/R/iB2", 50);
        put("OnlineRandom/R/i", 9); // the rival escaped the board
        // When the rival reaches cell 9 my side writes 2 to o1.
        assertEquals(2, num("OnlineRandom/R/o1"));
        put("OnlineRandom/R/o2", 2);
        ChaseOnlineFinalGameActivity fin = next(chase, ChaseOnlineFinalGameActivity.class);
        assertTrue(fin.getIntent().getBooleanExtra("isTracker", false));
        // The final receives my tracker role and the rival's 50-token stake.
        assertEquals(50, fin.getIntent().getIntExtra("opponentPoints", 0));

        put("OnlineRandom/R/o2", 1); // the rival's turn: two right answers
        // The rival's final turn: a question and i moving from 2 to 3 for two right answers.
        put("OnlineRandom/R/p", 5);
        put("OnlineRandom/R/i", 2);
        put("OnlineRandom/R/i", 3);
        later(60000);
        put("OnlineRandom/R/o2", -1);
        fin.findViewById(R.id.btnOdgovorFinalno1).performClick(); // my turn
        idle();
        for (int t = 1; t <= 3; t++) {
            answer(fin, true, FINAL);
            later(600);
            // Each right answer of mine raises t by one until it reaches the rival's 3, which
            // catches them: 100 + 50 = 150 tokens.
            assertEquals(t, num("OnlineRandom/R/t"));
        }
        assertEquals(str(R.string.tracker_win_text_2), text(fin, R.id.txtFinalnoPitanje));
        assertEquals(150, StaticMethods.getToken(context));
    }

    @Test
    public void anOpponentWhoLeavesOrScoredNothingPaysTheOtherSide() {
        ChaseOnlineGameActivity left = chase(true, 150, 100);
        // zI = 1 marks that the rival left; my side is paid at once and the button turns into
        // back.
        put("OnlineRandom/R/zI", 1);
        assertEquals(120, StaticMethods.getToken(context));
        assertEquals(str(R.string.btn_back), text(left, R.id.btnOdgovorOnline1));
        left.findViewById(R.id.btnOdgovorOnline1).performClick();
        idle();
        assertTrue(left.isFinishing());

        // Tokens and wins carry over between the three chases in this test: 120 before, 150 after
        // the rival's zero score.
        ChaseOnlineGameActivity zero = chase(false, 150, 0);
        assertEquals(str(R.string.player_had_zero_points), text(zero, R.id.txtPitanjeOnline));
        assertEquals(150, StaticMethods.getToken(context));
        assertEquals(2, StaticMethods.getPobjede(context));

        ChaseOnlineGameActivity leaving = chase(true, 150, 100);
        // Two back presses are needed to leave; leaving writes zI = 1 for the other side and pays
        // nothing.
        leaving.onBackPressed();
        leaving.onBackPressed();
        idle();
        assertEquals(1, num("OnlineRandom/R/zI"));
        assertEquals(150, StaticMethods.getToken(context));
    }

    @Test
    public void theWaitForAnOpponentPaysOnceAndNothingAfterLeaving() {
        // A rival score of -1 means the rival has not finished the quick round yet.
        chase(true, 150, -1); // waiting: the 30 s timer runs
        put("OnlineRandom/R/iB2", 0); // the rival joins with zero points
        assertEquals(130, StaticMethods.getToken(context));
        later(31000);
        // The 31 s wait passes the timer and adds nothing more, so the win is paid once.
        assertEquals(130, StaticMethods.getToken(context));
        assertEquals(1, StaticMethods.getPobjede(context));

        ActivityController<ChaseOnlineGameActivity> waiting = chaseController(true, 150, -1);
        waiting.get().onBackPressed();
        waiting.get().onBackPressed();
        assertTrue(waiting.get().isFinishing());
        waiting.pause().stop().destroy();
        // After leaving during the wait, the timer pays nothing: tokens and wins stay as they
        // were.
        later(31000);
        assertEquals(130, StaticMethods.getToken(context));
        assertEquals(1, StaticMethods.getPobjede(context));
    }

    @Test
    public void leavingTheOnlineQuickRoundAfterItsEndKeepsTheLeaveScore() {
        put("OnlineRandom/R", room(1, 1, 0, "me", "rival"));
        // Sets the quick round up as an online creator in room R under OnlineRandom, without going
        // through a room screen.
        ChaseQuickQuestionsActivity.izaberiTipIgre(true, "R", true);
        ChaseQuickQuestionsActivity.setReference("OnlineRandom");
        ActivityController<ChaseQuickQuestionsActivity> controller = Robolectric.buildActivity(ChaseQuickQuestionsActivity.class).setup();
        ChaseQuickQuestionsActivity quick = controller.get();
        later(1000);
        answer(quick, true, QUICK);
        // Past the 60 s round, so the later back presses happen in the 2.5 s before the chase
        // opens.
        later(60000); // the round is over; the chase opens 2.5 s later
        quick.onBackPressed();
        quick.onBackPressed();
        controller.pause().stop().destroy();
        // 3 s covers that delay, so a chase started late would be recorded here.
        later(3000);
        assertEquals(0, num("OnlineRandom/R/iB1"));
        // The leave writes 0 to my score and -1 to pR, and no chase starts.
        assertEquals(-1, num("OnlineRandom/R/pR"));
        assertNull(shadowOf(quick).getNextStartedActivity());
    }

    // ---- helpers: the app's screens ----

    private ChaseOnlineMenuActivity menu() {
        // Runs the menu through create, start and resume, so its listeners on the database are
        // attached.
        return Robolectric.buildActivity(ChaseOnlineMenuActivity.class).setup().get();
    }

    /** Challenges the rival from the friends row of the menu and returns the room it opens. */
    private OnlineFacebookRoomActivity challengeRival(ChaseOnlineMenuActivity menu) {
        menu.findViewById(R.id.scrollViewFriends).findViewWithTag("rival").performClick();
        idle();
        // The challenge prompt's message must be drawn whole before it is accepted.
        TestSupport.assertShownWhole(ShadowDialog.getLatestDialog().findViewById(R.id.cdMessage));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAccept).performClick();
        idle();
        // Accepting writes i = 1 and my ID into the rival's profile.
        assertEquals(1, num("Profili/rival/i"));
        assertEquals("me", get("Profili/rival/id"));
        return next(menu, OnlineFacebookRoomActivity.class);
    }

    /** Plays the quick round the room started with some right answers; returns the chase it opens. */
    private ChaseOnlineGameActivity quickRound(Activity room, int right) {
        ChaseQuickQuestionsActivity quick = next(room, ChaseQuickQuestionsActivity.class);
        // Waits 1 s for the first question, then 400 ms between answers.
        later(1000);
        for (int k = 0; k < right; k++) {
            answer(quick, true, QUICK);
            later(400);
        }
        // Runs out the round and the delay before the chase opens.
        later(65000);
        return next(quick, ChaseOnlineGameActivity.class);
    }

    /** The chase as the quick round starts it, in room OnlineRandom/R against the rival's points. */
    private ChaseOnlineGameActivity chase(boolean creator, int points, int rivalPoints) {
        return chaseController(creator, points, rivalPoints).get();
    }

    private ActivityController<ChaseOnlineGameActivity> chaseController(boolean creator, int points, int rivalPoints) {
        // The creator's score goes in iB1 and the other's in iB2, whichever side "me" takes.
        RoomModel room = room(1, 1, 0, creator ? "me" : "rival", creator ? "rival" : "me");
        room.setiB1(creator ? points : rivalPoints);
        room.setiB2(creator ? rivalPoints : points);
        put("OnlineRandom/R", room);
        Intent intent = new Intent(context, ChaseOnlineGameActivity.class)
                .putExtra("creator", creator).putExtra("reference", "OnlineRandom").putExtra("code", "R")
                .putExtra("points", points).putExtra("questionsNumber", 100).putExtra("questionHistory", new int[100]);
        ActivityController<ChaseOnlineGameActivity> chase = Robolectric.buildActivity(ChaseOnlineGameActivity.class, intent).setup();
        idle();
        return chase;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails early if the screen started some other activity than the one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Taps the right answer (the button tagged Odgovor1) or a wrong one. */
    private static void answer(Activity screen, boolean right, int... buttons) {
        for (int id : buttons) {
            View button = screen.findViewById(id);
            // The right answer's button carries the tag Odgovor1; for a wrong answer the first
            // button without it is tapped.
            if (right == "Odgovor1".equals(button.getTag())) {
                button.performClick();
                idle();
                return;
            }
        }
        // No button matched, so the screen is not showing answers.
        throw new AssertionError("no answer to tap");
    }

    // ---- helpers: the database, the other device and the looper ----

    private static void profile(String id, String name, int tokens) {
        put("Profili/" + id + "/mID", id);
        put("Profili/" + id + "/n", name);
        put("Profili/" + id + "/t", tokens);
        put("Profili/" + id + "/o", 1);
        // The OnlineUsers key joins ID and name with "+", the same form the leaderboard keys use.
        put("OnlineUsers/" + id + "+" + name, 1);
    }

    private static RoomModel room(int kU, int pR, int zI, String kID, String iID) {
        RoomModel room = new RoomModel();
        room.setkU(kU);
        room.setpR(pR);
        room.setzI(zI);
        room.setkID(kID);
        room.setiID(iID);
        return room;
    }

    private static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        // Draining the looper delivers the write to the screens' listeners before the test goes
        // on.
        idle();
    }

    private static Object get(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {}
        });
        idle();
        // Null when the node is missing.
        return value[0];
    }

    private static int num(String path) {
        Object value = get(path);
        // A missing node reads as Integer.MIN_VALUE, so an assertion on it fails with a value
        // instead of a null pointer exception.
        return value == null ? Integer.MIN_VALUE : ((Number) value).intValue();
    }

    private static String onlyChild(String path) {
        java.util.Map<?, ?> children = (java.util.Map<?, ?>) get(path);
        // Asserts exactly one child and returns its key.
        assertEquals(1, children.size());
        return String.valueOf(children.keySet().iterator().next());
    }

    private String str(int id) {
        return context.getString(id);
    }

    private static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void later(long millis) {
        // Moves the main looper's clock forward and runs every task that falls due, so delayed and
        // timed work fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
