package unnamed;

/**
 * "Amici" page: the user's friends; a tap invites the friend (through the listener).
 */
public class FriendsFragment extends PlayerListFragment {

    public void setListener(OnlineFragment listener) {
        this.listener = listener;
    }

    public void reload() {
        setPlayers(GoogleGameManager.getInstance().getFriends());
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }
}
