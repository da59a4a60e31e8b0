/*
 * Drives the packaged app by hand under Robolectric, with native graphics. It keeps its own stack
 * of ActivityController objects as the back stack. start resolves and opens the launcher activity,
 * then carries out each step. After every step it idles the main looper and calls
 * followActivities, which pushes an activity the current one started or pops one that is
 * finishing. All windows are found by reading WindowManagerGlobal's internal view list through
 * reflection, so dialogs can be tapped and drawn along with the activity. screen then stacks those
 * windows into one bitmap.
 */
package it.dt.scopone.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import it.dt.scopone.ui.fragment.BoardGameFragment;
import unnamed.StateGameManager;

/**
 * Starts the app as Android would (the Application from the manifest, then the manifest's
 * launcher activity) and performs the steps of the system property "steps", separated by commas:
 * tap:ID (tap the view with that id name, dialogs first), card:N (tap the N-th card of the
 * user's hand on the board), wait:MS (run the main looper
 * for MS ms), back. Then writes the screen to target/screen.png and prints the texts on it.
 * Not a test: its name keeps it out of the test command. Run:
 * mvn -q test -Dtest=StartApp -Dsteps=tap:singlePlayerButton,tap:giocaConBotButton,wait:2000 -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Head of the deque is the foreground activity; push, peek and pop all work on the head.
     */
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        // The package is set on the intent so only this app's launcher activity can match.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // Robolectric's media player plays only sources it is told of: the music, as the app has it.
        // A day long, so that no loop ends within a run: Robolectric's player schedules each end of
        // a looping source twice, and short loops would fill the main looper without bound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + launch.getPackage() + "/" + R.raw.musica),
                new ShadowMediaPlayer.MediaInfo(24 * 3600 * 1000, 0));
        open(launcher.activityInfo.name, launch);

        // With no property the default empty string splits into a single empty step, which is
        // skipped, and the run just captures the launcher screen.
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(",")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("step " + step);
            // The split is limited to 2 parts, so everything after the first colon stays together
            // in parts[1]; "back" takes no argument and reads only parts[0].
            String[] parts = step.split(":", 2);
            switch (parts[0]) {
                case "tap":
                    tap(parts[1]);
                    break;
                case "card":
                    // The index is zero-based, so card:0 is the first card in the order used by
                    // card().
                    card(Integer.parseInt(parts[1]));
                    break;
                case "wait":
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(parts[1])));
                    break;
                case "back":
                    back();
                    break;
                default:
                    System.out.println("unknown step " + step);
            }
            // Idling after every step, even an unknown one, lets posted work finish before
            // followActivities looks for started or finishing activities.
            shadowOf(Looper.getMainLooper()).idle();
            followActivities();
        }
        shadowOf(Looper.getMainLooper()).idle();
        screen();
    }

    /**
     * The covered activity is paused and stopped before the new one is set up, matching the order
     * the system uses when one activity starts another.
     */
    private void open(String className, Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(className);
        if (!activities.isEmpty()) {
            activities.peek().pause().stop();
        }
        activities.push(Robolectric.buildActivity(cls, intent).setup());
        System.out.println("activity: " + className);
    }

    /** Starts the activities the current one asked for, and drops the finished ones. */
    private void followActivities() throws Exception {
        // Handles at most one started intent per call; an intent without a component is not
        // opened, and the last remaining activity is never popped even if it is finishing, so
        // screen always has a window to draw.
        Activity current = activities.peek().get();
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            open(next.getComponent().getClassName(), next);
        } else if (current.isFinishing() && activities.size() > 1) {
            activities.pop().pause().stop().destroy();
            // The activity underneath comes back through restart and resume, as when the one above
            // it finishes.
            activities.peek().restart().resume();
            System.out.println("activity: " + activities.peek().get().getClass().getName());
        }
    }

    private void tap(String idName) {
        // getIdentifier returns 0 for an unknown name; then no view is looked up and the "no view"
        // message is printed.
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<View> roots = roots();
        // Roots are listed bottom first, so walking backwards lets the topmost window, such as an
        // open dialog, win when several contain the id.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = id != 0 ? roots.get(i).findViewById(id) : null;
            if (view != null && view.isShown()) {
                view.performClick();
                return;
            }
        }
        System.out.println("no view on screen with id " + idName);
    }

    /** Taps the n-th card of the user's hand on the board (top row first, left to right). */
    private void card(int n) {
        List<StateGameManager.Card> hand = new ArrayList<>();
        // Seat 2 is taken as the user's seat; only its cards still in hand are matched.
        for (Object card : StateGameManager.getInstance().getCardGameBySeat((byte) 2).getCards()) {
            if (((StateGameManager.Card) card).isInMano()) {
                hand.add((StateGameManager.Card) card);
            }
        }
        List<BoardGameFragment.CardView> views = new ArrayList<>();
        for (View root : roots()) {
            collectHandCards(root, hand, views);
        }
        // Sorts by top edge, then by left edge: cards at (top 100, left 50), (100, 200) and (300,
        // 0) become indexes 0, 1 and 2.
        views.sort((a, b) -> a.getTop() != b.getTop() ? Integer.compare(a.getTop(), b.getTop()) : Integer.compare(a.getLeft(), b.getLeft()));
        if (n < 0 || n >= views.size()) {
            System.out.println("no card " + n + " of the user's hand on the board (" + views.size() + " cards)");
            return;
        }
        if (!views.get(n).isClickable()) {
            // as on a phone: a tap on a card that is not in play does nothing
            System.out.println("card " + n + " is not in play now");
            return;
        }
        views.get(n).performClick();
    }

    private static void collectHandCards(View view, List<StateGameManager.Card> hand, List<BoardGameFragment.CardView> views) {
        if (!view.isShown()) {
            return;
        }
        // Only clickable card views count, and they are matched to the hand by seed and symbol, so
        // table cards and other players' cards are left out.
        if (view instanceof BoardGameFragment.CardView && view.hasOnClickListeners()) {
            BoardGameFragment.CardView cardView = (BoardGameFragment.CardView) view;
            for (StateGameManager.Card card : hand) {
                if (card.getSeed() == cardView.getSeed() && card.getSymbol() == cardView.getSymbol()) {
                    views.add(cardView);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectHandCards(((ViewGroup) view).getChildAt(i), hand, views);
            }
        }
    }

    private void back() {
        List<View> roots = roots();
        // The last root is the topmost window; if it is not the activity's own decor view it
        // belongs to a dialog, which gets the back key down and up events, otherwise the activity
        // handles back itself.
        View top = roots.isEmpty() ? null : roots.get(roots.size() - 1);
        Activity current = activities.peek().get();
        if (top != null && top != current.getWindow().getDecorView()) {
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            current.onBackPressed();
        }
    }

    /** The windows on screen, bottom first. */
    @SuppressWarnings("unchecked")
    private static List<View> roots() {
        try {
            // WindowManagerGlobal and its mViews field are not public API, so both are reached by
            // reflection and any failure is rethrown unchecked.
            Class<?> globalClass = Class.forName("android.view.WindowManagerGlobal");
            Object global = globalClass.getMethod("getInstance").invoke(null);
            Field views = globalClass.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> result = new ArrayList<>();
            for (View view : (List<View>) views.get(global)) {
                if (view.isShown()) {
                    result.add(view);
                }
            }
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void screen() throws Exception {
        View decor = activities.peek().get().getWindow().getDecorView();
        // A floor of 320x480 keeps the bitmap valid when the decor view has not been laid out and
        // reports 0 by 0.
        int width = Math.max(decor.getWidth(), 320);
        int height = Math.max(decor.getHeight(), 480);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        System.out.println("screen " + width + "x" + height + " texts:");
        for (View root : roots()) {
            canvas.save();
            if (root != decor) {
                // Every window above the activity first shades the picture beneath it with
                // translucent black, then is centred: a 280-pixel-wide dialog on a 320-pixel
                // screen is shifted 20 pixels right.
                canvas.drawColor(0x80000000);
                canvas.translate((width - root.getWidth()) / 2f, (height - root.getHeight()) / 2f);
            }
            root.draw(canvas);
            canvas.restore();
            printTexts(root);
        }
        // The "screen" system property can replace the default path, and the parent folders are
        // created first so the output stream can be opened.
        File file = new File(System.getProperty("screen", "target/screen.png"));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("written " + file.getPath());
    }

    /**
     * Depth first over visible views only, so text inside hidden subtrees is never printed; empty
     * texts are skipped.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
