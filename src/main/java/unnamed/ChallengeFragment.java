package unnamed;

/**
 * "Sfidati" page: the players online now, who can be challenged.
 */
public class ChallengeFragment extends PlayerListFragment {

    public void reload() {
        setPlayers(GoogleGameManager.getInstance().getOnlinePlayers());
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }
}
