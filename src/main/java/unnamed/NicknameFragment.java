/*
 * Filters players by nickname for a search page. search stores the query and its two options in
 * public fields, then calls reload. reload asks GoogleGameManager for matching players, drops
 * those whose id matches a friend when alsoFriends is off, and hands the result to setPlayers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * "Con nickname" page: players whose nickname contains the text searched.
 */
public class NicknameFragment extends PlayerListFragment {

    public SearchQuery query;
    public boolean alsoFriends = true;
    public boolean noCaseSensitive = true;

    public void search(SearchQuery query, boolean alsoFriends, boolean noCaseSensitive) {
        this.query = query;
        this.alsoFriends = alsoFriends;
        this.noCaseSensitive = noCaseSensitive;
        reload(false);
    }

    /**
     * Repeats the last search; with clear the page is emptied instead.
     */
    public void reload(boolean clear) {
        // A null or empty query shows an empty list, without asking the manager at all.
        if (clear || query == null || query.getText().isEmpty()) {
            setPlayers(new ArrayList<GoogleGameManager.MultiplayerParticipant>());
            return;
        }
        List<GoogleGameManager.MultiplayerParticipant> found = GoogleGameManager.getInstance().findPlayers(query.getText(), noCaseSensitive);
        if (!alsoFriends) {
            List<GoogleGameManager.MultiplayerParticipant> friends = GoogleGameManager.getInstance().getFriends();
            for (GoogleGameManager.MultiplayerParticipant f : friends) {
                // Walking backwards keeps indexes valid while removing, and every entry carrying
                // the friend's id is removed, not just the first.
                for (int i = found.size() - 1; i >= 0; i--) {
                    if (found.get(i).getId().equals(f.getId())) {
                        found.remove(i);
                    }
                }
            }
        }
        setPlayers(found);
    }
}
