/*
 * Robolectric tests of the app's start, driven through MainActivity: the first checks the startup
 * values in SettingsActivity's static fields and the main-screen buttons, the second deals a bot
 * game from the play-mode dialog, and the third edits every preference on the settings screen and
 * reads the results back from those static fields. Two things outlive a single test: the
 * StateGameManager engine, reset before each one, and the SettingsActivity statics that the
 * preferences write into. Each click is followed by idling the main looper, so the work the click
 * posts runs before the assertions read its results.
 */
package it.dt.scopone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PlayModeDialog;
import unnamed.StateGameManager;

/**
 * The start of the app: main screen, play-mode dialog, a game against the bots, the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellStartTest {

    @Before
    public void noGameInProgress() {
        // The engine is a process-wide singleton; each test starts with no game in progress.
        StateGameManager.getStateGame().resetGame();
    }

    /**
     * Counts the cards of a seat that are flagged as in hand; getCards is iterated as plain
     * Objects, so each one is cast to StateGameManager.Card; right after a Normale deal this gives
     * 9 for every seat.
     */
    private static int cardsInHand(byte seat) {
        int n = 0;
        for (Object card : StateGameManager.getInstance().getCardGameBySeat(seat).getCards()) {
            if (((StateGameManager.Card) card).isInMano()) {
                n++;
            }
        }
        return n;
    }

    /**
     * The click only queues the dialog, so the main looper is idled before asking ShadowDialog for
     * the latest dialog Robolectric saw shown.
     */
    private static Dialog openPlayModeDialog(MainActivity activity) {
        activity.findViewById(R.id.singlePlayerButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void appStartsOnMainScreenWithTheStoredSettings() {
        // initSettings ran in CustomApplication.onCreate with the defaults
        assertEquals("Napoletane", SettingsActivity.typeCard);
        // Setting TypeScopone to "Normale" makes this field false (checked at the end of the
        // settings test), so the default true stands for a mode other than Normale.
        assertTrue(SettingsActivity.typeScoponeResourcePreference);
        assertEquals(11, SettingsActivity.typeScoreResourcePreference);

        // setup() takes the activity through create, start, resume and visible, so its views are
        // attached and can report isShown.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertSame(activity, CustomApplication.getMainActivity());
        assertTrue(activity.findViewById(R.id.singlePlayerButton).isShown());
        assertTrue(activity.findViewById(R.id.settingsButton).isShown());
    }

    @Test
    public void playModeDialogStartsTheStoredScoponeAgainstTheBots() {
        // Written with commit(), which is synchronous, before the activity is built, so the stored
        // mode is already in place when the game reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("TypeScopone", "Normale").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Dialog dialog = openPlayModeDialog(activity);
        assertTrue(dialog instanceof PlayModeDialog);
        dialog.findViewById(R.id.giocaConBotButton).performClick();
        // Idling lets the bot game start and deal before the dialog state and the hands are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertFalse(StateGameManager.getStateGame().isGameEnded());
        // normale: nine cards each and four on the table
        for (byte seat = 0; seat < 4; seat++) {
            assertEquals(9, cardsInHand(seat));
        }
        // With 9 cards in each of the 4 hands plus these 4, 40 cards have been dealt.
        assertEquals(4, StateGameManager.getInstance().getBoardGame().getCardCount());
    }

    @Test
    public void settingsScreenOpensAndEachPreferenceChangesItsValue() {
        // The controller is kept, rather than only the activity, so the main screen can later be
        // paused and resumed like a real back stack.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.settingsButton).performClick();
        // Robolectric does not launch the requested activity; it records the intent, and the test
        // builds SettingsActivity from that same intent.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        main.pause();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        SettingsActivity settings = controller.get();

        // read by the game while the screen is open
        ((ListPreference) settings.findPreference("TypeCard")).setValue("Piacentine");
        // The static field changes as soon as the preference value is set, with no pause or resume
        // in between.
        assertEquals("Piacentine", SettingsActivity.typeCard);
        ((SeekBarDialogPreference) settings.findPreference("SpeedGame")).setValue(80);
        assertEquals(80, SettingsActivity.speed);
        String[] keys = {"Vibration", "Music", "Sound", "Notification"};
        for (String key : keys) {
            ((CheckBoxPreference) settings.findPreference(key)).setChecked(false);
        }
        assertFalse(SettingsActivity.vibration);
        assertFalse(SettingsActivity.music);
        assertFalse(SettingsActivity.sound);
        assertFalse(SettingsActivity.notification);
        assertNotNull(settings.findPreference("PushNotificationManager"));
        assertFalse(settings.findPreference("GooglePlayGamesPreferenceCategory").isEnabled());

        // the rules, read for the next game when the main screen is back
        ((ListPreference) settings.findPreference("TypeScopone")).setValue("Normale");
        ((ListPreference) settings.findPreference("TypeScore")).setValue("21");
        String[] rules = {"Napola", "TenBeautiful", "AceTakesAll", "Rid", "ScopaFinaleScoponeScientifico"};
        for (String key : rules) {
            ((CheckBoxPreference) settings.findPreference(key)).setChecked(true);
        }
        ((CheckBoxPreference) settings.findPreference("GiocaAssoPrimoDiManoAssoPigliaTutto")).setChecked(false);
        // Settings is paused before main resumes, in the order the system uses when returning to
        // the main screen, and that resume is what refreshes the rule fields checked below.
        controller.pause();
        main.resume();

        assertFalse(SettingsActivity.typeScoponeResourcePreference);
        // The list value is the string "21", and the field holds it as the int 21.
        assertEquals(21, SettingsActivity.typeScoreResourcePreference);
        assertTrue(SettingsActivity.napolaPreferenceResourceValue);
        assertTrue(SettingsActivity.tenBeautifulPreferenceResourceValue);
        assertTrue(SettingsActivity.aceTakesAllPreferenceResourceValue);
        assertTrue(SettingsActivity.ridPreferenceResourceValue);
        assertTrue(SettingsActivity.scopaFinalePreferenceResourceValue);
        assertFalse(SettingsActivity.giocaAssoInPrimaMANOPreferenceResourceValue);
    }
}
