package unnamed;

/** The two pairs: the user's (seats 0 and 2) and the android pair (seats 1 and 3). */
public enum Team {
    USER,
    ANDROID
}
