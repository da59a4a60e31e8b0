package unnamed;

/**
 * Seat and card-name helpers. Seats: 0 top, 1 left, 2 bottom (the user), 3 right, 4 the board.
 * Play goes from a seat to (seat + 1) % 4 (2 -> 3 -> 0 -> 1), partners sit opposite (0+2, 1+3).
 * Seeds are the ASCII codes 'd' denari, 'b' bastoni, 'c' coppe, 's' spade.
 */
public final class SeatUtils {

    private SeatUtils() {
    }

    /** The seat that plays after this one. */
    public static byte nextPlayer(byte seat) {
        return (byte) ((seat + 1) % 4);
    }

    /** The seat that played before this one. */
    public static byte previousPlayer(byte seat) {
        return (byte) ((seat + 3) % 4);
    }

    /** The partner, sitting opposite. */
    public static byte partnerPlayer(byte seat) {
        return (byte) ((seat + 2) % 4);
    }

    /** Seat of the multiplayer master from its position in the room (positions are seats). */
    public static byte masterSeat(byte masterPosition) {
        return (byte) (masterPosition & 3);
    }

    /** Seat name for logs. */
    public static String positionName(int seat) {
        switch (seat) {
            case 0:
                return "TOP";
            case 1:
                return "LEFT";
            case 2:
                return "BOTTOM";
            case 3:
                return "RIGHT";
            case 4:
                return "BOARD";
            default:
                return "SEAT " + seat;
        }
    }

    /** Seed (suit) name for logs. */
    public static String getSeedName(int seed) {
        switch (seed) {
            case 'd':
                return "DENARI";
            case 'b':
                return "BASTONI";
            case 'c':
                return "COPPE";
            case 's':
                return "SPADE";
            default:
                return "SEME " + seed;
        }
    }
}
