/*
 * Shows the players found for the opponent search as a one-line-per-player list and passes a
 * tapped player's id to listener, which may be unset. setPlayers replaces the shared players list
 * and redraws it, and onCreateView draws whatever players already holds, so players may be set
 * before or after the view exists.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the opponent search: a list of players (name, level) found through GoogleGameManager.
 * A tap hands the player to the listener, which invites him.
 */
public abstract class PlayerListFragment extends Fragment {

    public final List<GoogleGameManager.MultiplayerParticipant> players = new ArrayList<>();
    public ListView listView;
    public OnlineFragment listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows come from players in the same order, so position picks the matching player;
                // the size check skips a position past the list's end.
                if (listener != null && position < players.size()) {
                    listener.onPlayerSelected(players.get(position).getId());
                }
            }
        });
        // Draws players set before the view was created.
        showPlayers();
        return listView;
    }

    public void setPlayers(List<GoogleGameManager.MultiplayerParticipant> found) {
        players.clear();
        players.addAll(found);
        showPlayers();
    }

    public void showPlayers() {
        try {
            // Before the view exists the list stays in players until onCreateView draws it.
            if (listView == null || getContext() == null) {
                return;
            }
            List<String> rows = new ArrayList<>();
            for (GoogleGameManager.MultiplayerParticipant p : players) {
                // A player at level 3 shows as "Name (3)"; level 0 or below shows only the name.
                rows.add(p.getLevel() > 0 ? p.getName() + " (" + p.getLevel() + ")" : p.getName());
            }
            listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
