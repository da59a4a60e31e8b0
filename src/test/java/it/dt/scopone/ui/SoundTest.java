/*
 * Robolectric tests of the app's audio as it follows the Sound and Music preferences. In the
 * first, a bot game is dealt with Sound off, and the test checks that the activity's SoundPool
 * never played any of MainActivity.SOUNDS. In the second, the music source is registered with the
 * media player shadow, the test checks that MainActivity's musicPlayer is playing and looping,
 * then switches Music off in SettingsActivity and returns to the main screen. Each test starts
 * with the shared game engine reset.
 */
package it.dt.scopone.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import unnamed.StateGameManager;

/**
 * The sounds of the board and the deal and the background music, following the Sound and Music settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    @Before
    public void noGameInProgress() {
        StateGameManager.getStateGame().resetGame();
    }

    /**
     * Advances the main looper's clock by the given milliseconds, running every task that falls
     * due within that time, including delayed ones.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void withSoundOffTheDealPlaysNoSound() {
        // Committed before MainActivity is built, so the preference is already off when the
        // activity and the deal read it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("Sound", false).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.singlePlayerButton).performClick();
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.giocaConBotButton).performClick();
        idle(100);

        // the deal went on to the board, its cards made no sound
        assertTrue(activity.boardGameFragment != null);
        // Every id in MainActivity.SOUNDS is checked against the SoundPool shadow, so any single
        // sound played during the deal fails the test.
        for (int sound : MainActivity.SOUNDS) {
            assertFalse(shadowOf(activity.soundPool).wasResourcePlayed(sound));
        }
    }

    @Test
    public void musicPlaysInFrontAndStopsWhenSwitchedOffInTheSettings() {
        // Robolectric's media player only plays sources registered here, so the music URI is added
        // with a 500 ms duration and no preparation delay before the activity that starts the
        // music is created.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://it.dt.scopone.ui/" + R.raw.musica),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(main.get().musicPlayer.isPlaying());
        assertTrue(main.get().musicPlayer.isLooping());

        main.get().findViewById(R.id.settingsButton).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        ((CheckBoxPreference) settings.get().findPreference("Music")).setChecked(false);
        settings.pause();
        // Resuming the main screen after leaving settings is the point at which the test expects
        // the new Music value to take effect.
        main.resume();

        // Either outcome passes: the player may have been released and set to null, or only
        // stopped.
        assertTrue(main.get().musicPlayer == null || !main.get().musicPlayer.isPlaying());
    }
}
