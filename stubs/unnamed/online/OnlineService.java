// Stand-in for the online service the game uses through unnamed.GoogleGameManager: the Google Play Games
// identity (signed-in player, name, avatar, level) and the realtime match database (presence, friends,
// a matchmaker table per variant 5..11, room info with participants and ready flags, invitations and a
// message channel per room). The real services can't be had here; this one lives in the process and
// delivers every change at once to the listeners. Other phones are played by calling the same operations.
package unnamed.online;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One process-wide instance keeps players, presence, friends, rooms, matchmaker tables and
 * listeners in maps keyed by player id, room id or variant. Changes to a room go through
 * roomChanged, which copies the room's listeners while holding the instance lock and calls them
 * after releasing it, on the calling thread. When a room that is not closed and is its variant's
 * current table reaches four participants, the table entry is dropped and that variant's table
 * listeners get onTableFull. A message reaches every listener on the room except the sender's.
 */
public final class OnlineService {

    public static class Player {
        public final String id;
        public final String name;
        public final String photoUri;
        public final int level;

        public Player(String id, String name, String photoUri, int level) {
            this.id = id;
            this.name = name;
            this.photoUri = photoUri;
            this.level = level;
        }
    }

    public static class Participant {
        public final String playerId;
        public boolean ready;
        public boolean visible = true;

        Participant(String playerId) {
            this.playerId = playerId;
        }
    }

    public static class Room {
        public final String id;
        public final int variant;
        /** In order of arrival; index 0 is the creator. */
        public final List<Participant> participants = new ArrayList<>();
        public final List<String> invited = new ArrayList<>();
        public final List<String> declined = new ArrayList<>();
        public boolean closed;

        Room(String id, int variant) {
            this.id = id;
            this.variant = variant;
        }

        public Participant get(String playerId) {
            for (Participant p : participants) {
                if (p.playerId.equals(playerId)) {
                    return p;
                }
            }
            return null;
        }
    }

    /** Listener on a room: info changes (participants, ready flags, closing) and messages from others. */
    public interface RoomListener {
        void onRoomChanged(Room room);

        void onMessage(Room room, String fromPlayerId, String text);
    }

    /** Listener on the matchmaker table of a variant: the table's room got its four participants. */
    public interface TableListener {
        void onTableFull(Room room);
    }

    /** Listener on the invitations addressed to a player. */
    public interface InvitationListener {
        void onInvitation(Room room, String fromPlayerId);
    }

    private static OnlineService instance;

    public static synchronized OnlineService getInstance() {
        if (instance == null) {
            instance = new OnlineService();
        }
        return instance;
    }

    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Boolean> online = new HashMap<>();
    private final Map<String, List<String>> friends = new HashMap<>();
    private final Map<String, Room> rooms = new HashMap<>();
    private final Map<Integer, String> tables = new HashMap<>();
    private final Map<Integer, List<TableListener>> tableListeners = new HashMap<>();
    private final Map<String, Map<String, RoomListener>> roomListeners = new HashMap<>();
    private final Map<String, InvitationListener> invitationListeners = new HashMap<>();
    private String signedIn;
    private int roomCounter;

    // ---- identity ----
    public synchronized Player register(String id, String name, String photoUri, int level) {
        Player p = new Player(id, name, photoUri, level);
        players.put(id, p);
        return p;
    }

    /** The player signed in on this device. */
    public synchronized Player signIn(String id, String name, String photoUri, int level) {
        Player p = register(id, name, photoUri, level);
        signedIn = id;
        return p;
    }

    public synchronized void signOut() {
        signedIn = null;
    }

    public synchronized Player getSignedInPlayer() {
        return signedIn == null ? null : players.get(signedIn);
    }

    public synchronized Player getPlayer(String id) {
        return players.get(id);
    }

    // ---- presence and search ----
    public synchronized void setOnline(String playerId, boolean isOnline) {
        online.put(playerId, isOnline);
    }

    public synchronized boolean isOnline(String playerId) {
        return Boolean.TRUE.equals(online.get(playerId));
    }

    public synchronized void addFriend(String a, String b) {
        friendsOf(a).add(b);
        friendsOf(b).add(a);
    }

    private List<String> friendsOf(String id) {
        List<String> l = friends.get(id);
        if (l == null) {
            l = new ArrayList<>();
            friends.put(id, l);
        }
        return l;
    }

    public synchronized List<Player> getFriends(String playerId) {
        List<Player> out = new ArrayList<>();
        for (String id : friendsOf(playerId)) {
            out.add(players.get(id));
        }
        return out;
    }

    /** Online players other than the one asking. */
    public synchronized List<Player> getOnlinePlayers(String exceptId) {
        List<Player> out = new ArrayList<>();
        for (Player p : players.values()) {
            if (!p.id.equals(exceptId) && isOnline(p.id)) {
                out.add(p);
            }
        }
        return out;
    }

    public synchronized List<Player> findByNickname(String text, boolean ignoreCase) {
        List<Player> out = new ArrayList<>();
        String t = ignoreCase ? text.toLowerCase() : text;
        for (Player p : players.values()) {
            String n = ignoreCase ? p.name.toLowerCase() : p.name;
            if (n.contains(t)) {
                out.add(p);
            }
        }
        return out;
    }

    // ---- rooms ----
    public synchronized Room createRoom(String creatorId, int variant) {
        Room room = new Room("room" + (++roomCounter), variant);
        room.participants.add(new Participant(creatorId));
        rooms.put(room.id, room);
        return room;
    }

    public synchronized Room getRoom(String roomId) {
        return rooms.get(roomId);
    }

    /** Matchmaker transaction: joins the open table of the variant or opens a new one. Returns the room. */
    public Room joinTable(int variant, String playerId) {
        Room room;
        synchronized (this) {
            String roomId = tables.get(variant);
            room = roomId == null ? null : rooms.get(roomId);
            if (room == null || room.closed || room.participants.size() >= 4) {
                room = createRoom(playerId, variant);
                tables.put(variant, room.id);
                return room;
            }
            if (room.get(playerId) == null) {
                room.participants.add(new Participant(playerId));
            }
        }
        roomChanged(room);
        return room;
    }

    /** Offers the free seats of a room on the matchmaker table of its variant. */
    public synchronized void openTable(String roomId) {
        Room room = rooms.get(roomId);
        if (room != null) {
            tables.put(room.variant, roomId);
        }
    }

    public synchronized void addTableListener(int variant, TableListener l) {
        List<TableListener> list = tableListeners.get(variant);
        if (list == null) {
            list = new ArrayList<>();
            tableListeners.put(variant, list);
        }
        if (!list.contains(l)) {
            list.add(l);
        }
    }

    public synchronized void removeTableListener(int variant, TableListener l) {
        List<TableListener> list = tableListeners.get(variant);
        if (list != null) {
            list.remove(l);
        }
    }

    public void addParticipant(String roomId, String playerId) {
        Room room = getRoom(roomId);
        synchronized (this) {
            if (room == null || room.closed || room.participants.size() >= 4 || room.get(playerId) != null) {
                return;
            }
            room.participants.add(new Participant(playerId));
            room.invited.remove(playerId);
        }
        roomChanged(room);
    }

    public void removeParticipant(String roomId, String playerId) {
        Room room = getRoom(roomId);
        if (room == null) {
            return;
        }
        synchronized (this) {
            Participant p = room.get(playerId);
            if (p == null) {
                return;
            }
            room.participants.remove(p);
        }
        roomChanged(room);
    }

    public void setReady(String roomId, String playerId, boolean ready, boolean visible) {
        Room room = getRoom(roomId);
        if (room == null || room.get(playerId) == null) {
            return;
        }
        room.get(playerId).ready = ready;
        room.get(playerId).visible = visible;
        roomChanged(room);
    }

    public void resetReady(String roomId) {
        Room room = getRoom(roomId);
        if (room == null) {
            return;
        }
        for (Participant p : room.participants) {
            p.ready = false;
        }
        roomChanged(room);
    }

    public void closeRoom(String roomId) {
        Room room = getRoom(roomId);
        if (room == null || room.closed) {
            return;
        }
        synchronized (this) {
            room.closed = true;
            if (room.id.equals(tables.get(room.variant))) {
                tables.remove(room.variant);
            }
        }
        roomChanged(room);
    }

    public synchronized void addRoomListener(String roomId, String playerId, RoomListener l) {
        Map<String, RoomListener> m = roomListeners.get(roomId);
        if (m == null) {
            m = new HashMap<>();
            roomListeners.put(roomId, m);
        }
        m.put(playerId, l);
    }

    public synchronized void removeRoomListener(String roomId, String playerId) {
        Map<String, RoomListener> m = roomListeners.get(roomId);
        if (m != null) {
            m.remove(playerId);
        }
    }

    private void roomChanged(Room room) {
        List<RoomListener> ls;
        List<TableListener> ts = new ArrayList<>();
        synchronized (this) {
            Map<String, RoomListener> m = roomListeners.get(room.id);
            ls = m == null ? new ArrayList<RoomListener>() : new ArrayList<>(m.values());
            if (!room.closed && room.participants.size() == 4 && room.id.equals(tables.get(room.variant))) {
                tables.remove(room.variant);
                if (tableListeners.get(room.variant) != null) {
                    ts.addAll(tableListeners.get(room.variant));
                }
            }
        }
        for (RoomListener l : ls) {
            l.onRoomChanged(room);
        }
        for (TableListener t : ts) {
            t.onTableFull(room);
        }
    }

    // ---- invitations ----
    public void invite(String roomId, String fromId, String toId) {
        Room room = getRoom(roomId);
        InvitationListener l;
        synchronized (this) {
            if (room == null) {
                return;
            }
            room.invited.add(toId);
            l = invitationListeners.get(toId);
        }
        if (l != null) {
            l.onInvitation(room, fromId);
        }
    }

    public synchronized void setInvitationListener(String playerId, InvitationListener l) {
        if (l == null) {
            invitationListeners.remove(playerId);
        } else {
            invitationListeners.put(playerId, l);
        }
    }

    public void declineInvitation(String roomId, String playerId) {
        Room room = getRoom(roomId);
        if (room == null) {
            return;
        }
        synchronized (this) {
            room.invited.remove(playerId);
            room.declined.add(playerId);
        }
        roomChanged(room);
    }

    // ---- messages ----
    public void sendMessage(String roomId, String fromId, String text) {
        Room room = getRoom(roomId);
        List<RoomListener> ls = new ArrayList<>();
        synchronized (this) {
            Map<String, RoomListener> m = roomListeners.get(roomId);
            if (room == null || m == null) {
                return;
            }
            for (Map.Entry<String, RoomListener> e : m.entrySet()) {
                if (!e.getKey().equals(fromId)) {
                    ls.add(e.getValue());
                }
            }
        }
        for (RoomListener l : ls) {
            l.onMessage(room, fromId, text);
        }
    }

    /** Forgets everything (a fresh server). */
    public synchronized void clear() {
        players.clear();
        online.clear();
        friends.clear();
        rooms.clear();
        tables.clear();
        tableListeners.clear();
        roomListeners.clear();
        invitationListeners.clear();
        signedIn = null;
    }
}
