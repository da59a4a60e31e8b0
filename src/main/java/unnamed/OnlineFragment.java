/*
 * Builds the online page: a spinner of game variants, a ViewPager of search pages, a nickname
 * field and two buttons. Each text change in the field sends a new query to the adapter, with
 * friends included and case ignored. The adapter reports taps back through onPlayerSelected, which
 * fills selectedPlayers. Both buttons share one listener: it reads the variant from the spinner,
 * then either starts a random match or invites the selection, and shows the wait screen.
 */
package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import it.dt.scopone.ui.MainActivity;
import it.dt.scopone.ui.R;

/**
 * The online page: the variant to play, the three search pages (SearchPagerAdapter) in a ViewPager
 * with the nickname field that searches the nickname page, the invitation of the players picked on
 * the pages and the random match.
 */
public class OnlineFragment extends Fragment {

    public SearchPagerAdapter adapter;
    public ViewPager viewPager;
    /**
     * Variant numbers run from 5 to 11, and the spinner position is added to 5, so position 0
     * gives variant 5 and position 6 gives 11.
     */
    public int variant = 5;
    public final List<String> selectedPlayers = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online, container, false);
        final Spinner variants = view.findViewById(R.id.variantOnlineSpinner);
        List<String> names = new ArrayList<>();
        // Entries are added in variant order, so the click listener can recover the variant as
        // position plus 5.
        for (int v = 5; v <= 11; v++) {
            names.add(GoogleGameManager.getVariantText(v).trim());
        }
        variants.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_spinner_item, names));
        viewPager = view.findViewById(R.id.searchOnlineViewPager);
        // Keeps up to two pages on each side of the visible one alive, so pages and their results
        // are not rebuilt while swiping.
        viewPager.setOffscreenPageLimit(2);
        adapter = new SearchPagerAdapter(getChildFragmentManager());
        adapter.setListener(this);
        viewPager.setAdapter(adapter);
        ((EditText) view.findViewById(R.id.nicknameOnlineEditText)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                adapter.updateNicknameSearch(new SearchQuery(s.toString()), true, true);
            }
        });
        View.OnClickListener play = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The variant is read at click time, so a spinner change made after picking
                // players still takes effect.
                variant = 5 + variants.getSelectedItemPosition();
                if (v.getId() == R.id.casualeOnlineButton) {
                    GoogleGameManager.getInstance().startRandomMatch(variant);
                } else if (selectedPlayers.isEmpty()) {
                    return;
                } else {
                    inviteSelected();
                }
                ((MainActivity) getActivity()).showWaitScreen();
            }
        };
        view.findViewById(R.id.invitaOnlineButton).setOnClickListener(play);
        view.findViewById(R.id.casualeOnlineButton).setOnClickListener(play);
        return view;
    }

    /**
     * A player tapped on a search page: he is added to the invitation (at most three).
     */
    public void onPlayerSelected(String playerId) {
        // Duplicates are ignored, and a fourth or later pick is dropped silently. Only
        // inviteSelected empties the list.
        if (!selectedPlayers.contains(playerId) && selectedPlayers.size() < 3) {
            selectedPlayers.add(playerId);
        }
    }

    /**
     * Sends the invitations; the seats nobody takes go to random players.
     */
    public void inviteSelected() {
        if (!selectedPlayers.isEmpty()) {
            // A copy is passed because the list is cleared right after the call.
            GoogleGameManager.getInstance().inviteFriends(variant, new ArrayList<>(selectedPlayers));
            selectedPlayers.clear();
        }
    }
}
