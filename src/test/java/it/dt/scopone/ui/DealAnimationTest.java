package it.dt.scopone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.BoardGraphicManager;
import unnamed.DistributionCardFragment;
import unnamed.StateGameManager;

/**
 * The deal screen of a game against the bots, hosted by MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class DealAnimationTest {

    @Before
    public void noGameInProgress() {
        StateGameManager.getStateGame().resetGame();
    }

    private static ImageView card(DistributionCardFragment deal, int index) {
        return (ImageView) deal.cardViews.get(index);
    }

    @Test
    public void nineCardDealLaysOutTheCoveredHandsAndTheTableThenTellsTheHost() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("TypeScopone", "Normale").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the screens MainActivity shows: the deal, then the board
        final List<Fragment> shown = new ArrayList<>();
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                shown.add(f);
            }
        }, false);
        activity.findViewById(R.id.singlePlayerButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.giocaConBotButton).performClick();
        // the deal runs on the animations (run to their end here); at the end the board comes
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, shown.size());
        DistributionCardFragment deal = (DistributionCardFragment) shown.get(0);
        assertEquals(9, deal.cardsPerPlayer);
        assertEquals(StateGameManager.getStateGame().getInteger("giocatore_mazziere").byteValue(), deal.dealerPosition);
        // event 21 reached the host, which went on to the board
        assertEquals("BoardGameFragment", shown.get(1).getTag());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DistributionCardFragment"));

        int width = BoardGraphicManager.screenWidth;
        int height = BoardGraphicManager.screenHeight;
        int cardHeight = BoardGraphicManager.cardHeight;
        for (int i = 0; i < 9; i++) {
            // top and bottom hands: views 0..9 and 10..19; left 20..29; right 30..39
            assertEquals(View.VISIBLE, card(deal, i).getVisibility());
            assertEquals(-(cardHeight * 2) / 3, (int) card(deal, i).getY());
            assertEquals(-(cardHeight * 2) / 3, (int) card(deal, 20 + i).getX());
            assertEquals(width - cardHeight / 3, (int) card(deal, 30 + i).getX());
            // the user's hand in two rows: five below, four above
            assertEquals(View.VISIBLE, card(deal, 10 + i).getVisibility());
            assertEquals(height - (i < 5 ? 1 : 2) * cardHeight, (int) card(deal, 10 + i).getY());
        }
        // the tenth card of each hand is not dealt
        assertEquals(-cardHeight - deal.cardGap, (int) card(deal, 9).getY());
        assertEquals(width + deal.cardGap, (int) card(deal, 39).getX());
        // the four covered table cards are down, the deck cards that flew there are hidden
        for (ImageView table : new ImageView[]{deal.centerFlyingCard, deal.rightFlyingCard, deal.bottomFlyingCard, deal.topFlyingCard}) {
            assertEquals(View.VISIBLE, table.getVisibility());
        }
        for (ImageView flying : deal.flyingCards) {
            assertEquals(View.INVISIBLE, flying.getVisibility());
        }
    }
}
