/*
 * Holds the animation durations in ms as one shared instance. reset recomputes them all from
 * SettingsActivity.speed, and the getters only return the last computed values.
 */
package unnamed;

import android.util.Log;

import it.dt.scopone.ui.SettingsActivity;

/**
 * Durations of the game animations in ms. They follow the game speed (SpeedGame preference,
 * SettingsActivity.speed, 0..100): at the default speed 50 the base durations apply, at 100 they
 * are halved, at 0 they are one and a half times longer. reset() recomputes them from the current
 * speed and runs before each deal is laid out.
 */
public class AnimationSettings {

    public static final int DEFAULT_SPEED = 50;

    public static final long BASE_DEAL_DURATION = 200;
    public static final long BASE_DECK_TO_PLAYER_DURATION = 300;
    public static final long BASE_CARD_MOVE_DURATION = 400;
    public static final long BASE_HAND_MOVE_DURATION = 300;
    public static final long BASE_HIGHLIGHT_DURATION = 250;
    public static final long BASE_SELECTION_DURATION = 200;
    public static final long BASE_REARRANGE_DURATION = 300;

    /**
     * Created on the first getInstance call; the synchronized getter keeps it to one instance.
     */
    private static AnimationSettings instance;

    public long duration;
    public long animationDuration;
    public long cardMoveDuration;
    public long handMoveDuration;
    public long highlightDuration;
    public long selectionDuration;
    public long rearrangeDuration;

    public static synchronized AnimationSettings getInstance() {
        if (instance == null) {
            instance = new AnimationSettings();
        }
        return instance;
    }

    /**
     * Same as reset; there is no separate setup step.
     */
    public void initialize() {
        reset();
    }

    public void reset() {
        try {
            // Speed outside 0..100 is clamped first, so the factor stays between 0.5 and 1.5.
            int speed = Math.max(0, Math.min(100, SettingsActivity.speed));
            // Linear in speed: 50 gives 1.0, 100 gives 0.5 and 0 gives 1.5. At speed 75 the factor
            // is 0.75, so the 400 ms card move becomes 300 ms.
            double factor = (150 - speed) / 100.0;
            duration = Math.round(BASE_DEAL_DURATION * factor);
            animationDuration = Math.round(BASE_DECK_TO_PLAYER_DURATION * factor);
            cardMoveDuration = Math.round(BASE_CARD_MOVE_DURATION * factor);
            handMoveDuration = Math.round(BASE_HAND_MOVE_DURATION * factor);
            highlightDuration = Math.round(BASE_HIGHLIGHT_DURATION * factor);
            selectionDuration = Math.round(BASE_SELECTION_DURATION * factor);
            rearrangeDuration = Math.round(BASE_REARRANGE_DURATION * factor);
        } catch (Exception e) {
            Log.e("Scopone", "Exception AnimationSettings reset()");
            e.printStackTrace();
        }
    }

    public int getDefaultSpeed() {
        // The fixed default speed, not the user's current setting.
        return DEFAULT_SPEED;
    }

    public long getDuration() {
        return duration;
    }

    public long getAnimationDuration() {
        return animationDuration;
    }

    public long getCardMoveDuration() {
        return cardMoveDuration;
    }

    public long getHandMoveDuration() {
        return handMoveDuration;
    }

    public long getHighlightDuration() {
        return highlightDuration;
    }

    public long getSelectionDuration() {
        return selectionDuration;
    }

    public long getRearrangeDuration() {
        return rearrangeDuration;
    }
}
