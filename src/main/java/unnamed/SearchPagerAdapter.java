/*
 * Supplies three search pages to a pager: challenge, nickname and friends. The three fragments are
 * created once in the constructor and returned again on every getItem, each time with a fresh
 * bundle holding the 1-based page number. Tab titles come from string resources. setListener gives
 * all three pages the same OnlineFragment. refreshFragments and updateNicknameSearch forward work
 * to the pages.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import it.dt.scopone.ui.CustomApplication;
import it.dt.scopone.ui.R;

public class SearchPagerAdapter extends FragmentPagerAdapter {

    /**
     * The count must match the positions 0 to 2 handled in getPageTitle and getItem.
     */
    public final int pageCount = 3;
    public final ChallengeFragment challengeFragment;
    public final FriendsFragment friendsFragment;
    public OnlineFragment listener;
    public final NicknameFragment nicknameFragment;

    public SearchPagerAdapter(FragmentManager fm) {
        super(fm);
        challengeFragment = new ChallengeFragment();
        friendsFragment = new FriendsFragment();
        nicknameFragment = new NicknameFragment();
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                // The spaces around each string pad the tab label. Title order matches getItem: 0
                // challenge, 1 nickname, 2 friends.
                return " " + CustomApplication.getInstance().getResources().getString(R.string.sfidati_search_dialog_message) + " ";
            case 1:
                return " " + CustomApplication.getInstance().getResources().getString(R.string.con_nickname_search_dialog_message) + " ";
            case 2:
                return " " + CustomApplication.getInstance().getResources().getString(R.string.amici_search_dialog_message) + " ";
            default:
                // Only positions outside 0 to 2 reach this fallback.
                return "No title";
        }
    }

    @Override
    public Fragment getItem(int position) {
        try {
            Bundle bundle = new Bundle();
            // Stored 1-based, so position 0 gives CURRENT_PAGE 1.
            bundle.putInt("CURRENT_PAGE", position + 1);

            Logger.log("SearchPlayerFragmentPagerAdapter getItem position: " + position);


            switch (position) {
                case 0:
                    // The same instance is returned on every call, and setArguments replaces its
                    // previous bundle.
                    challengeFragment.setArguments(bundle);
                    return challengeFragment;
                case 1:
                    nicknameFragment.setArguments(bundle);
                    return nicknameFragment;
                // Position 2, and any other position, gets the friends page.
                default:
                    friendsFragment.setArguments(bundle);
                    return friendsFragment;
            }
        }
        catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public void refreshFragments() {
        if (challengeFragment != null)
            challengeFragment.reload();
        if (friendsFragment != null)
            friendsFragment.reload();
        if (nicknameFragment != null)
            nicknameFragment.reload(false);
    }

    /** A tap on a player of any of the three pages selects him on the online page. */
    public void setListener(OnlineFragment listener) {
        this.listener = listener;
        // The challenge and nickname pages take the listener through their fields, the friends
        // page through its setter.
        challengeFragment.listener = listener;
        nicknameFragment.listener = listener;
        friendsFragment.setListener(listener);
    }


    /**
     * Passes the query and both matching flags straight to the nickname page.
     */
    public void updateNicknameSearch(SearchQuery query, boolean alsoFriends, boolean noCaseSensitive) {
        if (nicknameFragment != null)
            nicknameFragment.search(query, alsoFriends, noCaseSensitive);
    }
}
