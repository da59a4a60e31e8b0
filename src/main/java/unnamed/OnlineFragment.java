package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The online page: the three search pages (SearchPagerAdapter) in a ViewPager. Players picked on
 * them are invited to a match of the chosen variant once four seats can be filled.
 */
public class OnlineFragment extends Fragment {

    public SearchPagerAdapter adapter;
    public ViewPager viewPager;
    public int variant = 5;
    public final List<String> selectedPlayers = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewPager = new ViewPager(inflater.getContext());
        viewPager.setId(View.generateViewId());
        adapter = new SearchPagerAdapter(getChildFragmentManager());
        adapter.setListener(this);
        viewPager.setAdapter(adapter);
        return viewPager;
    }

    /**
     * A player tapped on a search page: he is added to the invitation (at most three).
     */
    public void onPlayerSelected(String playerId) {
        if (!selectedPlayers.contains(playerId) && selectedPlayers.size() < 3) {
            selectedPlayers.add(playerId);
        }
    }

    /**
     * Sends the invitations; the seats nobody takes go to random players.
     */
    public void inviteSelected() {
        if (!selectedPlayers.isEmpty()) {
            GoogleGameManager.getInstance().inviteFriends(variant, new ArrayList<>(selectedPlayers));
            selectedPlayers.clear();
        }
    }
}
