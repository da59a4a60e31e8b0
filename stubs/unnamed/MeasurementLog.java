package unnamed;

import android.util.Log;

// Stand-in for GMS measurement's log channel (play-services-measurement is not served here): writes
// to the Android log under the tag "FA" at its priority.
public final class MeasurementLog {
    private final int priority;

    public MeasurementLog(int priority) {
        this.priority = priority;
    }

    public void log(String message) {
        Log.println(priority, "FA", message);
    }

    public void log(String message, Object value) {
        Log.println(priority, "FA", message + ": " + value);
    }

    public void logWithValue(String message, Object value) {
        log(message, value);
    }
}
