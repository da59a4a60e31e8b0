/*
 * Runs the local side of a four-player online match over OnlineService: sign-in and presence,
 * finding a room through the matchmaking table or through invitations, seating the participants
 * and relaying played cards. All state sits in one lazily created instance: roomId tells whether a
 * room is in use, seats maps seats to participants, and pendingMoves queues each remote seat's
 * CARD messages until that seat is in turn. The service calls back through onTableFull,
 * onInvitation, onMessage and onRoomChanged, while the timers started in CustomApplication bound
 * each wait. roomId is cleared only in leaveLocally, which also empties the seats and calls
 * stopAllCountDownTimer.
 */
package unnamed;

import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import it.dt.scopone.ui.CustomApplication;
import it.dt.scopone.ui.MainActivity;
import unnamed.online.OnlineService;

/**
 * Boundary to the online services (Google Play Games identity + realtime match database, here the
 * in-process unnamed.online.OnlineService). Without a signed-in player or an online match it answers
 * as a player who is not signed in (names "", levels 0, no photo, no remote seats).
 * Seats: 0 top, 1 left, 2 bottom (the local user, always), 3 right; the room's participant order
 * is the play order, so every phone seats the others around its own user in the same turn order.
 * Messages on the room channel: "START;seed;variant", "DEAL;seed", "CARD;deal;progressive;seed;symbol;index;manual", "LEAVE", "END".
 */
public class GoogleGameManager implements OnlineService.RoomListener, OnlineService.TableListener, OnlineService.InvitationListener {

    /**
     * Created on the first getInstance call; the synchronized getter and the private constructor
     * keep it to one instance, which every listener registration passes as this.
     */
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
        private final String photoUri;
        private final int indexNumber;
        private final int level;
        /**
         * Copy of the room participant's ready flag, refreshed on every onRoomChanged.
         */
        private boolean ready;
        /**
         * Set once the participant leaves or times out. From then on the seat shows an empty name,
         * getPlayerByPosition returns null and isRemoteParticipant is false, so its moves are no
         * longer awaited as messages.
         */
        private boolean left;

        public MultiplayerParticipant(String id, String name, String photoUri, int indexNumber, int level) {
            this.id = id;
            this.name = name;
            this.photoUri = photoUri;
            this.indexNumber = indexNumber;
            this.level = level;
        }

        public String getId() { return id; }
        public String getName() { return name; }
        /**
         * Returns the seat boxed as an Integer.
         */
        public Integer getIndexNumber() { return indexNumber; }
        public int getLevel() { return level; }
        public boolean isReady() { return ready; }
    }

    /**
     * Taken once when the instance is built; every room, table and presence call goes through it.
     */
    private final OnlineService service = OnlineService.getInstance();
    /**
     * Variant code 5..11, as named by getVariantText; it stays 5 until a match is started or a
     * room is entered.
     */
    private int variant = 5;
    private String roomId;
    /**
     * Indexed by seat; filled by openMatchInfo and emptied by enterRoom and leaveLocally.
     */
    private final MultiplayerParticipant[] seats = new MultiplayerParticipant[4];
    /**
     * One FIFO queue of raw CARD messages per seat, in arrival order. Seat 2's queue stays empty
     * because CARD messages from seat 2 are dropped.
     */
    private final List<LinkedList<String>> pendingMoves = new ArrayList<>();
    /**
     * Seat of the participant who deals; it stays 2, the user, until openMatchInfo computes it.
     */
    private int masterSeat = 2;
    /**
     * True from START until leaveLocally. Once it is set, isMaster reads the game state, and
     * checkParticipantOnline, deleteMMatchMaker and checkRemainingInvites do nothing.
     */
    private boolean gameStarted;
    /**
     * checkAllReady acts only while this is true. It is cleared when the countdown starts or a
     * deal begins, so one ready round starts at most one countdown.
     */
    private boolean readyListening;
    /**
     * Together with lastSentDeal it identifies the last card sent, so sendUserMove sends each play
     * only once.
     */
    private int lastSentProgressive = -1;
    private int lastSentDeal = -1;
    /** The room got its four participants (once per room). */
    private boolean roomFilled;
    /** The user's card is being played for him (turn time over) until it is sent: that is no activity of his. */
    private boolean autoPlaying;
    private OnlineService.Room pendingInvitation;

    {
        // Builds the four queues when the instance is created, before any method indexes
        // pendingMoves by seat.
        for (int i = 0; i < 4; i++) {
            pendingMoves.add(new LinkedList<String>());
        }
    }

    private static CustomApplication app() {
        // The context is cast back to the application to reach its timers.
        return (CustomApplication) CustomApplication.getContext();
    }

    private String me() {
        OnlineService.Player p = service.getSignedInPlayer();
        // Player id of the signed-in user, or null when signed out.
        return p == null ? null : p.id;
    }

    // ---- account ----
    public boolean isSignedIn() {
        return service.getSignedInPlayer() != null;
    }

    public void signOut() {
        try {
            Logger.log("GoogleGameManager signOut");
            // The room is left while the user is still signed in. deleteMeInInfo sends LEAVE and
            // removes the participant using me(), which is null after service.signOut.
            if (roomId != null) {
                deleteMeInInfo(false);
            }
            removeUserOnline("signOut");
            service.signOut();
        } catch (Exception e) {
            Log.e("Scopone", "Exception GoogleGameManager signOut()");
            e.printStackTrace();
        }
    }

    public String getNameUserPlayer() {
        OnlineService.Player p = service.getSignedInPlayer();
        return p == null ? "" : p.name;
    }

    public Uri getUriPhotoUser() {
        OnlineService.Player p = service.getSignedInPlayer();
        return p == null || p.photoUri == null ? null : Uri.parse(p.photoUri);
    }

    /** Avatar of the participant at a seat (2 = the user); null when none. */
    public Uri getUriPhotoPlayer(int position) {
        // The user's own data always comes from the signed-in player, never from seats.
        if (position == 2) {
            return getUriPhotoUser();
        }
        // A seat outside 0..3, or one without a participant, gives null.
        MultiplayerParticipant p = position >= 0 && position < 4 ? seats[position] : null;
        return p == null || p.photoUri == null ? null : Uri.parse(p.photoUri);
    }

    public int getPlayerLevel(int position) {
        if (position == 2) {
            OnlineService.Player p = service.getSignedInPlayer();
            return p == null ? 0 : p.level;
        }
        MultiplayerParticipant p = position >= 0 && position < 4 ? seats[position] : null;
        return p == null ? 0 : p.level;
    }

    /**
     * Play Games sign-in of the phone's account, here through the stand-in OnlineService: the
     * account's name is the system property "scopone.player" ("Giocatore" when not set). The
     * signed-in user is online and receives invitations.
     */
    public void signIn() {
        String name = System.getProperty("scopone.player", "Giocatore");
        service.signIn(name, name, null, 1);
        updateUserOnline("signIn");
    }

    // ---- presence ----
    public void updateUserOnline(String tag) {
        Logger.log("GoogleGameManager updateUserOnline " + tag);
        // Presence is set only for a signed-in user, since me() is null otherwise.
        if (isSignedIn()) {
            service.setOnline(me(), true);
            service.setInvitationListener(me(), this);
        }
    }

    public void removeUserOnline(String tag) {
        Logger.log("GoogleGameManager removeUserOnline " + tag);
        if (isSignedIn()) {
            service.setOnline(me(), false);
            service.setInvitationListener(me(), null);
        }
    }

    // ---- matchmaking ----
    /** Random match of a variant (5..11): the matchmaker transaction runs 1-2 s later. */
    public void startRandomMatch(int variant) {
        this.variant = variant;
        app().startMatchMakerRunTransactionMultiplayerCountDownTimer();
    }

    public void findMatchOnline() {
        try {
            // One room at a time: a call while signed out or already in a room does nothing.
            if (!isSignedIn() || roomId != null) {
                return;
            }
            OnlineService.Room room = service.joinTable(variant, me());
            enterRoom(room);
            // Registered after enterRoom, so roomId is already set when onTableFull arrives.
            service.addTableListener(variant, this);
            app().startCheckParticipantMultiplayerOnlineRandomMatch();
            app().startCloseRoomForTimeoutMultiplayerCountDownTimer("findMatchOnline");
            // If this join filled the table, the fill is handled now. roomFilled keeps a later
            // report of the same fill from acting again.
            if (room.participants.size() == 4) {
                onTableFull(room);
            }
        } catch (Exception e) {
            Log.e("Scopone", "Exception GoogleGameManager findMatchOnline()");
            e.printStackTrace();
        }
    }

    /**
     * Resets all per-room state before the room listener is registered, so callbacks from the new
     * room never see the previous room's seats or queues.
     */
    private void enterRoom(OnlineService.Room room) {
        roomId = room.id;
        variant = room.variant;
        gameStarted = false;
        readyListening = false;
        lastSentProgressive = -1;
        lastSentDeal = -1;
        masterSeat = 2;
        roomFilled = false;
        for (int i = 0; i < 4; i++) {
            seats[i] = null;
            pendingMoves.get(i).clear();
        }
        service.addRoomListener(roomId, me(), this);
    }

    @Override
    public void onTableFull(OnlineService.Room room) {
        // onTableFull is reached from the table listener, from onRoomChanged and by direct calls
        // after joining. Only the first call for the current room acts.
        if (!room.id.equals(roomId) || roomFilled) {
            return;
        }
        roomFilled = true;
        CustomApplication app = app();
        app.stopCheckParticipantMultiplayerOnlineRandomMatch();
        app.stopCheckParticipantMultiplayerOnline();
        app.stopCloseRoomForTimeoutMultiplayerCountDownTimer("onTableFull");
        // One abort timer for each of the variants 5..10; any other code, such as 11, takes the
        // last one.
        switch (room.variant) {
            case 5: app.startAbortScopone10TavoloDisponibileListenerMultiplayerCountDownTimer(); break;
            case 6: app.startAbortScopone9TavoloDisponibileListenerMultiplayerCountDownTimer(); break;
            case 7: app.startAbortScoponeNRTavoloDisponibileListenerMultiplayerCountDownTimer(); break;
            case 8: app.startAbortScoponeAssoTavoloDisponibileListenerMultiplayerCountDownTimer(); break;
            case 9: app.startAbortScoponeAssoNRTavoloDisponibileListenerMultiplayerCountDownTimer(); break;
            case 10: app.startAbortScoponeSbarazzinoTavoloDisponibileListenerMultiplayerCountDownTimer(); break;
            default: app.startAbortScoponeSbarazzinoNRTavoloDisponibileListenerMultiplayerCountDownTimer(); break;
        }
        app.startAddInfoPlayersMultiplayerCountDownTimer(true);
    }

    public void abortTavoloDisponibileListener(int variant) {
        service.removeTableListener(variant, this);
    }

    /** 10 s into a random match: participants gone offline leave the table, whose seats are offered again. */
    public void checkParticipantOnline() {
        OnlineService.Room room = roomId == null ? null : service.getRoom(roomId);
        if (room == null || gameStarted) {
            return;
        }
        // Loops over a copy, since removeParticipant can change the room's participant list during
        // the loop.
        for (OnlineService.Participant p : new ArrayList<>(room.participants)) {
            if (!p.playerId.equals(me()) && !service.isOnline(p.playerId)) {
                service.removeParticipant(roomId, p.playerId);
            }
        }
        // Any free seat reopens the table and listens again for it to fill.
        if (room.participants.size() < 4) {
            service.openTable(roomId);
            service.addTableListener(variant, this);
        }
    }

    public void deleteMMatchMaker() {
        // Only before the game starts; afterwards this does nothing.
        if (roomId != null && !gameStarted) {
            service.removeTableListener(variant, this);
            service.removeParticipant(roomId, me());
            leaveLocally();
        }
    }

    // ---- invitations ----
    /** Opens a room of the variant and invites these players; after 10 s the seats still free go to random players. */
    public void inviteFriends(int variant, List<String> playerIds) {
        try {
            if (!isSignedIn() || roomId != null) {
                return;
            }
            this.variant = variant;
            // The user creates the room, and enterRoom adopts it before the invitations go out.
            OnlineService.Room room = service.createRoom(me(), variant);
            enterRoom(room);
            service.addTableListener(variant, this);
            for (String id : playerIds) {
                service.invite(roomId, me(), id);
            }
            app().startCheckParticipantMultiplayerOnline(playerIds.size());
            app().startCloseRoomForTimeoutMultiplayerCountDownTimer("inviteFriends");
        } catch (Exception e) {
            Log.e("Scopone", "Exception GoogleGameManager inviteFriends()");
            e.printStackTrace();
        }
    }

    /** 10 s after the invitations: the seats of invited players still missing are offered to random players. */
    public void checkRemainingInvites(int remaining) {
        OnlineService.Room room = roomId == null ? null : service.getRoom(roomId);
        Logger.log("GoogleGameManager checkRemainingInvites " + remaining);
        // Nothing to do once the game has started or all four are in.
        if (room == null || gameStarted || room.participants.size() == 4) {
            return;
        }
        service.openTable(roomId);
    }

    @Override
    public void onInvitation(OnlineService.Room room, String fromPlayerId) {
        // Only the latest invitation is kept; a new one replaces an unanswered one.
        pendingInvitation = room;
        MainActivity activity = CustomApplication.getMainActivity();
        OnlineService.Player from = service.getPlayer(fromPlayerId);
        if (activity != null && !activity.isFinishing()) {
            // getVariantText ends in a space, which trim removes for the dialog.
            activity.showInvitationDialog(from == null ? "" : from.name, getVariantText(room.variant).trim());
        }
    }

    /** Room of the invitation received, or null. */
    public String getPendingInvitation() {
        return pendingInvitation == null ? null : pendingInvitation.id;
    }

    // ---- search (pages of SearchPagerAdapter) ----
    private List<MultiplayerParticipant> toParticipants(List<OnlineService.Player> found) {
        List<MultiplayerParticipant> out = new ArrayList<>();
        for (OnlineService.Player p : found) {
            // The user and null entries are left out; found players get seat -1 because they are
            // not seated.
            if (p != null && !p.id.equals(me())) {
                out.add(new MultiplayerParticipant(p.id, p.name, p.photoUri, -1, p.level));
            }
        }
        return out;
    }

    public List<MultiplayerParticipant> getOnlinePlayers() {
        // While signed out, each of these searches returns an empty list.
        return isSignedIn() ? toParticipants(service.getOnlinePlayers(me())) : new ArrayList<MultiplayerParticipant>();
    }

    public List<MultiplayerParticipant> getFriends() {
        return isSignedIn() ? toParticipants(service.getFriends(me())) : new ArrayList<MultiplayerParticipant>();
    }

    public List<MultiplayerParticipant> findPlayers(String nickname, boolean ignoreCase) {
        return isSignedIn() ? toParticipants(service.findByNickname(nickname, ignoreCase)) : new ArrayList<MultiplayerParticipant>();
    }

    public void acceptInvitation() {
        OnlineService.Room room = pendingInvitation;
        // Cleared before the guard, so an invitation is used at most once, even when the user is
        // already in another room.
        pendingInvitation = null;
        if (room == null || roomId != null) {
            return;
        }
        enterRoom(room);
        // Joins after enterRoom, so the room listener is in place when the room reports the new
        // participant.
        service.addParticipant(room.id, me());
        if (room.participants.size() == 4) {
            onTableFull(room);
        }
    }

    public void declineInvitePlayer(String tag) {
        Logger.log("GoogleGameManager declineInvitePlayer " + tag);
        if (pendingInvitation != null) {
            service.declineInvitation(pendingInvitation.id, me());
            pendingInvitation = null;
        }
    }

    // ---- room / match info ----
    /** Seats the room's participants around the user (seat 2) and marks the user ready in the match info. */
    public void openMatchInfo(boolean openInfo) {
        try {
            OnlineService.Room room = roomId == null ? null : service.getRoom(roomId);
            if (room == null) {
                return;
            }
            // The user's place in the participant order, which is the play order.
            int myIndex = room.participants.indexOf(room.get(me()));
            for (int i = 0; i < room.participants.size(); i++) {
                String id = room.participants.get(i).playerId;
                OnlineService.Player player = service.getPlayer(id);
                // Rotates the order so the user lands at seat 2. With myIndex 1, participant 0
                // goes to seat 1, participant 2 to seat 3 and participant 3 to seat 0. The +4
                // keeps the value non-negative before the modulo.
                int seat = (2 + i - myIndex + 4) % 4;
                seats[seat] = new MultiplayerParticipant(id, player == null ? "" : player.name, player == null ? null : player.photoUri, seat, player == null ? 0 : player.level);
            }
            // Seat of participant 0: with myIndex 3 this is (2 - 3 + 4) % 4 = 3.
            masterSeat = (2 - myIndex + 4) % 4;
            StateGameManager.getInstance().setMultiplayer(true);
            // Stored in the game state, where isMaster and startDeal read it.
            StateGameManager.getStateGame().setInteger("posizione_master", masterSeat);
            if (openInfo) {
                service.setReady(roomId, me(), true, isVisible());
                CustomApplication.startAbortReadyToPlayMultiplayerCountDownTimer();
            }
        } catch (Exception e) {
            Log.e("Scopone", "Exception GoogleGameManager openMatchInfo()");
            e.printStackTrace();
        }
    }

    /** Leaves the room (telling the others); with showEndRoom the user gets the "room ended" notice. */
    public void deleteMeInInfo(boolean showEndRoom) {
        try {
            if (roomId == null) {
                return;
            }
            // Kept in a local because leaveLocally clears roomId.
            String id = roomId;
            // LEAVE is sent while the user is still a participant. The listener is removed next,
            // so the user gets no further callbacks from this room.
            service.sendMessage(id, me(), "LEAVE");
            service.removeRoomListener(id, me());
            service.removeParticipant(id, me());
            OnlineService.Room room = service.getRoom(id);
            // The last participant to leave closes the room.
            if (room != null && room.participants.isEmpty()) {
                service.closeRoom(id);
            }
            leaveLocally();
            if (showEndRoom) {
                showNotice();
            }
        } catch (Exception e) {
            Log.e("Scopone", "Exception GoogleGameManager deleteMeInInfo()");
            e.printStackTrace();
        }
    }

    public void deleteParticipantInInfo(int index) {
        MultiplayerParticipant p = index >= 0 && index < 4 ? seats[index] : null;
        // The user at seat 2 is never removed this way.
        if (roomId != null && p != null && index != 2) {
            service.removeParticipant(roomId, p.id);
        }
    }

    public void abortReadTimeRoomMultiplayer() {
        app().stopCloseRoomForTimeoutMultiplayerCountDownTimer("abortReadTimeRoomMultiplayer");
    }

    /** The room's 60 s ran out before the match began: the room is closed for everybody. */
    public void closeRoomForTimeout() {
        if (roomId == null) {
            return;
        }
        String id = roomId;
        // END makes each other participant leave the room and see the notice (see onMessage).
        service.sendMessage(id, me(), "END");
        service.removeRoomListener(id, me());
        service.closeRoom(id);
        leaveLocally();
        showNotice();
    }

    public String getMatchInfoText() {
        return roomId == null ? "" : getVariantText(variant);
    }

    /** Name of a variant (5..11), as the match info and the online page show it. */
    public static String getVariantText(int variant) {
        switch (variant) {
            case 5: return "Scopone scientifico ";
            case 6: return "Scopone 9 carte ";
            case 7: return "Scopone napola e re bello ";
            case 8: return "Scopone asso piglia tutto ";
            case 9: return "Scopone asso piglia tutto, napola e re bello ";
            case 10: return "Scopone sbarazzino ";
            default: return "Scopone sbarazzino, napola e re bello ";
        }
    }

    public String getNamePlayer(int position) {
        MultiplayerParticipant p = position >= 0 && position < 4 ? seats[position] : null;
        // A participant who left reads as an empty name.
        return p == null || p.left ? "" : p.name;
    }

    public int getMasterPosition() {
        return masterSeat;
    }

    public MultiplayerParticipant getPlayerByPosition(byte position) {
        MultiplayerParticipant p = position >= 0 && position < 4 ? seats[position] : null;
        return p == null || p.left ? null : p;
    }

    // ---- sync / ready ----
    public void addReadyToPlayListener() {
        readyListening = true;
        // Checked at once, in case everyone was already ready before listening began.
        checkAllReady();
    }

    public void setReady(boolean visible) {
        if (roomId != null) {
            service.setReady(roomId, me(), true, visible);
        }
    }

    public void resetPlayersReady() {
        if (roomId != null) {
            // Every ready flag is cleared, and a new ready round is awaited.
            service.resetReady(roomId);
            readyListening = true;
        }
    }

    public boolean isVisible() {
        return true;
    }

    /** True when the seat in turn is a remote participant still in the room: its move comes as a message. */
    public boolean isRemoteParticipant(byte position) {
        MultiplayerParticipant p = position >= 0 && position < 4 ? seats[position] : null;
        return roomId != null && position != 2 && p != null && !p.left;
    }

    private int activeParticipants() {
        int n = 0;
        for (MultiplayerParticipant p : seats) {
            if (p != null && !p.left) {
                n++;
            }
        }
        return n;
    }

    /** When every participant is ready each phone counts the 5 s down to the next deal (or the first), which the master deals. */
    private void checkAllReady() {
        OnlineService.Room room = roomId == null ? null : service.getRoom(roomId);
        // Before the game starts all four must be in the room; after that, only the participants
        // still in it need to be ready.
        if (!readyListening || room == null || room.closed || (!gameStarted && room.participants.size() < 4)) {
            return;
        }
        for (OnlineService.Participant p : room.participants) {
            if (!p.ready) {
                return;
            }
        }
        // If the master countdown is already running, readyListening stays true and nothing new
        // starts.
        if (!app().isSmazzataForMasterActive()) {
            readyListening = false;
            app().startSmazzataForMasterMultiplayerCountDownTimer();
        }
    }

    private boolean isMaster() {
        // Before the game, masterSeat from openMatchInfo decides. Afterwards the game state's
        // posizione_master decides, which startDeal also copies into masterSeat.
        if (!gameStarted) {
            return masterSeat == 2;
        }
        Integer master = StateGameManager.getStateGame().getInteger("posizione_master");
        return master != null && master.intValue() == 2;
    }

    /** The master's 5 s ran out (MainActivity.startMultiplayerGame): deal the first deal, the next one or a rematch from a new seed. */
    public void startMultiplayerDeal() {
        try {
            if (roomId == null || !isMaster()) {
                return;
            }
            // The same seed is sent to the others and used locally, so every phone starts the deal
            // from it.
            String seed = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
            if (!gameStarted) {
                // The first deal also carries the variant, so receivers start the same game; later
                // deals only need the seed.
                service.sendMessage(roomId, me(), "START;" + seed + ";" + variant);
                startGame(seed, variant);
            } else {
                service.sendMessage(roomId, me(), "DEAL;" + seed);
                startDeal(seed);
            }
        } catch (Exception e) {
            Log.e("Scopone", "Exception GoogleGameManager startMultiplayerDeal()");
            e.printStackTrace();
        }
    }

    private void startGame(String seed, int variant) {
        // Shared by the master and by every phone that receives START.
        gameStarted = true;
        readyListening = false;
        StateGameManager sgm = StateGameManager.getInstance();
        if (!sgm.isMultiplayer()) {
            sgm.setMultiplayer(true);
        }
        sgm.setSeedMultiplayer(seed);
        sgm.startNewMultiplayerGame(seed, variant);
        StateGameManager.getStateGame().setInteger("posizione_master", masterSeat);
        afterDeal();
    }

    private void startDeal(String seed) {
        readyListening = false;
        StateGameManager sgm = StateGameManager.getInstance();
        StateGameManager.StateGame stateGame = StateGameManager.getStateGame();
        Integer master = stateGame.getInteger("posizione_master");
        masterSeat = master == null ? masterSeat : master.intValue();
        // A DEAL that arrives after the game ended starts a rematch.
        boolean rematch = stateGame.isGameEnded();
        if (rematch) {
            sgm.setRematchMultiplayer(true);
        }
        sgm.setSeedMultiplayer(seed);
        sgm.startNewMultiplayerDeal(false, false);
        afterDeal();
    }

    private void afterDeal() {
        // A new deal: the progressive count restarts, so its first card is sent, and moves queued
        // for the previous deal are dropped.
        lastSentProgressive = -1;
        for (LinkedList<String> moves : pendingMoves) {
            moves.clear();
        }
        CustomApplication app = app();
        app.stopNextSmazzataMultiplayerCountDownTimer();
        app.stopSmazzataForMasterMultiplayerCountDownTimer();
        app.startInactivityGameMultiplayerCountDownTimer();
        MainActivity activity = CustomApplication.getMainActivity();
        if (activity != null) {
            activity.closeSummaryScore();
            activity.showGameBoard();
        }
    }

    // ---- messages ----
    public void sendMessagePlayer(String message) {
        if (roomId != null) {
            service.sendMessage(roomId, me(), message);
        }
    }

    /** Sends the card the user has just played (after StateGameManager.playSelectedCard) to the other participants. */
    public void sendUserMove() {
        try {
            StateGameManager.TrickInfo t = StateGameManager.getInstance().getTrickInfo();
            // Skips a play already sent. If progressive 3 of deal 1 was the last sent, progressive
            // 3 of deal 1 is skipped, while progressive 0 of deal 2 goes out.
            if (roomId == null || t == null || t.playerSeat != 2 || (t.progressiveNumber <= lastSentProgressive && t.dealCount == lastSentDeal)) {
                return;
            }
            lastSentProgressive = t.progressiveNumber;
            lastSentDeal = t.dealCount;
            app().stopTempoDiGiocoPerGiocatoreMultiplayerCountDownTimer("sendUserMove");
            // A card played for the user does not restart the inactivity timer, so that timer
            // measures only the user's own plays.
            if (!autoPlaying) {
                app().startInactivityGameMultiplayerCountDownTimer();
            }
            autoPlaying = false;
            // The fields follow the CARD format; the final 1 marks the play as manual.
            sendMessagePlayer("CARD;" + t.dealCount + ";" + t.progressiveNumber + ";" + t.cardSeed + ";" + t.cardSymbol + ";" + t.cardIndex + ";1");
        } catch (Exception e) {
            Log.e("Scopone", "Exception GoogleGameManager sendUserMove()");
            e.printStackTrace();
        }
    }

    /** The user's 15 s ran out: a card of his hand is played for him (through the board, as a tap) and sent to the others. */
    public void playUserCardForTimeout() {
        try {
            StateGameManager sgm = StateGameManager.getInstance();
            // Acts only when the user is in turn.
            if (roomId == null || StateGameManager.getStateGame().getInteger("giocatore_di_turno").intValue() != 2) {
                return;
            }
            List cards = sgm.getCardGameBySeat((byte) 2).getCards();
            if (cards == null || cards.isEmpty()) {
                return;
            }
            // The first card of the user's hand is the one played.
            StateGameManager.Card card = (StateGameManager.Card) cards.get(0);
            MainActivity activity = CustomApplication.getMainActivity();
            autoPlaying = true;
            // With a board, the turn timer's own expiry path plays the card. Otherwise the card is
            // played with take 0 and sent, and the card-to-play timer is started.
            if (activity != null && activity.boardGameFragment != null && activity.boardGameFragment.turnTimer != null) {
                activity.boardGameFragment.turnTimer.onFinish();
            } else {
                sgm.playSelectedCard(card.getSeed(), card.getSymbol(), 0);
                sendUserMove();
                app().startCardToPlayCountDownTimer();
            }
        } catch (Exception e) {
            Log.e("Scopone", "Exception GoogleGameManager playUserCardForTimeout()");
            e.printStackTrace();
        }
    }

    /** The 35 s of a remote seat ran out: its move is read once; without one the participant is dropped and the AI plays for it. */
    public void readMessageOnce(int position, boolean timeout) {
        try {
            if (roomId == null || position < 0 || position > 3 || position == 2) {
                return;
            }
            // A move that did arrive is played instead of dropping the seat.
            if (!pendingMoves.get(position).isEmpty()) {
                handleCardSelectedMessage(timeout, null);
                return;
            }
            // With no move, the participant is marked left and removed. If that seat is in turn,
            // the AI plays for it at once.
            if (timeout && seats[position] != null) {
                seats[position].left = true;
                deleteParticipantInInfo(position);
                if (StateGameManager.getStateGame().getInteger("giocatore_di_turno").intValue() == position) {
                    StateGameManager.getInstance().nextCardGameToPlay(false, true);
                    showPlayedCard();
                }
            }
        } catch (Exception e) {
            Log.e("Scopone", "Exception GoogleGameManager readMessageOnce()");
            e.printStackTrace();
        }
    }

    public void abortMessageReceiverListener() {
        if (roomId != null) {
            service.removeRoomListener(roomId, me());
        }
    }

    public void playReceivedMove() {
        handleCardSelectedMessage(false, null);
    }

    /** Plays the move received for the remote seat in turn, if it has come; otherwise keeps waiting for it. */
    public void handleCardSelectedMessage(boolean timeout, String message) {
        try {
            if (roomId == null) {
                return;
            }
            StateGameManager.StateGame stateGame = StateGameManager.getStateGame();
            int seat = stateGame.getInteger("giocatore_di_turno").intValue();
            // Only a remote seat in turn can have its move played here.
            if (seat == 2 || seat < 0 || seat > 3) {
                return;
            }
            // A given message is played as it is; otherwise the oldest queued move of the seat in
            // turn is played.
            String move = message != null ? message : pendingMoves.get(seat).poll();
            if (move == null) {
                return;
            }
            // f[3] is the seed, f[4] the symbol, f[5] the index and f[6] the manual flag, as
            // sendUserMove writes them.
            String[] f = move.split(";");
            app().stopTempoDiGiocoPerGiocatoreMultiplayerCountDownTimer("handleCardSelectedMessage");
            StateGameManager.getInstance().playCardOtherPlayer((byte) seat, Byte.parseByte(f[3]), Byte.parseByte(f[4]), Integer.parseInt(f[5]), "1".equals(f[6]));
            showPlayedCard();
        } catch (Exception e) {
            Log.e("Scopone", "Exception GoogleGameManager handleCardSelectedMessage()");
            e.printStackTrace();
        }
    }

    /** On a user tap: if the seat in turn is remote and its move is already here, it is played first. */
    public void checkSkipConsecutiveTurn(boolean awaitingUserMove) {
        try {
            if (roomId == null) {
                return;
            }
            int seat = StateGameManager.getStateGame().getInteger("giocatore_di_turno").intValue();
            if (seat != 2 && seat >= 0 && seat < 4 && !pendingMoves.get(seat).isEmpty()) {
                Logger.log("GoogleGameManager checkSkipConsecutiveTurn awaitingUserMove: " + awaitingUserMove);
                handleCardSelectedMessage(false, null);
            }
        } catch (Exception e) {
            Log.e("Scopone", "Exception GoogleGameManager checkSkipConsecutiveTurn()");
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(OnlineService.Room room, String fromPlayerId, String text) {
        try {
            if (!room.id.equals(roomId)) {
                return;
            }
            int seat = seatOf(fromPlayerId);
            String[] f = text.split(";");
            switch (f[0]) {
                case "START":
                    // A repeated START is ignored.
                    if (!gameStarted) {
                        startGame(f[1], Integer.parseInt(f[2]));
                    }
                    break;
                case "DEAL":
                    startDeal(f[1]);
                    break;
                case "CARD":
                    // Moves from an unknown sender or from the user's own seat are ignored.
                    if (seat < 0 || seat == 2) {
                        return;
                    }
                    // Every move is queued. It plays at once only if the game is waiting and the
                    // sender is in turn. Otherwise it waits for playReceivedMove,
                    // checkSkipConsecutiveTurn or readMessageOnce.
                    pendingMoves.get(seat).add(text);
                    if (StateGameManager.getInstance().isWaitingForUser()
                            && StateGameManager.getStateGame().getInteger("giocatore_di_turno").intValue() == seat) {
                        handleCardSelectedMessage(false, null);
                    }
                    break;
                case "LEAVE":
                    participantLeft(seat);
                    break;
                case "END":
                    service.removeRoomListener(roomId, me());
                    leaveLocally();
                    showNotice();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e("Scopone", "Exception GoogleGameManager onMessage()");
            e.printStackTrace();
        }
    }

    @Override
    public void onRoomChanged(OnlineService.Room room) {
        if (!room.id.equals(roomId)) {
            return;
        }
        // A closed room ends the match locally and shows the notice.
        if (room.closed) {
            service.removeRoomListener(room.id, me());
            leaveLocally();
            showNotice();
            return;
        }
        for (int i = 0; i < 4; i++) {
            if (seats[i] != null) {
                OnlineService.Participant p = room.get(seats[i].id);
                // A seat whose participant is no longer in the room reads as not ready.
                seats[i].ready = p != null && p.ready;
            }
            // Remote seats that are gone from the room are handled like a LEAVE.
            if (i != 2 && seats[i] != null && !seats[i].left && room.get(seats[i].id) == null) {
                participantLeft(i);
            }
        }
        // a room of invited players fills without the matchmaker table
        if (!gameStarted && room.participants.size() == 4) {
            onTableFull(room);
        }
        // Any change, such as a ready flag, may complete the ready round.
        checkAllReady();
    }

    /** A participant left: the AI plays its seat from now on; alone in the room the user is told the room ended. */
    private void participantLeft(int seat) {
        // Ignores unknown seats, the user, empty seats and repeated notices.
        if (seat < 0 || seat == 2 || seats[seat] == null || seats[seat].left) {
            return;
        }
        seats[seat].left = true;
        // activeParticipants counts the user too, so 1 means the user is alone.
        if (activeParticipants() <= 1) {
            deleteMeInInfo(true);
            return;
        }
        // If the game was waiting on this seat, its turn timer stops and the AI plays now.
        if (StateGameManager.getInstance().isWaitingForUser()
                && StateGameManager.getStateGame().getInteger("giocatore_di_turno").intValue() == seat) {
            app().stopTempoDiGiocoPerGiocatoreMultiplayerCountDownTimer("participantLeft");
            StateGameManager.getInstance().nextCardGameToPlay(false, true);
            showPlayedCard();
        }
    }

    /** The card just played for another seat goes on the board, whose animation then lets the next seat play; without a board the next seat plays 1 s later. */
    private void showPlayedCard() {
        MainActivity activity = CustomApplication.getMainActivity();
        if (activity != null && activity.boardGameFragment != null) {
            activity.showMove(true);
        } else {
            app().startCardToPlayCountDownTimer();
        }
    }

    private int seatOf(String playerId) {
        for (int i = 0; i < 4; i++) {
            if (seats[i] != null && seats[i].id.equals(playerId)) {
                return i;
            }
        }
        // -1 for a player who has no seat here.
        return -1;
    }

    // ---- end ----
    /** 120 s without a card played by the user himself: the game ends for everybody and the room is closed. */
    public void stopGameInMultiplayer() {
        if (roomId == null) {
            return;
        }
        closeRoomForTimeout();
    }

    private void leaveLocally() {
        if (roomId != null) {
            // Done while roomId and variant still hold this room's values.
            service.removeTableListener(variant, this);
        }
        roomId = null;
        gameStarted = false;
        readyListening = false;
        for (int i = 0; i < 4; i++) {
            seats[i] = null;
            pendingMoves.get(i).clear();
        }
        masterSeat = 2;
        StateGameManager.getInstance().setMultiplayer(false);
        StateGameManager.getStateGame().setBoolean("inizio_partita_multiplayer", Boolean.FALSE);
        CustomApplication app = app();
        // The timers are stopped only when the application object is available.
        if (app != null) {
            app.stopAllCountDownTimer(true);
        }
    }

    /** The notice dialog (no rematch / room ended / no connection), when an activity is on screen. */
    private void showNotice() {
        MainActivity activity = CustomApplication.getMainActivity();
        if (activity != null && !activity.isFinishing()) {
            new RoomClosedDialog(activity).show();
        }
    }

    /** The room in use, or null. */
    public String getRoomId() {
        return roomId;
    }
}
