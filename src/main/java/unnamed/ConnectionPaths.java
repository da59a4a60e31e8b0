/*
 * Holds DatabasePath constants built once from fixed strings and shared by code that reads
 * connection, authentication, info and server time offset locations.
 */
package unnamed;

public abstract class ConnectionPaths {

    public static final DatabasePath CONNECTED_PATH = DatabasePath.fromString("connected");
    public static final DatabasePath AUTHENTICATED_PATH = DatabasePath.fromString("authenticated");
    public static final DatabasePath INFO_PATH = DatabasePath.fromString(".info");
    public static final DatabasePath SERVER_TIME_OFFSET_PATH = DatabasePath.fromString("serverTimeOffset");

}
