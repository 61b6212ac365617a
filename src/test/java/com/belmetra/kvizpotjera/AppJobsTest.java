/*
 * Robolectric tests that drive the app's screens by clicks and check the results in two places:
 * the local values read through StaticMethods, and the database paths read through value(). Every
 * helper idles the main looper after acting, so posted work and database listeners have run before
 * the asserts. started() also advances the clock for delayed screen changes. setUp clears shared
 * state before each test, so the counters traced below start from zero.
 */
package com.belmetra.kvizpotjera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belmetra.kvizpotjera.helpers.StaticMethods;
import com.belmetra.kvizpotjera.helpers.Top10MonthlyActivity;
import com.belmetra.kvizpotjera.models.RoomModel;
import com.facebook.login.LoginManager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.onesignal.OneSignal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** Jobs 2 to 6, 16 and 17 (PROJECT.md) from their screens, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as drawn, so a cut-off dialog text shows
public class AppJobsTest {
    private Application app;

    /**
     * Registers the menu music resource with a 1000 ms duration and no preparation delay, so the
     * shadow media player knows this source when MainActivity plays it.
     */
    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.belmetra.kvizpotjera/" + R.raw.music),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void languageChangeFromSettingsRestartsIntoMainActivityAndTheAppFollowsIt() {
        Activity main = next(signIn("42"), 0, MainActivity.class);
        click(main, R.id.btnSettings);
        Activity settings = next(main, 0, SettingsActivity.class);
        click(settings, R.id.btnLanguage);
        Activity language = next(settings, 0, ChooseLanguageSettingsActivity.class);
        click(language, R.id.btnSerbian);
        // The restart is posted with a delay, so the clock is advanced 1000 ms. A default of false
        // means the assert holds only if the extra is present and true.
        Intent restart = started(language, 1000, MainActivity.class);
        assertTrue(restart.getBooleanExtra("ChangedLanguage", false));
        assertEquals("SR", StaticMethods.getLanguage(app));

        // The restarted process: App reads the stored language again, then the menu opens without extras.
        app.onCreate();
        Activity serbian = start(MainActivity.class, null);
        assertEquals("Klasični kviz", text(serbian, R.id.btnTrening));
        // The online-list key is the ID, a plus sign and the full name: "42" + "+" + "Ana Babic".
        assertEquals(1L, value("OnlineKorisnici/42+Ana Babic"));
        assertEquals("MjesecnaLista", StaticMethods.getMjesecnaListaRef(app));

        // Picking the stored language again goes back to Settings, with no restart.
        Activity again = start(ChooseLanguageSettingsActivity.class, null);
        click(again, R.id.btnSerbian);
        // A default of true makes this pass only when the extra is present and false, so a missing
        // extra still fails.
        assertFalse(started(again, 500, SettingsActivity.class).getBooleanExtra("ChangedLanguage", true));
    }

    /**
     * Sign-in adds a 200 token bonus to what is held locally: 50 + 200 = 250. The same total is
     * written to the profile, along with the 3 played games as bO.
     */
    @Test
    public void signInStoresTheAccountAndCreatesItsProfileWithTheLocalCountersAndBonus() {
        StaticMethods.setToken(app, 50);
        StaticMethods.setPartije(app, 3);
        signIn("42");
        assertEquals("42", StaticMethods.getID(app));
        assertEquals("Ana", StaticMethods.getFirstName(app));
        assertEquals("Babic", StaticMethods.getLastName(app));
        assertEquals("https://graph.facebook.com/42/picture?type=normal", StaticMethods.getPictureUrl(app));
        assertEquals(250, StaticMethods.getToken(app));
        // Numbers come back from the database as Long, hence 250L rather than 250.
        assertEquals(250L, value("Profili/42/t"));
        assertEquals(3L, value("Profili/42/bO"));
        assertEquals("Ana Babic", value("Profili/42/n"));
    }

    @Test
    public void signInPullsAnExistingProfileAndWithoutAnAccountStoresNothing() {
        StaticMethods.setFirstLoginLanguage(app, 1);
        Activity login = start(FirstLoginActivity.class, null);
        click(login, R.id.btnLogin);
        // No test account is set, so the login click starts nothing and stores neither an ID nor
        // the signed-in flag.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", StaticMethods.getID(app));
        assertFalse(StaticMethods.getLoggedIn(app));

        Map<String, Object> stored = new HashMap<>();
        // Each stored key lands in its own local counter: bO to Partije (9), bT to TragacCount
        // (2), bP to Pobjede (4), t to Token (500) and b to Bodovi (120).
        stored.put("bO", 9); stored.put("bT", 2); stored.put("bP", 4); stored.put("t", 500); stored.put("b", 120);
        FirebaseDatabase.getInstance().getReference("Profili/43").setValue(stored);
        signIn("43");
        assertEquals(9, StaticMethods.getPartije(app));
        assertEquals(2, StaticMethods.getTragacCount(app));
        assertEquals(4, StaticMethods.getPobjede(app));
        assertEquals(500, StaticMethods.getToken(app));
        assertEquals(120, StaticMethods.getBodovi(app));
    }

    @Test
    public void profileShowsTheStoredValuesAndSigningOutResetsToGuest() {
        Activity main = next(signIn("42"), 0, MainActivity.class);
        StaticMethods.setPobjede(app, 4);
        StaticMethods.setTragacCount(app, 2);
        click(main, R.id.btnProfile);
        Activity profile = next(main, 0, ProfileActivity.class);
        assertEquals("Ana Babic", text(profile, R.id.txtImeKorisnika));
        assertEquals("4", text(profile, R.id.txtPobjede));
        assertEquals("2", text(profile, R.id.txtTragacCount));
        // 280 is the 200 sign-in bonus plus the 80 daily bonus that the first MainActivity start
        // of the day pays, starting from 0.
        assertEquals("280", text(profile, R.id.txtTokeni));

        click(profile, R.id.login_button);
        assertEquals("Guest", text(profile, R.id.txtImeKorisnika));
        assertEquals("0", text(profile, R.id.txtPobjede));
        assertEquals("0", text(profile, R.id.txtTokeni));
        assertEquals("", StaticMethods.getID(app));
        assertFalse(StaticMethods.getLoggedIn(app));
        // Signing out shows the Guest values, clears the ID and the signed-in flag, and writes o =
        // 0 to the old profile.
        assertEquals(0L, value("Profili/42/o"));

        LoginManager.getInstance().setTestAccount("77", "Mila", "Jovic"); // another account, from the same screen
        int tokens = StaticMethods.getToken(app);
        click(profile, R.id.login_button);
        next(profile, 1500, ProfileActivity.class);
        // tokens is read after signing out, so the new account's profile gets that value plus the
        // 200 bonus. The screen restarts itself after 1500 ms.
        assertEquals((long) tokens + 200, value("Profili/77/t"));
    }

    @Test
    public void mainMenuPlaysMusicAndEachButtonOpensItsScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // mp is a static field, so it is checked right after setup, before any screen is opened.
        assertTrue(MainActivity.mp.isPlaying());
        int[] buttons = {R.id.btnTrening, R.id.btnPotjera, R.id.btnPravila, R.id.btnMjesecnaLista, R.id.btnProfile, R.id.btnSettings};
        Class<?>[] screens = {ClassicGameMenuActivity.class, ChaseMenuActivity.class, RulesActivity.class,
                Top10MonthlyActivity.class, ProfileActivity.class, SettingsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(main, buttons[i]);
            started(main, 0, screens[i]);
            // Between clicks the menu is paused and resumed, as it would be on coming back from
            // the opened screen. The next button then starts from a resumed menu.
            controller.pause().resume();
        }
        // Music setting 1 means off, as the settings test shows ("Music: off" after a click stores
        // 1). A new menu therefore does not start playing.
        StaticMethods.setMusic(app, 1);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(MainActivity.mp.isPlaying());
    }

    @Test
    public void dailyBonusIsPaidOncePerDayAndTheRatingPromptComesOnTheFifthLaunch() {
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        start(MainActivity.class, null);
        // The first menu start of the day pays 80 tokens and stores today's date in the dd-MM-yyyy
        // form.
        assertEquals(80, StaticMethods.getToken(app));
        assertEquals(today, StaticMethods.getDateToken(app));
        start(MainActivity.class, null);
        assertEquals(80, StaticMethods.getToken(app));
        // Both a past and a future date pay again, so any stored date other than today counts: 80
        // × 3 = 240.
        for (String other : new String[] {"01-01-2000", "31-12-2999"}) {
            StaticMethods.setDateToken(app, other);
            start(MainActivity.class, null);
        }
        assertEquals(240, StaticMethods.getToken(app));

        // Four menu starts so far have left the rating count below 5. The fifth start, on the next
        // line, shows the prompt.
        assertNull(ShadowDialog.getLatestDialog());
        start(MainActivity.class, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestSupport.assertShownWhole(ShadowDialog.getLatestDialog().findViewById(R.id.cdMessage));
    }

    @Test
    public void incomingChallengeShowsTheChallengerAndAcceptOpensTheFriendRoom() {
        Map<String, Object> challenger = new HashMap<>();
        challenger.put("n", "Marko Markovic"); challenger.put("pu", ""); challenger.put("mID", "7");
        FirebaseDatabase.getInstance().getReference("Profili/7").setValue(challenger);
        Activity main = next(signIn("42"), 0, MainActivity.class);
        // Writing the challenger's ID and then i = 1 marks a waiting challenge, as ProfileModel
        // keeps it. The idle lets the menu's listener react and show the dialog.
        FirebaseDatabase.getInstance().getReference("Profili/42/id").setValue("7");
        FirebaseDatabase.getInstance().getReference("Profili/42/i").setValue(1);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.cdMessage)).getText().toString().contains("Marko Markovic"));
        TestSupport.assertShownWhole(dialog.findViewById(R.id.cdMessage));
        dialog.findViewById(R.id.btnAccept).performClick();
        // The room opens after a 700 ms delay, and accepting has already set i to 0.
        started(main, 700, OnlineFacebookRoomActivity.class);
        assertEquals(0L, value("Profili/42/i"));
    }

    @Test
    public void aChallengeAcceptedOnTheProfileOfAStoredSignInOpensTheChallengersRoom() {
        challenger();
        Map<String, Object> me = new HashMap<>();
        me.put("n", "Ana Babic"); me.put("mID", "42"); me.put("t", 100);
        FirebaseDatabase.getInstance().getReference("Profili/42").setValue(me);
        FirebaseDatabase.getInstance().getReference("OnlineFB/7").setValue(new RoomModel());
        // The signed-in flag and ID are set directly, as after an earlier run, so the profile
        // screen works on the stored account without loading it again.
        StaticMethods.setLoggedIn(app, true); // signed in on an earlier run: the profile is not loaded again
        StaticMethods.setID(app, "42");
        StaticMethods.setToken(app, 100);
        Activity profile = start(ProfileActivity.class, null);
        challenge();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cdMessage)).getText().toString().contains("Marko Markovic"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAccept).performClick();
        Activity room = next(profile, 700, OnlineFacebookRoomActivity.class);
        assertEquals(0L, value("Profili/42/i"));
        // The room moves on to the quick questions after 2500 ms. kod is the challenger's ID "7",
        // the key of the OnlineFB room written above.
        started(room, 2500, ChaseQuickQuestionsActivity.class);
        assertEquals("7", ChaseQuickQuestionsActivity.kod);
    }

    @Test
    public void theProfileScreenListensOnItsOwnNodeOnceLoadedAndNoLongerWhenClosed() {
        challenger();
        LoginManager.getInstance().setTestAccount("42", "Ana", "Babic");
        LoginManager.getInstance().logInTestAccount();
        // The account is signed in, but no ID is stored yet. The ID 42 appears only once the
        // profile screen has loaded it during the idle.
        StaticMethods.setLoggedIn(app, true); // signed in, but the account's profile is still to be loaded
        ActivityController<ProfileActivity> loaded = Robolectric.buildActivity(ProfileActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("42", StaticMethods.getID(app));
        loaded.pause().resume();
        challenge();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cdMessage)).getText().toString().contains("Marko Markovic"));
        // Declining writes i = -1 to the profile.
        ShadowDialog.getLatestDialog().findViewById(R.id.closeAlertPositive).performClick();
        assertEquals(-1L, value("Profili/42/i"));
        loaded.pause().stop().destroy();

        Activity profile = start(ProfileActivity.class, null);
        int toasts = ShadowToast.shownToastCount();
        click(profile, R.id.login_button); // signing out is told to the open screen only
        // The first screen was destroyed before this, so exactly one toast for the sign-out shows
        // that only the open screen still reacts.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Guest", text(profile, R.id.txtImeKorisnika));
    }

    @Test
    public void settingsTogglesAreStoredAndShownAndProposalsAreGated() {
        Activity settings = start(SettingsActivity.class, null);
        click(settings, R.id.btnMusic);
        click(settings, R.id.btnSound);
        // Each toggle stores 1 for off. The reopened screen reads these values back into its
        // button texts.
        assertEquals(1, StaticMethods.getMusic(app));
        assertEquals(1, StaticMethods.getSound(app));
        Activity reopened = start(SettingsActivity.class, null);
        assertEquals("Music: off", text(reopened, R.id.btnMusic));
        assertEquals("Sounds: off", text(reopened, R.id.btnSound));

        click(settings, R.id.btnSugestije);
        assertEquals("Sign in to use this feature.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.negText)).getText().toString());
        StaticMethods.setLoggedIn(app, true);
        click(settings, R.id.btnSugestije);
        started(settings, 0, SuggestionsActivity.class);
        click(reopened, R.id.btnPrijedlogPitanja);
        started(reopened, 0, NewQuestionsActivity.class);

        StaticMethods.setToken(app, -1);
        Activity banned = start(SettingsActivity.class, null);
        click(banned, R.id.btnPrijedlogPitanja);
        // A token count of -1 blocks proposing questions before any other check.
        assertEquals("You are not allowed to propose questions.", ShadowToast.getTextOfLatestToast());
        StaticMethods.setToken(app, 0);
        // With no active network, the suggestions button shows a toast and starts no screen.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(banned, R.id.btnSugestije);
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(banned).getNextStartedActivity());
    }

    @Test
    public void rulesOpenFromTheMenu() {
        Activity main = start(MainActivity.class, null);
        click(main, R.id.btnPravila);
        Activity rules = next(main, 0, RulesActivity.class);
        ArrayList<View> shown = new ArrayList<>();
        // The rules text has to appear in exactly one view of the window.
        rules.getWindow().getDecorView().findViewsWithText(shown, app.getString(R.string.rules_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        rules.onBackPressed();
        assertTrue(rules.isFinishing());
    }

    @Test
    public void openedNotificationOpensTheMainMenu() {
        OneSignal.openNotification();
        // The notification starts MainActivity from the application context, so the intent is
        // taken from the application's shadow and must carry FLAG_ACTIVITY_NEW_TASK.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        start(MainActivity.class, intent);
    }

    @Test
    public void laterRunsSkipTheLanguageScreenToFirstLoginOrTheMenu() {
        // With the language already chosen, the language screen forwards to first login. Once the
        // first login is also done, both screens forward straight to the menu.
        StaticMethods.setFirstLoginLanguage(app, 1);
        started(start(ChooseLanguageActivity.class, null), 0, FirstLoginActivity.class);
        StaticMethods.setFirstLogin(app, 1);
        started(start(ChooseLanguageActivity.class, null), 0, MainActivity.class);
        started(start(FirstLoginActivity.class, null), 0, MainActivity.class);
    }

    /** Profile 7, Marko Markovic, who challenges account 42 in challenge(). */
    private static void challenger() {
        Map<String, Object> challenger = new HashMap<>();
        challenger.put("n", "Marko Markovic"); challenger.put("pu", ""); challenger.put("mID", "7");
        FirebaseDatabase.getInstance().getReference("Profili/7").setValue(challenger);
    }

    /**
     * Sets the same pair as the challenge test above: the challenger's ID, then i = 1. The idle
     * delivers the change to the open screen's listener.
     */
    private static void challenge() {
        FirebaseDatabase.getInstance().getReference("Profili/42/id").setValue("7");
        FirebaseDatabase.getInstance().getReference("Profili/42/i").setValue(1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in account id (Ana Babic) on the first-login screen, which then opens the main menu. */
    private Activity signIn(String id) {
        // Marks the language as chosen, so the first-login screen opens instead of being skipped.
        // A login click then has to set the signed-in flag and finish that screen.
        StaticMethods.setFirstLoginLanguage(app, 1);
        LoginManager.getInstance().setTestAccount(id, "Ana", "Babic");
        Activity login = start(FirstLoginActivity.class, null);
        click(login, R.id.btnLogin);
        assertTrue(StaticMethods.getLoggedIn(app));
        assertTrue(login.isFinishing());
        return login;
    }

    private static Activity start(Class<? extends Activity> type, Intent intent) {
        // setup() takes the activity through create, start and resume. The idle then runs anything
        // those steps posted.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the screen's timers run for the given time and returns the screen it started, which must be expected. */
    private static Intent started(Activity from, long millis, Class<?> expected) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started screen
        // is checked once, in the order it was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Activity next(Activity from, long millis, Class<? extends Activity> expected) {
        // Starts the expected screen with the captured intent, so its extras reach the new
        // activity.
        return start(expected, started(from, millis, expected));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Object value(String path) {
        // A one-element array lets the anonymous listener hand back its result. The value stays
        // null if the listener has not run by the end of the idle, or if the path holds nothing.
        Object[] result = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { result[0] = snapshot.getValue(); }
            @Override public void onCancelled(DatabaseError error) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }
}
