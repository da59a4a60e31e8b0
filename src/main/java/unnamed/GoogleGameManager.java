package unnamed;

import android.net.Uri;
import android.util.Log;

/**
 * Boundary to the online services (Google Play Games identity + realtime match database).
 * Single player / not signed in: answers as a player who is not signed in and has no online match.
 */
public class GoogleGameManager {

    private static GoogleGameManager instance;

    public static synchronized GoogleGameManager getInstance() {
        if (instance == null) {
            instance = new GoogleGameManager();
        }
        return instance;
    }

    private GoogleGameManager() {
    }

    /** A participant of the online match, seated at seat indexNumber (0 top, 1 left, 2 bottom = user, 3 right). */
    public static class MultiplayerParticipant {
        private final String id;
        private final String name;
        private final int indexNumber;
        private final int level;
        private boolean ready;

        public MultiplayerParticipant(String id, String name, int indexNumber, int level, boolean ready) {
            this.id = id;
            this.name = name;
            this.indexNumber = indexNumber;
            this.level = level;
            this.ready = ready;
        }

        public String getId() { return id; }
        public String getName() { return name; }
        public Integer getIndexNumber() { return indexNumber; }
        public int getLevel() { return level; }
        public boolean isReady() { return ready; }
        public void setReady(boolean ready) { this.ready = ready; }
    }

    // ---- account ----
    public boolean isSignedIn2() { return false; }
    public void signOut2() { Log.d("Scopone", "GoogleGameManager signOut2()"); }
    public String getNameUserPlayer() { return ""; }
    public Uri getUriPhotoUser() { return null; }
    public int getLevel(int position) { return 0; }
    public int getPlayerLevel(int position) { return getLevel(position); }

    // ---- presence ----
    public void updateUserOnline(String tag) { }
    public void removeUserOnline(String tag) { }

    // ---- matchmaking ----
    public void findMatchOnline() { }
    public void deleteMMatchMaker() { }
    public void abortTavoloDisponibileListener(int variant) { }
    public void checkParticipantOnline() { }

    // ---- invitations ----
    public void checkRemainingInvites(int remaining) { }
    public void declineInvitePlayer(String tag) { }

    // ---- room / match info ----
    public void openMatchInfo(boolean openInfo) { }
    public void deleteMeInInfo(boolean showEndRoom) { }
    public void deleteParticipantInInfo(int index) { }
    public void abortReadTimeRoomMultiplayer() { }
    public void closeRoomForTimeout() { }
    public String getMatchInfoText() { return ""; }
    public String getVariantModeMultiplayerGameString2() { return getMatchInfoText(); }
    public String getNamePlayer2(int position) { return ""; }
    public int getMasterPosition() { return 0; }
    public MultiplayerParticipant getPlayerById(byte position) { return null; }

    // ---- sync / ready ----
    public void addReadyToPlayListener() { }
    public void setReady(boolean visible) { }
    public void resetPlayersReady() { }
    public boolean isVisible() { return true; }
    public boolean isParticipantFinished(byte position) { return false; }

    // ---- messages ----
    public void sendMessagePlayer(String message) { }
    public void readMessageOnce(int position, boolean timeout) { }
    public void abortMessageReceiverListener() { }
    public void hasOpponentMessage() { }
    public void handleCardSelectedMessage(boolean timeout, String message) { }
    public void checkSkipConsecutiveTurn(boolean awaitingUserMove) { }

    // ---- end ----
    public void stopGameInMultiplayer() { }

    // ---- entry points used by MainActivity (real behaviour comes with the online logic) ----
    public Uri getUriPhotoPlayer(int position) { return null; }
    public void startRandomMatch(int variant) { }
    public void inviteFriends(int variant, java.util.List<String> playerIds) { }
    public void acceptInvitation() { }
    public boolean requestRematch() { return false; }
    public void startMultiplayerDeal() { }
    public void sendUserMove() { }
    public void playUserCardForTimeout() { }
    public String getRoomId() { return null; }
}
